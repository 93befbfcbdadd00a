/*
 * A base fragment for the music screens that holds shared helpers and state. When isNeedStat is
 * true, it reports the page to Baidu StatService as opened on resume or show and as closed on
 * pause or hide. It also keeps a loading dialog that is built once and then reused, sends songs to
 * the Downloader after checking the download database, shows toasts, checks login through a stored
 * account token and opens the login screen. The protected fields hold list and dialog state for
 * subclasses to use.
 */
package cn.sh.changxing.ct.mobile.music.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.logic.music.MusicDBControllerImplement;
import cn.sh.changxing.ct.mobile.music.download.Downloader;
import cn.sh.changxing.ct.mobile.music.entity.DownloadItem;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.view.music.DLADPopFooter;
import cn.sh.changxing.module.http.log.MyLogger;

import com.baidu.mobstat.StatService;

public class MusicBaseFragment extends Fragment {

	/**
	 * Codes meant for diloagType, whose starting value of -1 matches none of them.
	 */
	protected final static int DIALOG_TYPE_NET_TIP_DL_ALL = 0x001;
	protected final static int DIALOG_TYPE_NET_TIP_DL_ITEM = 0x002;
	protected final static int DIALOG_TYPE_NET_TIP_PLAY_ALL = 0x003;
	protected final static int DIALOG_TYPE_NET_TIP_PLAY_ITEM = 0x004;
	protected final static int DIALOG_TYPE_DL_ALL = 0x005;
	protected final static int DIALOG_TYPE_DL_ITEM = 0x006;
	protected final static int DIALOG_TYPE_DELETE = 0x007;

	/**
	 * False by default, so no statistics are sent unless a subclass sets it, as MainFragment's
	 * constructors do.
	 */
	protected boolean isNeedStat = false;
	private static MyLogger logger=MyLogger.getLogger("MusicBaseFragment");
	@Override
	public void onResume() {
		super.onResume();
		if (isNeedStat) {
			// Paired with StatService.onPause in onPause, so each resume and pause of the fragment
			// counts as one page visit.
			StatService.onResume(this);

			logger.e("页面打开：" + getClass().getSimpleName());
		}
	}

	@Override
	public void onPause() {
		if (isNeedStat) {
			// Reports the page end before super.onPause runs.
			StatService.onPause(this);// 统计页面结束
			logger.e("页面关闭：" + getClass().getSimpleName());
		}
		super.onPause();
	}

	protected int diloagType = -1;
	/**
	 * 记一下播放的歌曲position
	 */
	protected int playPosition = 0;
	/**
	 * 点击操作的歌曲position
	 */
	protected int actionPosition;
	/**
	 * 点击操作的歌曲
	 */
	protected MusicItem mActionItem;
	/**
	 * 正在编辑的view
	 */
	protected DLADPopFooter mEditFooter;
	/**
	 * Built on the first showLoadDialog call and reused on every later call.
	 */
	protected DialogLoading mProgressDialog;

	protected void showLoadDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new DialogLoading(getActivity());
		}
		// A call while the dialog is already showing does nothing, so repeated calls neither reset
		// its message nor show it twice.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(getActivity().getString(
					R.string.lbs_offline_map_loading_tip));
			mProgressDialog.setCancelable(true);
			// Any exception from show() is caught and printed, so the caller continues with the
			// dialog not shown.
			try {
				mProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void dismissLoadDialog() {
		if (mProgressDialog != null) {
			// Does nothing when showLoadDialog was never called.
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Returns the fully qualified class name, so each subclass gets its own tag.
	 */
	public String getTAG() {
		return getClass().getName();
	}

	/**
	 * Submits a task in three cases: when the database has no record, a new DownloadItem is built
	 * from the song; when the stored record is not DOWNLOAD_STATUS_FINISHED, that record is
	 * submitted again; when it is finished but FileUtils.isLocalExist finds no local file, it is
	 * submitted again too. A finished record with its file present submits nothing.
	 */
	protected void doDownload(MusicItem music) {
		DownloadItem downloadItem = new DownloadItem();
		downloadItem.setSongId(music.getSongId());
		downloadItem.setFileName(music.getFilePath());
		downloadItem.setFileSize(music.getFileSize());
		downloadItem.setUrlDownload(music.getUrlDownload());
		downloadItem.setSongName(music.getSongName());
		downloadItem.setSingerPicUrl(music.getSingerPicUrl());
		downloadItem.setSinger(music.getSinger());
		downloadItem.setUrlOnline(music.getUrlOnline());

		DownloadItem item = MusicDBControllerImplement.getInstance()
				.getDownload(music.getSongId());
		if (null == item) {
			Downloader.getDownloader().submitTask(downloadItem);
		} else if (item.getStatus() != DownloadItem.DOWNLOAD_STATUS_FINISHED) {
			Downloader.getDownloader().submitTask(item);
		} else if (!(FileUtils.isLocalExist(music))) {
			Downloader.getDownloader().submitTask(item);
		}
	}

	public void enableOutsideArea() {

	}

	protected void disableOutsideArea() {

	}
	
	/**
	 * Toast显示String类型的文本
	 */
	protected void showToastMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Toast显示资源文件内的文本
	 */
	protected void showToastMsg(int msgId) {
		Toast.makeText(getActivity(), msgId, Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * 获取登录状态
	 */
	protected boolean isLogin() {
		LoginDataAdapter loginDataAdapt = new LoginDataAdapter(getActivity());
		String token = loginDataAdapt.getAccountToken();
		// Logged in means only that FileUtils.isTextEmpty rejects the stored token; the token is
		// not checked any further here.
		if (FileUtils.isTextEmpty(token)) {
			return false;
		}
		return true;
	}

	/**
	 * 登陆页面
	 */
	protected void login() {
		// Opens LoginActivity without waiting for a result, so the caller learns the new login
		// state only by calling isLogin again later.
		Intent intent=new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding and showing a fragment does not trigger onPause or onResume, so these calls
		// report the page close and open for that case.
		if(!hidden){
			if (isNeedStat) {				
				logger.e("打开页面："+getClass().getSimpleName());
				StatService.onResume(this);
			}
		}else{
			if (isNeedStat) {
				logger.e("关闭页面："+getClass().getSimpleName());
				StatService.onPause(this);// 统计页面结束
			}
		}
	}
}
