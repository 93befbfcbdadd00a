/*
 * Drives the bottom playback bar: it shows the current track's picture, name and singer, and turns
 * taps into commands for the remote player service. On each onResume it registers with
 * MusicController for player and system events, caches the service and refreshes the bar; those
 * events then trigger further refreshes until onDestroy unregisters. The play button either
 * pauses, plays, or, for a track not stored locally on a mobile network with online play switched
 * off in settings, opens a confirm dialog first. Whether that dialog is showing is saved in the
 * instance state and reopened in onActivityCreated.
 */
package cn.sh.changxing.ct.mobile.music.fragment;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MusicActivity;
import cn.sh.changxing.ct.mobile.logic.music.MusicConstants;
import cn.sh.changxing.ct.mobile.logic.music.MusicController;
import cn.sh.changxing.ct.mobile.music.dialog.ConfirmDialog;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcher;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherEventEnum;
import cn.sh.changxing.ct.mobile.music.listener.MusicPlayerEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicSystemEventListener;
import cn.sh.changxing.ct.mobile.music.service.aidl.IMusicPlayerService;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceSettings;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.utils.IllegalClickUtil;
import cn.sh.changxing.ct.mobile.utils.NetUtil;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LazyImageView;
import cn.sh.changxing.module.http.log.MyLogger;

/**
 * 底部播放控制条
 *
 */
public class PlayFootFragment extends MusicBaseFragment implements MusicPlayerEventListener, MusicSystemEventListener, OnClickListener{

	/**
	 * 日志工具
	 */
	private static MyLogger logger = MyLogger.getLogger("PlayFootFragment");
	
	private LazyImageView mArtistImage;
	
	private TextView mSongText;
	
	private TextView mArtistText;
	
	private ImageButton mPlayBtn;
	
	private ImageButton mNextBtn;
	
	private ImageButton mToMediaBtn;
	
	private TextView mTouchArea;
	
	/**
	 * The most recent mobile-network tip dialog; onSaveInstanceState reads whether it is showing
	 * and onDestroy dismisses it.
	 */
	private ConfirmDialog mConfirmDialog;
	
	/**
	 * Cached from MusicController and possibly null, so every use checks it; refreshed on each
	 * onResume and again lazily in updatePlayInfo.
	 */
	private IMusicPlayerService mPlayService;
    
	@Override
	public void onResume() {
		logger.e("-------------onResume------------");
		super.onResume();
		// Registration runs on every resume, while removal happens only in onDestroy.
		MusicController.getInstance().regesterPlayerEvent(this);
		MusicController.getInstance().regesterSystemEvent(this);
		mPlayService = MusicController.getInstance().getMusicPlayerService();
		// Refreshes on resume so the bar reflects any track or play state that changed while the
		// fragment was hidden.
		updatePlayInfo();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		logger.e("-------------onActivityCreated------------");
		super.onActivityCreated(savedInstanceState);
		// initView relies on getView(), which is non-null only after onCreateView has returned the
		// inflated layout, so it runs here rather than in onCreate.
		initView();
		// Only a flag is restored, not the dialog, so it is rebuilt with fresh listeners bound to
		// this instance.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean("isshowPlayNetTipDialog")) {
				showPlayNetTipDialog();
			}
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logger.e("-------------onCreate------------");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		logger.e("-------------onDestroy------------");
		// Closes a loading dialog that the play button may have opened and that no song-change
		// event has closed yet.
		dismissLoadDialog();
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
			mConfirmDialog.dismiss();
		}
		MusicController.getInstance().unRegesterPlayerEvent(this);
		MusicController.getInstance().unRegesterSystemEvent(this);
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		logger.e("-------------onPause------------");
		super.onPause();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_music_play_foot, container, false);
	}
	

	/**
	 * 初始化控件
	 */
	private void initView(){
		View v = getView();
		mArtistImage = (LazyImageView) v.findViewById(R.id.fragment_music_play_foot_image);
		mSongText = (TextView) v.findViewById(R.id.fragment_music_play_foot_song_name);
		mArtistText = (TextView) v.findViewById(R.id.fragment_music_play_foot_artist_name);
		mPlayBtn = (ImageButton) v.findViewById(R.id.fragment_music_play_foot_play);
		mPlayBtn.setOnClickListener(this);
		mNextBtn = (ImageButton) v.findViewById(R.id.fragment_music_play_foot_next);
		mNextBtn.setOnClickListener(this);
		mToMediaBtn = (ImageButton) v.findViewById(R.id.fragment_music_play_foot_play_list);
		mToMediaBtn.setOnClickListener(this);
		mTouchArea = (TextView) v.findViewById(R.id.fragment_music_play_foot_switch_lay);
		mTouchArea.setOnClickListener(this);
	}


	@Override
	public void handlePlayerEvent(Message msg) {
		int what = msg.what;
		logger.d("---------handlePlayerEvent:" + msg.what);
		switch (what) {
		case MusicDispatcherEventEnum.PLAYER_EVENT_SONG_CHANGE:
			// The song-change event ends the wait begun by showLoadDialog in onClick, then redraws
			// the bar for the new track.
			dismissLoadDialog();
			updatePlayInfo();
			break;

		case MusicDispatcherEventEnum.PLAYER_EVENT_BUFFER_UPDATE:
			// Event PLAYER_EVENT_BUFFER_UPDATE carries an Integer in msg.obj and is only logged.
			logger.d("-------------percent:" + (Integer) msg.obj);
			break;
		default:
			break;
		}
	
	}


	@Override
	public void onClick(View v) {
		// Taps rejected by IllegalClickUtil are ignored entirely, before any button is identified.
		if(IllegalClickUtil.isIllegalClick()){
			return;
		}
		int id = v.getId();
		switch (id) {
		case R.id.fragment_music_play_foot_play_list:
			MusicDispatcher mDispatcher = MusicDispatcher.getInstance();
			// Switching to the playlist goes through the MusicDispatcher singleton instead of
			// changing fragments here.
			mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.UI_EVENT_SWITCH_TO_PLAY_LIST));
			break;
		case R.id.fragment_music_play_foot_next:
			if(mPlayService != null){
				try {
					// A failed remote call is only printed, and the bar stays unchanged.
					mPlayService.playNext();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				logger.d("-----------mPlayService null-----------------");
			}
			
			break;
		case R.id.fragment_music_play_foot_play:
			//判断播放暂停
			if(mPlayService != null){
				// The loading dialog opens before the remote calls; it is closed by a song-change
				// event, by the tip dialog's cancel button, or in onDestroy.
				showLoadDialog();
				try {
					if (mPlayService.isPlaying()) {
						mPlayService.pause(true);
					} else {
						// Playback is blocked only when all three hold: the track is not stored
						// locally, the network is mobile, and the online-play setting is off. For
						// example, a streamed track on a cellular network with the setting false
						// opens the dialog instead of playing.
						MusicItem item = mPlayService.getCurrentMusicItem();
						// 判断网络状态
						if (!FileUtils.isLocalExist(item) && NetUtil.isMobileNet()
								&& !SharedPreferenceSettings.getInstance(getActivity())
										.getNetworkMobileOnlinePlayer()) {
							logger.d("---当前为手机网络，设置中不允许播放-----");
							showPlayNetTipDialog();
						} else {
							mPlayService.play();
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				logger.d("-----------mPlayService null-----------------");
			}
			break;
		case R.id.fragment_music_play_foot_switch_lay:
			//切换到播放页
			logger.d("-----------切换播放页-----------------");
			// Reuses an existing MediaFragment found by class name, creating one only when none is
			// found.
			MediaFragment mediaFragment = (MediaFragment) ((MusicActivity)getActivity()).getFragmentByClassName(MediaFragment.class.getName());
			if(mediaFragment == null){
				mediaFragment = new MediaFragment();
			}
			((MusicActivity)getActivity()).replaceFragment(R.id.ac_music_main_container, mediaFragment,true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更新底部播放信息
	 */
	private void updatePlayInfo() {
		// Covers the case where the service was not yet available at onResume.
		if(mPlayService == null){
			mPlayService = MusicController.getInstance().getMusicPlayerService();
		}
		IMusicPlayerService service = mPlayService;
		try {
			if (service != null ) {
				// The placeholder category is replaced at once; getCatalogId is then called
				// without a null check, so the service must return a category whenever a track is
				// current.
				MusicCategoryItem category = new MusicCategoryItem("-1");
				category = mPlayService.getCurrentCategory();
				MusicItem item = mPlayService.getCurrentMusicItem();
				// With a track, the controls are enabled; without one, the default picture is
				// shown and all four controls are disabled, while the text views keep their
				// previous values.
				if (item != null) {
					mTouchArea.setEnabled(true);
					mPlayBtn.setEnabled(true);
					mNextBtn.setEnabled(true);
					mToMediaBtn.setEnabled(true);
					mTouchArea.setEnabled(true);
					// Playlist access stays disabled for the CATEGORY_ID_SEARCH catalog, even while a track
					// is loaded.
					if (category.getCatalogId().equals(MusicConstants.CATEGORY_ID_SEARCH)) {
						mToMediaBtn.setEnabled(false);
					} else {
						mToMediaBtn.setEnabled(true);
					}
					mArtistImage.loadImage(item.getSingerPicUrl(), R.drawable.music_category_default_image, item.getSongId());
					mSongText.setText(item.getSongName());
					mArtistText.setText(item.getSinger());
					// 更新播放图标
					if (mPlayService.isPlaying()) {
						mPlayBtn.setImageResource(R.drawable.music_bottom_pause_bg);
					} else {
						mPlayBtn.setImageResource(R.drawable.music_bottom_play_bg);
					}
				} else {
					mArtistImage.setImageResource(R.drawable.music_category_default_image);
					mTouchArea.setEnabled(false);
					mPlayBtn.setEnabled(false);
					mNextBtn.setEnabled(false);
					mToMediaBtn.setEnabled(false);
				}
			} 
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleSystemEvent(Message msg) {
		// Every system event leads to the same full refresh, and the message content is not read.
		updatePlayInfo();
	}
	
	/***
	 * 显示播放非wifi提示框
	 */
	private void showPlayNetTipDialog() {
		// A new dialog is built on each call and replaces the previous reference.
		mConfirmDialog = new ConfirmDialog(
				getActivity());
		mConfirmDialog.setOnConfirmClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming stores the mobile-network permission, so later play taps skip the
				// dialog; it then starts playback directly.
				SharedPreferenceSettings.getInstance(getActivity())
						.setNetworkMobileOnlinePlayer(true);
				mConfirmDialog.dismiss();
				try {
					if (mPlayService != null) {
						mPlayService.play();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
		});
		mConfirmDialog.setOnCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel must also close the loading dialog, because playback never starts and no
				// song-change event will arrive to close it.
				mConfirmDialog.dismiss();
				dismissLoadDialog();
			}
		});
		mConfirmDialog.setTitle(R.string.music_dialog_tip);
		mConfirmDialog.setMsg(R.string.music_download_not_permit);
		mConfirmDialog.show();
	}
	
	/***
	 * 设置持久提示框
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
			// The key must match the one read in onActivityCreated; when no dialog is showing, no
			// key is written, and getBoolean then reads false.
			outState.putBoolean("isshowPlayNetTipDialog", true);
		}
	}
}
