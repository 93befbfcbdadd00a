/*
 * Stores and reads the music module's local state through the MusicDBAdapter obtained for the
 * application instance: favourites, the saved play list, download records, the current category
 * and search history. Callers reach it through the singleton from getInstance. Each method opens
 * the adapter, delegates and closes it before returning, so the methods need no particular call
 * order. The download list methods turn DownloadItem records into MusicItem objects, and
 * getLocalList also checks that each finished download's file still exists on disk.
 */
package cn.sh.changxing.ct.mobile.logic.music;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.db.adapter.MusicDBAdapter;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcher;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherEventEnum;
import cn.sh.changxing.ct.mobile.music.entity.DownloadItem;
import cn.sh.changxing.ct.mobile.music.entity.MusicSearchHis;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;
import cn.sh.changxing.ct.mobile.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton facade over MusicDBAdapter. Every method opens the shared adapter, does one operation
 * and closes it again, so no connection stays open between calls. Only the favourite add and
 * cancel methods also post message UI_EVENT_FAV_CHANGED to MusicDispatcher.
 */
public class MusicDBControllerImplement implements MusicDBController {
	/**
	 * Created on the first getInstance call and returned unchanged on every later call; the class
	 * keeps no other state.
	 */
	private static MusicDBControllerImplement mInstance;

	public static MusicDBControllerImplement getInstance() {
		if (mInstance == null)
			mInstance = new MusicDBControllerImplement();
		return mInstance;
	}

	@Override
	public void addFav(MusicItem song) {
		// Every method gets the adapter through the application instance, so all of them share one
		// database regardless of the caller's context.
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		mDbAdapter.addFav(song);
		mDbAdapter.close();
		// notify that the favourites have changed
		MusicDispatcher mDispatcher = MusicDispatcher.getInstance();
		mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.UI_EVENT_FAV_CHANGED));

	}

	@Override
	public void addFav(List<MusicItem> songs) {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		// A null list still opens and closes the adapter and still posts message UI_EVENT_FAV_CHANGED, so
		// listeners are notified even when nothing changed.
		if (songs != null) {
			// The whole list is written inside one open and close pair, so a batch of N songs
			// costs one open instead of N.
			for (int i = 0; i < songs.size(); i++) {
				MusicItem song = songs.get(i);
				mDbAdapter.addFav(song);

			}
		}
		mDbAdapter.close();
		MusicDispatcher mDispatcher = MusicDispatcher.getInstance();
		mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.UI_EVENT_FAV_CHANGED));

	}

	@Override
	public void cancelFav(MusicItem song) {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		mDbAdapter.cancelFav(song);
		mDbAdapter.close();
		MusicDispatcher mDispatcher = MusicDispatcher.getInstance();
		mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.UI_EVENT_FAV_CHANGED));

	}

	@Override
	public void cancelFav(List<MusicItem> songs) {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		// As in addFav, a null list still posts message UI_EVENT_FAV_CHANGED.
		if (songs != null) {
			for (int i = 0; i < songs.size(); i++) {
				MusicItem song = songs.get(i);
				mDbAdapter.cancelFav(song);
			}
		}
		mDbAdapter.close();

		MusicDispatcher mDispatcher = MusicDispatcher.getInstance();
		mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.UI_EVENT_FAV_CHANGED));

	}

	/**
	 * Returns whatever list the adapter builds, after the adapter is already closed, so the list
	 * must not depend on an open connection.
	 */
	@Override
	public List<MusicItem> getFavList() {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		List<MusicItem> resList = mDbAdapter.getFavList();
		mDbAdapter.close();
		return resList;
	}

	@Override
	public boolean isMusicFaved(MusicItem song) {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		// The lookup is delegated entirely to the adapter, which decides how a song is matched
		// against the stored favourites.
		boolean res = mDbAdapter.isMusicFaved(song);
		mDbAdapter.close();
		return res;
	}

	@Override
	public void clearFav() {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		// Unlike addFav and cancelFav, clearing posts no UI_EVENT_FAV_CHANGED message.
		mDbAdapter.clearFav();
		mDbAdapter.close();
	}

	@Override
	public void savePlayList(List<MusicItem> songs) {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		// The list is passed to the adapter as given; how it replaces or merges with the stored
		// play list is decided there.
		mDbAdapter.savePlayList(songs);
		mDbAdapter.close();
	}

	@Override
	public List<MusicItem> getPlayList() {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		List<MusicItem> resList;
		// The finally block closes the adapter even if the read throws, and the exception then
		// still reaches the caller.
		try {
			resList = mDbAdapter.getPlayList();
		} finally {
			mDbAdapter.close();
		}
		return resList;
	}

	@Override
	public void saveDownloadToDB(DownloadItem item) {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		mDbAdapter.saveDownloadToDB(item);
		mDbAdapter.close();
	}

	@Override
	public void removeDownloadFomDB(String songId) {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		mDbAdapter.removeDownloadFomDB(songId);
		mDbAdapter.close();
	}

	@Override
	public DownloadItem getDownload(String songId) {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		// Looks up by song id; getDownloadByUrl below finds the same kind of record by its
		// download URL.
		DownloadItem resItem = mDbAdapter.getDownloadById(songId);
		mDbAdapter.close();
		return resItem;
	}

	@Override
	public DownloadItem getDownloadByUrl(String url) {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		DownloadItem resItem = mDbAdapter.getDownloadByUrl(url);
		mDbAdapter.close();
		return resItem;
	}

	@Override
	public List<MusicItem> getAllDownloadList() {
		// A null result from the adapter yields this empty list, so callers never get null; for
		// example, three stored downloads give three MusicItems in the adapter's order.
		List<MusicItem> resList = new ArrayList<MusicItem>();
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		List<DownloadItem> temList = mDbAdapter.getAllDownload();
		mDbAdapter.close();
		if (temList != null) {
			for (int i = 0; i < temList.size(); i++) {
				resList.add(temList.get(i).toMusicItem());
			}
		} else {
			return resList;
		}
		return resList;
	}

	@Override
	public List<DownloadItem> getFinishedDownloads() {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		// status DOWNLOAD_STATUS_FINISHED marks a finished download
		List<DownloadItem> list = mDbAdapter.getDownloadByStatus(DownloadItem.DOWNLOAD_STATUS_FINISHED);
		mDbAdapter.close();
		return list;
	}

	@Override
	public void removeFromPlayList(MusicItem song) {
	}

	@Override
	public void saveCurrentCategory(MusicCategoryItem item) {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		mDbAdapter.saveCurrentCategory(item);
		mDbAdapter.close();
	}

	@Override
	public MusicCategoryItem getCurrentCategory() {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		MusicCategoryItem resItem = mDbAdapter.getCurrentCategory();
		mDbAdapter.close();
		// When nothing is stored, callers get a new item built from CATEGORY_ID_SEARCH instead of null.
		if (resItem == null)
			resItem = new MusicCategoryItem(MusicConstants.CATEGORY_ID_SEARCH);
		return resItem;
	}

	@Override
	public void saveMusicSearchHis(String key) {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		mDbAdapter.saveMusicSearchHis(key);
		mDbAdapter.close();
	}

	@Override
	public List<MusicSearchHis> getMusicSearchHis() {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		List<MusicSearchHis> resList = mDbAdapter.getMusicSearchHis();
		mDbAdapter.close();
		return resList;
	}

	@Override
	public void clearMusicSearchHis() {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		mDbAdapter.clearMusicSearchHis();
		mDbAdapter.close();
	}

	@Override
	public boolean isHasDownloadRecord(MusicItem item) {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		// Matches on the item's download URL, not its song id, and any record counts whatever its
		// status, so a half-finished download also returns true.
		DownloadItem dlItem = mDbAdapter.getDownloadByUrl(item.getUrlDownload());
		mDbAdapter.close();
		return dlItem != null;
	}

	@Override
	public List<DownloadItem> getUnFinishedDownloads() {
		MusicDBAdapter mDbAdapter = MusicDBAdapter.getInstance(MobileApplication.getInstance());
		mDbAdapter.open();
		// Uses the same finished-status constant as getFinishedDownloads, but passes it to
		// getDownloadByExStatus instead of getDownloadByStatus.
		List<DownloadItem> list = mDbAdapter.getDownloadByExStatus(DownloadItem.DOWNLOAD_STATUS_FINISHED);
		mDbAdapter.close();
		return list;
	}

	@Override
	public List<MusicItem> getLocalList() {
		List<MusicItem> reList = new ArrayList<MusicItem>();
		// getFinishedDownloads opens and closes the adapter itself, so the file checks below run
		// with no connection open.
		List<DownloadItem> list = getFinishedDownloads();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				DownloadItem item = list.get(i);
				// A record whose file was deleted is left out of the result but stays in the
				// database; for example, five finished records with two missing files give three
				// items.
				if (FileUtils.isFileExists(item.getFileName())) {
					reList.add(item.toMusicItem());
				}
			}
		} else {
			return reList;
		}
		return reList;
	}

}
