/*
 * Single shared access point to the music database, covering favorites, the saved play list,
 * download records, the current category and search history. open, close and every data method
 * take the same private lock, so calls from different threads run one at a time. open rebuilds and
 * initializes the database object if it is null and then opens it, while close only closes it.
 * Several writes first probe for an existing row through a cursor, then update, skip or replace
 * it.
 */
package cn.sh.changxing.ct.mobile.db.adapter;

import android.content.Context;
import android.database.Cursor;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.music.database.MusicDatabase;
import cn.sh.changxing.ct.mobile.music.entity.DownloadItem;
import cn.sh.changxing.ct.mobile.music.entity.MusicSearchHis;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;

import java.util.List;

public class MusicDBAdapter {

	/**
	 * Created and initialized in the constructor; open rebuilds it only when it is null.
	 */
	private MusicDatabase db = null;
	private static MusicDBAdapter mInstance;
	private Context mContext;
	
	/**
	 * A private lock object, so outside code cannot synchronize on it and block these calls.
	 */
	private final Object lock = new Object();

	/**
	 * The context from the first getInstance call is kept for the singleton's lifetime and reused
	 * by open; init receives it together with the value 2.
	 */
	private MusicDBAdapter(Context context) {
		mContext = context;
		db = new MusicDatabase();
		db.init(mContext, 2);
	}

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static MusicDBAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MusicDBAdapter(context);
		}
		return mInstance;
	}

	/**
	 * close leaves the field set, so reopening reuses the same database object.
	 */
	public void open() {
		synchronized (lock) {
			if (db == null) {
				db = new MusicDatabase();
				db.init(mContext, 2);
			}
			db.open();
		}
	}

	public void close() {
		synchronized (lock) {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * The check and the insert run under one hold of the lock; isMusicFaved re-enters it, which
	 * Java monitors allow. Two concurrent addFav calls therefore cannot both insert the same song
	 * id.
	 */
	public void addFav(MusicItem item) {
		synchronized (lock) {
			if (!isMusicFaved(item)) {
				db.insert(R.string.sql_music_fav_insert, new Object[] { item.getSongId(), item.getSongName(), item.getSinger(),
						item.getFileSize(), item.getUrlDownload(), item.getUrlOnline(), item.getSingerPicUrl() });
			}
		}
	}

	public void cancelFav(MusicItem item) {
		synchronized (lock) {
			db.delete(R.string.sql_music_fav_delete_by_id, new Object[] { item.getSongId() });
		}
	}

	public void clearFav() {
		synchronized (lock) {
			db.delete(R.string.sql_music_fav_delete_all, null);
		}
	}

	public List<MusicItem> getFavList() {
		synchronized (lock) {
			return db.selectToList(R.string.sql_music_fav_select_all, null, MusicItem.class);
		}
	}

	/**
	 * A null cursor, or one reporting isAfterLast, counts as not favorited; the cursor is closed
	 * before the result is returned.
	 */
	public boolean isMusicFaved(MusicItem item) {
		synchronized (lock) {
			Cursor cursor = db.selectToCursor(R.string.sql_music_fav_select_by_id, new String[] { item.getSongId() });
			boolean res = cursor == null || cursor.isAfterLast() ? false : true;
			if (cursor != null) {
				cursor.close();
			}
			return res;
		}
	}

	/**
	 * A null or empty list returns before the delete, so the stored play list survives. Otherwise
	 * the old list is removed and the items are inserted in list order.
	 */
	public void savePlayList(List<MusicItem> list) {
		synchronized (lock) {
			if (list == null || list.size() <= 0) {
				return;
			}
			
			db.delete(R.string.sql_music_playlist_delete_all, null);
			
			for (int i = 0; i < list.size(); i++) {
				MusicItem item = list.get(i);
				db.insert(R.string.sql_music_playlist_insert, new Object[] { item.getSongId(), item.getSongName(), item.getSinger(),
						item.getFileSize(), item.getUrlDownload(), item.getUrlOnline(), item.getSingerPicUrl() });
			}
		}
	}

	public List<MusicItem> getPlayList() {
		synchronized (lock) {
			return db.selectToList(R.string.sql_music_playlist_select_all, null, MusicItem.class);
		}
	}

	/**
	 * Upserts by song id. An existing row is updated with all fields plus the song id repeated as
	 * a fifteenth argument; otherwise a new row is inserted with the same fourteen fields.
	 */
	public void saveDownloadToDB(DownloadItem item) {
		synchronized (lock) {
			Cursor cursor = db.selectToCursor(R.string.sql_music_download_select_by_id, new String[] { item.getSongId() });
			boolean res = cursor == null || cursor.isAfterLast() ? false : true;

			if (cursor != null) {
				cursor.close();
			}
			
			if (res) {
				db.update(R.string.sql_music_download_update_by_id, new Object[] { item.getSongId(), item.getSongName(), item.getSinger(),
						item.getFileSize(), item.getDownloadSize(), item.getUrlDownload(), item.getUrlOnline(),
						item.getStatus(), item.getProgress(), item.getIsDeled(), item.getIsPaused(),
						item.getIsFailed(), item.getFileName(), item.getSingerPicUrl(),item.getSongId() });

			} else {
				db.insert(R.string.sql_music_download_insert, new Object[] { item.getSongId(), item.getSongName(), item.getSinger(),
						item.getFileSize(), item.getDownloadSize(), item.getUrlDownload(), item.getUrlOnline(),
						item.getStatus(), item.getProgress(), item.getIsDeled(), item.getIsPaused(),
						item.getIsFailed(), item.getFileName(), item.getSingerPicUrl() });
			}
		}
	}
	
	public void removeDownloadFomDB(String songId) {
		synchronized (lock) {
			db.delete(R.string.sql_music_download_delete_by_id, new Object[] { songId});
		}
	}

	/**
	 * Uses the same by-id query as saveDownloadToDB and maps the row to a DownloadItem.
	 */
	public DownloadItem getDownloadById(String id) {
		synchronized (lock) {
			return (DownloadItem)db.selectToObj(R.string.sql_music_download_select_by_id, new String[] { id }, DownloadItem.class);
		}
	}

	public DownloadItem getDownloadByUrl(String urlDownload) {
		synchronized (lock) {
			return (DownloadItem)db.selectToObj(R.string.sql_music_download_select_by_url, new String[] { urlDownload }, DownloadItem.class);
		}
	}

	public List<DownloadItem> getAllDownload() {
		synchronized (lock) {
			List<DownloadItem> list = db.selectToList(R.string.sql_music_download_select_all, null, DownloadItem.class);
			return list;
		}
	}

	/**
	 * The status is passed as text, e.g. 3 becomes "3".
	 */
	public List<DownloadItem> getDownloadByStatus(int status) {
		synchronized (lock) {
			List<DownloadItem> list = db.selectToList(R.string.sql_music_download_select_by_status,
					new String[] { status + "" }, DownloadItem.class);
			return list;
		}
	}

	/**
	 * The same as getDownloadByStatus, but it runs the exstatus query.
	 */
	public List<DownloadItem> getDownloadByExStatus(int status) {
		synchronized (lock) {
			List<DownloadItem> list = db.selectToList(R.string.sql_music_download_select_by_exstatus,
					new String[] { status + "" }, DownloadItem.class);
			return list;
		}
	}

	/**
	 * Deletes every row before inserting, so this method leaves exactly one current category.
	 */
	public void saveCurrentCategory(MusicCategoryItem item) {
		synchronized (lock) {
			db.delete(R.string.sql_music_current_category_delete_all, null);
			db.insert(R.string.sql_music_current_category_insert,
					new Object[] { item.getCatalogName(), item.getCatalogId(), item.getCatalogBigLogo(),
							item.getCatalogSmallLogo(), item.getSongNumber() });
		}
	}

	/**
	 * Returns the first row, or null when the query yields nothing.
	 */
	public MusicCategoryItem getCurrentCategory() {
		synchronized (lock) {
			MusicCategoryItem item = null;
			List<MusicCategoryItem> list = db.selectToList(R.string.sql_music_current_category_select_all, null,
					MusicCategoryItem.class);
			if (list != null && list.size() > 0) {
				item = list.get(0);
			}
			return item;
		}
	}

	/**
	 * An existing entry with the same key is deleted and inserted again with the current time in
	 * milliseconds, so repeating a search refreshes its time instead of adding a duplicate.
	 */
	public void saveMusicSearchHis(String key) {
		synchronized (lock) {
			long time = System.currentTimeMillis();

			Cursor cursor = db.selectToCursor(R.string.sql_music_search_his_select_by_key, new String[] { key });
			boolean res = cursor == null || cursor.isAfterLast() ? false : true;

			if (cursor != null) {
				cursor.close();
			}

			if (res) {
				db.delete(R.string.sql_music_search_his_delete_by_key, new Object[] { key });
			}
			
			db.insert(R.string.sql_music_search_his_insert, new Object[] { key, time });
		}
	}

	public List<MusicSearchHis> getMusicSearchHis() {
		synchronized (lock) {
			return db.selectToList(R.string.sql_music_search_his_select_all, null, MusicSearchHis.class);
		}
	}

	public void clearMusicSearchHis() {
		synchronized (lock) {
			db.delete(R.string.sql_music_search_his_delete_all, null);
		}
	}
}
