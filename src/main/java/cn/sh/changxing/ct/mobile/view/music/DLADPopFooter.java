/*
 * Bottom popup bar offering download, favorite and delete actions for one song. The caller builds
 * it from an inflated layout holding the three buttons. It then calls setActionItem to fit the
 * labels and visibility to that song, and show to anchor the bar at the bottom of the parent. Each
 * button click is passed to the listener given at construction and then closes the popup, so the
 * actions themselves are carried out by that listener. doDownload turns a song into a DownloadItem
 * and submits it to the shared downloader.
 */
package cn.sh.changxing.ct.mobile.view.music;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.logic.music.MusicController;
import cn.sh.changxing.ct.mobile.logic.music.MusicDBControllerImplement;
import cn.sh.changxing.ct.mobile.music.download.Downloader;
import cn.sh.changxing.ct.mobile.music.entity.DownloadItem;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;
import cn.sh.changxing.ct.mobile.utils.FileUtils;

public class DLADPopFooter extends PopupWindow implements OnClickListener {

	private TextView mDLBtn;
	private TextView mFavBtn;
	private TextView mDeleteBtn;

	private MusicItem mActionItem;

	private View mParent;
	private OnClickListener mListener;
	private Context mContext;

	public DLADPopFooter(View view, View parent, OnClickListener listener,
			Context context) {
		// Full width and wrapped height make the bar span the screen horizontally. The content
		// view must contain the three button ids, or the lookups below return null and
		// setOnClickListener throws a NullPointerException.
		super(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.mContext = context;
		this.mParent = parent;
		this.mListener = listener;

		View contentView = this.getContentView();
		mDLBtn = (TextView) contentView
				.findViewById(R.id.music_dl_add_delete_foot_dl);
		mDLBtn.setOnClickListener(this);

		mFavBtn = (TextView) contentView
				.findViewById(R.id.music_dl_add_delete_foot_fav);
		mFavBtn.setOnClickListener(this);

		mDeleteBtn = (TextView) contentView
				.findViewById(R.id.music_dl_add_delete_foot_delete);
		mDeleteBtn.setOnClickListener(this);
	}

	public void setActionItem(MusicItem item) {
		mActionItem = item;
		// The favorite state is checked first so the button offers the opposite action: a faved
		// song shows the un-fav drawable with cancel text, any other song shows the fav drawable
		// with favorite text.
		if (MusicController.getInstance().getDBController()
				.isMusicFaved(mActionItem)) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.music_list_un_fav_bg);
			// setCompoundDrawables draws nothing unless bounds are set, so the drawable gets its
			// minimum size before it is attached on top of the text.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mFavBtn.setCompoundDrawables(null, drawable, null, null);
			mFavBtn.setText(R.string.cancel_favorite);
		} else {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.music_list_fav_bg);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mFavBtn.setCompoundDrawables(null, drawable, null, null);
			mFavBtn.setText(R.string.favorite);
		}
		mDeleteBtn.setText(R.string.delete);
		// A song counts as downloaded only when its file exists locally and the database also has
		// a download record. In that case download is hidden and delete is shown; in every other
		// case the reverse.
		if (FileUtils.isLocalExist(mActionItem)
				&& MobileApplication	.getInstance().getMusicController()
						.getDBController().isHasDownloadRecord(mActionItem)) {
			setDownloadAble(false);
			setDeleteAble(true);
		} else {
			setDownloadAble(true);
			setDeleteAble(false);
			DownloadItem dlItem = MusicDBControllerImplement.getInstance()
					.getDownload(mActionItem.getSongId());
			// With no download record the status stays 0, which falls through to the plain
			// download label.
			int status = 0;
			if (dlItem != null) {
				status = dlItem.getStatus();
			}
			// status 3 and 1 mean the download is in progress
			if (status == 3
					|| status == 1) {
				mDLBtn.setText(R.string.pause_download);
			} else {
				mDLBtn.setText(R.string.download);
			}

		}
	}

	/**
	 * GONE rather than INVISIBLE makes the hidden button take no space in the bar's layout.
	 */
	public void setDownloadAble(boolean able) {
		if (able) {
			mDLBtn.setVisibility(View.VISIBLE);
		} else {
			mDLBtn.setVisibility(View.GONE);
		}
	}

	public void setDeleteAble(boolean able) {
		if (able) {
			mDeleteBtn.setVisibility(View.VISIBLE);
		} else {
			mDeleteBtn.setVisibility(View.GONE);
		}
	}

	public void show() {
		// Anchors at the bottom centre of the parent's window with no offset; setActionItem should
		// run first so the buttons match the song.
		showAtLocation(mParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss, so it handles the click while the popup is still
		// showing. With a null listener the click only closes the popup.
		if (mListener != null) {
			mListener.onClick(v);
		}
		dismiss();
	}

	protected void doDownload(MusicItem music) {
		// Copies the song's id, names, URLs and size into a new DownloadItem, using the file path
		// as the file name, then submits it to the shared downloader.
		DownloadItem downloadItem = new DownloadItem();
		downloadItem.setSongId(music.getSongId());
		downloadItem.setFileName(music.getFilePath());
		downloadItem.setFileSize(music.getFileSize());
		downloadItem.setUrlDownload(music.getUrlDownload());
		downloadItem.setSongName(music.getSongName());
		downloadItem.setSingerPicUrl(music.getSingerPicUrl());
		downloadItem.setSinger(music.getSinger());
		downloadItem.setUrlOnline(music.getUrlOnline());

		Downloader.getDownloader().submitTask(downloadItem);
	}

}
