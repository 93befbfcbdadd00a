/*
 * Binds MusicItem rows for a song list, and on every bind reads two outside sources: the player
 * service for the playing song, and the music database for the song's download record. A row shows
 * a play mark instead of its 1-based index when its songId matches the current item's. The
 * download area shows either a progress bar with a percentage or a waiting mark, chosen from the
 * download status. Song names get the search key coloured only when the adapter was built with
 * highlighting on and a non-empty key is set.
 */
package cn.sh.changxing.ct.mobile.view.music.adapter;

import android.content.Context;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.logic.music.MusicController;
import cn.sh.changxing.ct.mobile.logic.music.MusicDBControllerImplement;
import cn.sh.changxing.ct.mobile.music.entity.DownloadItem;
import cn.sh.changxing.ct.mobile.music.listener.MusicOnItemInnerClickListener;
import cn.sh.changxing.ct.mobile.music.service.aidl.IMusicPlayerService;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;

import java.util.List;

/**
 * Song list rows: index (or a play mark on the playing song), name, singer, download state and a
 * "more" handle that reports onItemInnerClicked(position, R.id.list_item_song_list_edit_handle).
 * getItem returns null, so callers index their own list.
 */
public class SonglistAdapter extends BaseAdapter {

	/**
	 * Held as passed and null until setDataList; getCount then reports 0 rows.
	 */
	private List<MusicItem> mDataList;
	private LayoutInflater mInflater;
	private Context mContext;
	private MusicOnItemInnerClickListener mListener;
	// 是否高亮歌名中的搜索关键字
	private boolean isHighlightKey;
	/**
	 * Lower-cased on each bind in highlight; null or empty turns colouring off.
	 */
	private String mSearchKey;

	public SonglistAdapter(Context context, MusicOnItemInnerClickListener listener) {
		this(context, listener, false);
	}

	public SonglistAdapter(Context context, MusicOnItemInnerClickListener listener, boolean highlightSearchKey) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListener = listener;
		isHighlightKey = highlightSearchKey;
	}

	public void setDataList(List<MusicItem> list) {
		mDataList = list;
		notifyDataSetChanged();
	}

	/**
	 * Does not refresh the list, so rows already on screen keep their old colouring until they are
	 * bound again; setting the key before setDataList applies it at once.
	 */
	public void setSearchKey(String key) {
		mSearchKey = key;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart; the handle listener reports
		// positions instead.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_music_song_list, parent, false);
			mHolder.mName = (TextView) convertView.findViewById(R.id.list_item_song_list__name);
			mHolder.mArtist = (TextView) convertView.findViewById(R.id.list_item_song_list_artist);
			mHolder.mIndex = (TextView) convertView.findViewById(R.id.list_item_song_list_index);
			mHolder.mPlayStatus = convertView.findViewById(R.id.list_item_song_list_play_status);
			mHolder.mDlLay = convertView.findViewById(R.id.list_item_song_list_dl_lay);
			mHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.list_item_song_list_download_progress);
			mHolder.mProgressText = (TextView) convertView.findViewById(R.id.list_item_song_list_dl_pogress_text);
			mHolder.mWait = convertView.findViewById(R.id.list_item_song_list_dl_wait);
			mHolder.mDevider = convertView.findViewById(R.id.list_item_song_list_devider);
			mHolder.mHandle = convertView.findViewById(R.id.list_item_song_list_edit_handle);
			// Storing the holder in the tag lets recycled views skip the findViewById lookups in
			// the else branch.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Replaced on every bind so that a recycled row's handle reports its current position, not
		// the one it was created for.
		mHolder.mHandle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onItemInnerClicked(position, R.id.list_item_song_list_edit_handle);
			}
		});

		MusicItem item = mDataList.get(position);
		mHolder.mName.setText(highlight(item.getSongName()));
		mHolder.mArtist.setText(item.getSinger());
		// Index is 1-based: position 0 shows "1".
		mHolder.mIndex.setText(String.valueOf(position + 1));
		// Each bind makes a remote call to the player service, so the mark reflects the playing
		// song at the moment the row is bound.
		boolean isPlaying = isCurrentItem(item);
		mHolder.mPlayStatus.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
		mHolder.mIndex.setVisibility(isPlaying ? View.GONE : View.VISIBLE);

		// 下载状态：下载中/暂停显示进度，等待中显示等待，其它不显示
		DownloadItem dlItem = MusicDBControllerImplement.getInstance().getDownload(item.getSongId());
		// With no download record the status is taken as 0.
		int status = dlItem != null ? dlItem.getStatus() : 0;
		boolean showProgress = status == DownloadItem.DOWNLOAD_STATUS_RUNNING
				|| status == DownloadItem.DOWNLOAD_STATUS_PAUSED || status == DownloadItem.DOWNLOAD_STATUS_SUSPEND;
		boolean showWait = status == DownloadItem.DOWNLOAD_STATUS_WAITING
				|| status == DownloadItem.DOWNLOAD_STATUS_SUBMITED;
		// A status in neither group hides the whole download area; the progress and waiting parts
		// inside it are shown one at a time.
		mHolder.mDlLay.setVisibility(showProgress || showWait ? View.VISIBLE : View.GONE);
		mHolder.mProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		mHolder.mProgressText.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		mHolder.mWait.setVisibility(showWait ? View.VISIBLE : View.GONE);
		// Progress is shown as both bar and text: a value of 42 sets the bar to 42 and the text to
		// "42%".
		if (showProgress) {
			mHolder.mProgress.setProgress(dlItem.getProgress());
			mHolder.mProgressText.setText(dlItem.getProgress() + "%");
		}
		// The divider is hidden on the last row only: with 5 rows, position 4.
		mHolder.mDevider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/** 正在播放的歌曲（按songId比较）。 */
	private boolean isCurrentItem(MusicItem item) {
		// When the service is not available, current stays null and no row gets the play mark.
		IMusicPlayerService service = MusicController.getInstance().getMusicPlayerService();
		try {
			MusicItem current = service != null ? service.getCurrentMusicItem() : null;
			// Matching is by songId, so if the same song appears twice in the list, both rows get
			// the mark.
			return current != null && current.getSongId().equals(item.getSongId());
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 高亮歌名中出现的搜索关键字（不区分大小写）。 */
	private CharSequence highlight(String name) {
		// In these cases the name goes back unchanged, with no spans.
		if (!isHighlightKey || name == null || mSearchKey == null || mSearchKey.length() == 0) {
			return name;
		}
		SpannableString span = new SpannableString(name);
		// Both strings are lower-cased, so matching ignores case, while the spans are set on the
		// original name at the indexes found.
		String lower = name.toLowerCase();
		String key = mSearchKey.toLowerCase();
		int color = mContext.getResources().getColor(R.color.common_btn_blue_normal);
		// Each search starts after the end of the last match, so matches never overlap: name "aaa"
		// with key "aa" gets one span, over 0 to 2.
		for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
			span.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/**
	 * Holds a row's child views so each bind can reach them without findViewById; one holder is
	 * created per inflated row and kept in its tag.
	 */
	private final class ViewHolder {
		TextView mName;
		TextView mArtist;
		TextView mIndex;
		View mPlayStatus;
		View mDlLay;
		ProgressBar mProgress;
		TextView mProgressText;
		View mWait;
		View mDevider;
		View mHandle;
	}
}
