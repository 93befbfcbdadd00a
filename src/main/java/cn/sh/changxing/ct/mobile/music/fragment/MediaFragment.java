/*
 * Drives the full-screen now-playing page of the music player. It reads the current song, play
 * state, position, play mode, favourite state and download state from the player service and draws
 * them, then keeps them fresh from player, download, HTTP and system events routed through
 * MusicController. Listeners are registered in onResume and removed in onPause, so events only
 * reach the page while it is resumed. A Handler loop polls the position every 800 ms while the
 * song plays and scrolls the lyric list. Taps on favourite, download and play may first pass
 * through a ConfirmDialog, whose type is saved and reopened after recreation.
 */
package cn.sh.changxing.ct.mobile.music.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MusicActivity;
import cn.sh.changxing.ct.mobile.logic.music.MusicConstants;
import cn.sh.changxing.ct.mobile.logic.music.MusicController;
import cn.sh.changxing.ct.mobile.logic.music.MusicDBControllerImplement;
import cn.sh.changxing.ct.mobile.music.dialog.ConfirmDialog;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcher;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherEventEnum;
import cn.sh.changxing.ct.mobile.music.download.Downloader;
import cn.sh.changxing.ct.mobile.music.entity.DownloadItem;
import cn.sh.changxing.ct.mobile.music.entity.MusicLyricResponse;
import cn.sh.changxing.ct.mobile.music.listener.MusicDLEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicHttpEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicPlayerEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicSystemEventListener;
import cn.sh.changxing.ct.mobile.music.lyric.Lyric;
import cn.sh.changxing.ct.mobile.music.service.aidl.IMusicPlayerService;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceSettings;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.utils.IllegalClickUtil;
import cn.sh.changxing.ct.mobile.utils.NetUtil;
import cn.sh.changxing.ct.mobile.view.music.CircleImageDrawable;
import cn.sh.changxing.ct.mobile.view.music.adapter.LyricListAdapter;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LazyImageView;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LocalImageLoader.LocalImageCallBack;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

/**
 * Each listener interface is fed by MusicController after onResume registers this fragment.
 * Buttons, the two seek bars and the lyric list route their input back into the same service and
 * dialog logic.
 */
public class MediaFragment extends MusicBaseFragment implements OnClickListener,MusicPlayerEventListener,MusicDLEventListener,MusicHttpEventListener,MusicSystemEventListener{
	
	/**
	 * The only message the position-refresh Handler acts on. It is sent once to start the loop and
	 * re-sent with a delay while playing.
	 */
	private static final int MSG_UPDATE_PLAY_POSITION = 1;
	private static  MyLogger logger = MyLogger.getLogger("MediaFragment");
	private ListView mLyricView;
	private ImageButton mPlayModeBtn;
	private ImageButton mPlayPreBtn;
	private ImageButton mPlayBtn;
	private ImageButton mPlayNextBtn;
	private ImageButton mPlayListBtn;
	private ImageButton mFavBtn;
	private ImageButton mDownloadBtn;
	
	
	private TextView mStartTime;
	private TextView mEndTime;
	private SeekBar mProgress;
	
	private LazyImageView mBGImage;
	private TextView mSongName;
	private LazyImageView mArtistImage;
	private TextView mArtistName;
	private ImageButton mBackBtn;
	
	private View mMaskView;
	
	/**
	 * Remote player service. It can be null until MusicController has bound it, so most callers
	 * fetch it again lazily before use.
	 */
	private IMusicPlayerService mPlayService;
	
	/**
	 * Both values are in milliseconds as returned by the service, and both feed getPercent. A
	 * duration of 0 means "unknown" and disables the percent math.
	 */
	private int currentPosition = 0;
	private int musicDuration = 0;
	
	/**
	 * The formatter writes into mFormatBuilder, so stringForTime must clear that builder before
	 * each use.
	 */
	private Formatter mFormatter;
	private StringBuilder mFormatBuilder;
	
	/**
	 * Lyric currently shown. It is reused by updatePlayInfo only while its song id still matches
	 * mActionItem.
	 */
	private Lyric mLyric;
	private LyricListAdapter mLyricAdapter;
	
	private SeekBar mVolumeBar;
	
	/**
	 * A fresh dialog is made by each showTipDialog call. This field holds the latest one so
	 * onSaveInstanceState can check whether it is showing.
	 */
	private ConfirmDialog mConfirmDialog;
	

	public MediaFragment() {
		super();
		// Sets the inherited isNeedStat flag before any lifecycle callback runs.
		this.isNeedStat = true;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once per fragment instance, so stringForTime does not allocate a formatter on
		// every 800 ms tick.
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// May return null if the service is not bound yet. onResume, updatePlayInfo and the
		// bind-success event all retry the lookup.
		mPlayService = MusicController.getInstance().getMusicPlayerService();
		// Must come after onCreateView has inflated the layout, because initView reads getView().
		initView();
		if (savedInstanceState != null) {
    		mActionItem = savedInstanceState.getParcelable("mActionItem");
    		// A positive type means a confirmation dialog was open when state was saved. It is
    		// reopened with the restored mActionItem so its confirm action still targets the same
    		// song.
    		int type = savedInstanceState.getInt("diloagType");
    		if (type > 0) {
    			showTipDialog(type, 0);
    		}
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_music_media, container,false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registration happens on every resume and is undone in onPause, so the controller never
		// holds this fragment across a pause.
		regesterHttpEvent();
		//添加事件监听
		MusicController.getInstance().regesterPlayerEvent(this);
		MusicController.getInstance().regesterDLEvent(this);
		MusicController.getInstance().regesterSystemEvent(this);
		// The footer is hidden only when this fragment is the visible one. onHiddenChanged covers
		// the case of being shown again later.
		if (!isHidden()) {
			((MusicActivity)getActivity()).hideFootFragment();
		}
		
		if (mPlayService == null) {
			mPlayService = MusicController.getInstance().getMusicPlayerService();
		}
		// Refreshes all views and restarts the position loop if music is playing, since events
		// sent while paused were not received.
		updatePlayInfo();
		updateVolumeUI();
	}
	
	@Override
	public void onPause() {
		// Mirrors onResume exactly. Any listener added there must also be removed here, or the
		// controller keeps calling a paused fragment.
		unRegeserHttpEvent();
		//移除事件监听
		MusicController.getInstance().unRegesterPlayerEvent(this);
		MusicController.getInstance().unRegesterDLEvent(this);
		MusicController.getInstance().unRegesterSystemEvent(this);
		super.onPause();
	}


	/**
	 * 初始化View
	 */
	private void initView(){
		// Finds every view and attaches this fragment or its listener fields. It relies on the
		// seek-bar, volume and touch listener fields, which are initialized with the instance
		// before onActivityCreated runs.
		View view = getView();
		mBGImage = (LazyImageView) view.findViewById(R.id.fragment_music_media_image_bg);
		mMaskView = view.findViewById(R.id.fragment_music_media_image_mask);
		mBackBtn = (ImageButton) view.findViewById(R.id.fragment_music_head_back);
		mBackBtn.setOnClickListener(this);
		mSongName = (TextView) view.findViewById(R.id.fragment_music_head_title);
		mArtistName = (TextView) view.findViewById(R.id.fragment_music_media_artist);
		mArtistImage = (LazyImageView) view.findViewById(R.id.fragment_music_media_artist_image);
		
		mStartTime = (TextView) view.findViewById(R.id.fragment_music_media_start_time);
		mEndTime = (TextView) view.findViewById(R.id.fragment_music_media_end_time);
		
		mDownloadBtn = (ImageButton) view.findViewById(R.id.fragment_music_media_download);
		mDownloadBtn.setOnClickListener(this);
		mFavBtn = (ImageButton) view.findViewById(R.id.fragment_music_media_fav);
		mFavBtn.setOnClickListener(this);
		
		mPlayModeBtn = (ImageButton) view.findViewById(R.id.fragment_music_media_play_mode);
		mPlayModeBtn.setOnClickListener(this);
		mPlayPreBtn = (ImageButton) view.findViewById(R.id.fragment_music_media_play_previous);
		mPlayPreBtn.setOnClickListener(this);
		mPlayBtn = (ImageButton) view.findViewById(R.id.fragment_music_media_play);
		mPlayBtn.setOnClickListener(this);
		mPlayNextBtn = (ImageButton) view.findViewById(R.id.fragment_music_media_play_next);
		mPlayNextBtn.setOnClickListener(this);
		mPlayListBtn = (ImageButton) view.findViewById(R.id.fragment_music_media_play_list);
		mPlayListBtn.setOnClickListener(this);
		
		mProgress = (SeekBar) view.findViewById(R.id.fragment_music_media_seek);
		mProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		
		mVolumeBar = (SeekBar) view.findViewById(R.id.fragment_music_media_volume_bar);
		mVolumeBar.setOnSeekBarChangeListener(mOnVolumeChangeListener);
		
		mLyricView = (ListView) view.findViewById(R.id.fragment_music_media_lyric);
		// Only tracks finger down and up, so the Handler stops auto-scrolling while the user drags
		// the lyrics.
		mLyricView.setOnTouchListener(mOnTouchListener);
		mLyricAdapter = new LyricListAdapter(getActivity());
		mLyricView.setAdapter(mLyricAdapter);
	}

	@Override
	public void onClick(View v) {
		//防止多次点击
		if (IllegalClickUtil.isIllegalClick() || (mActionItem == null && v.getId() != R.id.fragment_music_head_back)) {
			return;
		}
		switch (v.getId()) {
		case R.id.fragment_music_head_back:
			getActivity().onBackPressed();
			break;
		case R.id.fragment_music_media_play_mode:
			changeToNextMode();
			break;
		case R.id.fragment_music_media_fav:
			if (NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
				showToastMsg(R.string.music_action_fail_no_net);
				return;
			}
			if (isLogin()) {
				if (MusicController.getInstance().getDBController().isMusicFaved(mActionItem)) {
					showLoadDialog();
					MusicController.getInstance().getHttpController().cancelFav(mActionItem);
				}else{
					showLoadDialog();
					MusicController.getInstance().getHttpController().addFav(mActionItem);
				}
			}else{
				login();
			}
			break;
		case R.id.fragment_music_media_download:
			// A song that is both on disk and recorded as downloaded turns the button into delete,
			// which opens the delete confirmation (type 7) instead of downloading.
			if (FileUtils.isLocalExist(mActionItem) && MobileApplication.getInstance().getMusicController().getDBController().isHasDownloadRecord(mActionItem)) {
				showTipDialog(7,0);
				return;
			}
			if (NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
				showToastMsg(R.string.music_action_fail_no_net);
			}else if (NetUtil.isMobileNet() && !SharedPreferenceSettings.getInstance(getActivity()).getNetworkMobileDownload()) {
    				logger.d("---当前为手机网络，设置中不允许加载图片-----");
    				showTipDialog(2,0);
    		}else{
    			//先判断当前的下载状态
    			int status = 0;
    			// The download record decides between pausing and starting. A missing record
    			// leaves status at 0.
    			DownloadItem dlItem =  MusicDBControllerImplement.getInstance().getDownload(mActionItem.getSongId());
    			if (dlItem != null) {
    				status = dlItem.getStatus();
    			}
    			// Only a record with status DOWNLOAD_STATUS_RUNNING or DOWNLOAD_STATUS_WAITING is handed to pauseTask. No record (status 0) or
    			// any other status asks for confirmation to start a download.
    			if (status != DownloadItem.DOWNLOAD_STATUS_WAITING && status != DownloadItem.DOWNLOAD_STATUS_RUNNING) {
    				showTipDialog(6,0);
				}else{
					Downloader.getDownloader().pauseTask(mActionItem);
				}
    		}
			// Runs on every download-button path, including the toast and dialog ones, so the icon
			// reflects the current record state.
			updatePlayInfo();
			break;
		case R.id.fragment_music_media_play_list:
			switchToPlayList();
			break;
		case R.id.fragment_music_media_play:
			try {
				if (mPlayService != null) {
					// Toggles playback. When starting, a song that is not stored locally on mobile
					// data with online play disabled goes to dialog type 4 instead of playing.
					if (mPlayService.isPlaying()) {
						mPlayService.pause(true);
					}else{
						//本地未下载，且手机网络直接播放
						if (!FileUtils.isLocalExist(mActionItem) && NetUtil.isMobileNet() && !SharedPreferenceSettings.getInstance(getActivity()).getNetworkMobileOnlinePlayer()) {
	        				logger.d("---当前为手机网络，设置中不允许播放-----");
	        				showTipDialog(4,0);
	        			}else{
	        				// The loading dialog stays up until a song-change or error event
	        				// arrives from the player.
	        				showLoadDialog();
	        				mPlayService.play();
	        			}
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case R.id.fragment_music_media_play_previous:
			try {
				if (mPlayService != null) {
					showLoadDialog();
					mPlayService.playPre();
				}
			} catch (RemoteException e) {
				// No player event will follow a failed remote call, so the loading dialog is
				// dismissed here.
				dismissLoadDialog();
				e.printStackTrace();
			}
			break;
		case R.id.fragment_music_media_play_next:
			try {
				if (mPlayService != null) {
					showLoadDialog();
					mPlayService.playNext();			
				}
			} catch (RemoteException e) {
				dismissLoadDialog();
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Pulls everything from the service and redraws the page. It is called on resume, service
	 * bind, song change, favourite results, download completion, download taps and deletion. If
	 * the service returns no current song, mActionItem becomes null and the views keep their old
	 * content.
	 */
	private void updatePlayInfo() {
		
		if (mPlayService == null) {
			mPlayService = MusicController.getInstance().getMusicPlayerService();
		}
		
		if(mPlayService != null){
			// Placeholder category. It is replaced by the service result before use.
			MusicCategoryItem category = new MusicCategoryItem("-1");
			try {
				category = mPlayService.getCurrentCategory();
				// Catalog CATEGORY_ID_SEARCH has no play list to open, so its button is disabled.
				if (category.getCatalogId().equals(MusicConstants.CATEGORY_ID_SEARCH)) {
					mPlayListBtn.setEnabled(false);
				}else{
					mPlayListBtn.setEnabled(true);
				}
				MusicItem music = mPlayService.getCurrentMusicItem();
				// The shared current song that every button action, dialog and event filter in
				// this fragment reads.
				mActionItem = music;
				if (music != null) {
					mArtistName.setText(" - "+music.getSinger());
					mBGImage.setVisibility(View.VISIBLE);
					mMaskView.setVisibility(View.VISIBLE);
					mBGImage.loadImage(music.getSingerPicUrl(), R.drawable.music_category_default_image, new LocalImageCallBack() {
						
						@Override
						public void onImageLoader(final Bitmap bitmap, String path) {
							// The loader may call back off the main thread, so the bitmap is
							// applied through the view's post.
							mBGImage.post(new Runnable() {
								
								@Override
								public void run() {
									mBGImage.setImageBitmap(bitmap);
								}
							});
							
						}
					}, music.getSongId());
					
					mArtistImage.loadImage(music.getSingerPicUrl(), R.drawable.music_category_default_image, new LocalImageCallBack() {
						
						@Override
						public void onImageLoader(final Bitmap bitmap, String path) {
							mArtistImage.post(new Runnable() {
								
								@Override
								public void run() {
									// The same singer picture is drawn full-size as the background
									// and as a circular avatar here.
									mArtistImage.setImageDrawable(new CircleImageDrawable(bitmap));
								}
							});
						}
					}, music.getSongId());
					
					// Starts the position loop only when playing. The loop stops itself once the
					// service reports not playing.
					if (mPlayService.isPlaying()) {
						mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_POSITION);
						mPlayBtn.setImageResource(R.drawable.music_media_pause_land_bg);
					}else {
						mPlayBtn.setImageResource(R.drawable.music_media_play_land_bg);
					}
					
					// Uses the same on-disk-plus-record test as the download click, so the icon
					// and the tap action always agree.
					if(FileUtils.isLocalExist(mActionItem) && MobileApplication.getInstance().getMusicController().getDBController().isHasDownloadRecord(mActionItem)){
						mDownloadBtn.setImageResource(R.drawable.music_media_delete_bg);
					}else{
						mDownloadBtn.setImageResource(R.drawable.music_media_download_land_bg);
					}
					
					// Any mode other than LOOP_ALL or LOOP_ONE is drawn as random, matching the
					// fallthrough in changeToNextMode.
					int nowMode = mPlayService.getPlayMode();
					if (nowMode == MusicConstants.PLAY_MODE_LOOP_ALL) {
						mPlayModeBtn.setImageResource(R.drawable.music_play_mode_all_land_bg);
					}else if (nowMode == MusicConstants.PLAY_MODE_LOOP_ONE) {
						mPlayModeBtn.setImageResource(R.drawable.music_play_mode_one_land_bg);
					}else{
						mPlayModeBtn.setImageResource(R.drawable.music_play_mode_random_land_bg);
					}
					
					// Snapshot used for the time labels and the progress bar. For example, 90000
					// of 240000 ms gives "01:30", "04:00" and progress 375.
					currentPosition = mPlayService.getCurrentPosition();
					musicDuration = mPlayService.getDuration();
					
					mStartTime.setText(stringForTime(currentPosition));
					mEndTime.setText(stringForTime(musicDuration));
					mSongName.setText(music.getSongName());
					mProgress.setProgress(getPercent());
					
					if (MusicController.getInstance().getDBController().isMusicFaved(mActionItem)) {
						// A favourited song shows the un-fav image, because tapping it will cancel
						// the favourite.
						mFavBtn.setImageResource(R.drawable.music_list_un_fav_bg);
					}else{
						mFavBtn.setImageResource(R.drawable.music_list_fav_bg);
					}
					
					// Lyrics come from memory first, then from the song's lyric file, and last
					// from the network. The network answer arrives later through
					// HTTP_EVENT_GET_LYRIC_SUCCESS.
					if (mLyric != null && mLyric.getInfo().getSongId().equals(mActionItem.getSongId())) {
						logger.d("---------------------读取内存中歌词----------------------------");
						mLyricAdapter.setLyric(mLyric);
					}else{
						String localPath = mActionItem.getLyricPath();
						if (FileUtils.isFileExists(localPath)) {
							logger.d("--------读取本地歌词--------------------");
							File file = new File(localPath);
							mLyric = new Lyric(file, mActionItem);
							mLyricAdapter.setLyric(mLyric);
						}else{
							mLyric = null;
							mLyricAdapter.setLyric(null);
							logger.d("--------请求网络歌词--------------------");
							MusicController.getInstance().getHttpController().requestLyric(mActionItem);
						}
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else {
			logger.w("-------------service 为空未设置图片-----------------");
		}
		
	}

	@Override
	public void handlePlayerEvent(Message msg) {
		int what = msg.what;
		logger.d("---------handlePlayerEvent:" + msg.what);
		switch (what) {
		// PLAYER_EVENT_ERROR and PLAYER_EVENT_SONG_CHANGE end the loading dialog shown by the play, previous and next taps. PLAYER_EVENT_SONG_CHANGE
		// also refreshes the screen for the new song.
		case MusicDispatcherEventEnum.PLAYER_EVENT_ERROR:
			dismissLoadDialog();
			break;
		case MusicDispatcherEventEnum.PLAYER_EVENT_SONG_CHANGE:
			dismissLoadDialog();
			updatePlayInfo();
			break;

		// Buffer progress is only logged. msg.obj is expected to be an Integer.
		case MusicDispatcherEventEnum.PLAYER_EVENT_BUFFER_UPDATE:
			logger.d("-------------percent:"+(Integer)msg.obj);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shared with the Handler through isLyricTouch.
	 */
	OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				isLyricTouch = true;
			}else if (action == MotionEvent.ACTION_UP) {
				isLyricTouch = false;
			}
			// Returning false lets the ListView still handle the touch, so scrolling works
			// normally.
			return false;
		}
	};

	/**
	 * Only the release of the thumb seeks the player. Drag moves just update the start-time label.
	 */
	OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			try {
				if (mPlayService != null) {
					MusicItem music = mPlayService.getCurrentMusicItem();
					int progress = seekBar.getProgress();
					// Maps bar position to milliseconds using the bar's own max. For example,
					// progress 500 of max 1000 on a 240000 ms song gives 120000.
					float seekTo = (float) progress / (float) seekBar.getMax() * (float) mPlayService.getDuration();
					logger.d("-------seekBar.getMax()-------:" +seekBar.getMax());
					logger.d("-------getDuration-------:" +mPlayService.getDuration());
					logger.d("-------seekTo-------"+(int)seekTo);
					logger.d("-------getCurrentPosition before seekTo-------"+mPlayService.getCurrentPosition());
					if(music != null){
						// A song that is not prepared cannot seek, so the tap starts playback
						// instead and the chosen position is not applied.
						if (mPlayService.isPrepared()) {
							mPlayService.seekTo((int)seekTo);
						}else{
							mPlayService.play();
						}
					}
					logger.d("-------progress-------"+stringForTime((int)seekTo));
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		/**
		 * 进度发生变化时，只更新UI即可
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			// Assumes the per-mille scale used by getPercent. For example, progress 375 with a
			// 240000 ms duration shows 90000 ms, "01:30". It is skipped while the duration is 0 to
			// avoid a meaningless label.
			if(fromUser && musicDuration != 0){
				mStartTime.setText(stringForTime((int) (((long) musicDuration * progress) /1000)));
			}
		}
	};

	/**
	 * 格式化时间显示
	 * 
	 * @param timeMs
	 *            毫秒数
	 */
	private String stringForTime(int timeMs) {
		// Hours appear only when non-zero. For example, 3725000 ms gives 3725 s, which prints
		// "1:02:05", while 185000 ms prints "03:05".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// Clears the shared builder, otherwise each result would be appended to the previous one.
		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
	}
	
	/**
	 * 获取当前歌曲播放的千分比
	 */
	private int getPercent(){
		// Per-mille, computed in long to avoid overflow. For example, 90000 of 240000 ms gives
		// 375, and a duration of 0 returns 0 instead of dividing by zero.
		return musicDuration != 0? (int) (1000L * currentPosition / musicDuration) : 0;
	}
	
	/*
	 * 定时刷新播放进度和歌词位置
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case MSG_UPDATE_PLAY_POSITION:
				if(isAdded()){
					// Clears any queued ticks so several starts, such as repeated updatePlayInfo
					// calls, collapse into a single loop.
					while(mHandler.hasMessages(MSG_UPDATE_PLAY_POSITION)){
						mHandler.removeMessages(MSG_UPDATE_PLAY_POSITION);
					}
					if (mPlayService != null) {
						try {
							currentPosition = mPlayService.getCurrentPosition();
							// Lyric scrolling pauses while a finger is on the list. Time and
							// progress still update.
							if (mLyric != null && !isLyricTouch) {
								int nowSentenceIndex = mLyric.getNowSentenceIndex(currentPosition);
								mLyricAdapter.notifyDataSetChanged();
								if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
									// In landscape the current line is kept about 8 rows below the
									// top, for example index 12 selects row 4 and index 5 selects
									// row 0. In portrait one line of context is kept above it.
									nowSentenceIndex = nowSentenceIndex-8<0?0:nowSentenceIndex-8;
									mLyricView.setSelection(nowSentenceIndex);
								}else if(nowSentenceIndex>1){
									mLyricView.setSelection(nowSentenceIndex-1);
								}else{
									mLyricView.setSelection(0);
								}
							}
							mStartTime.setText(stringForTime(currentPosition));
							mProgress.setProgress(getPercent());
							if (mPlayService.isPlaying()) {
								// Re-arms the loop only while playing. A paused or stopped player
								// ends it until updatePlayInfo starts it again.
								mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PLAY_POSITION, 800);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Written by mOnTouchListener and read by the position loop, both on the UI thread.
	 */
	private boolean isLyricTouch = false;

	@Override
	public void handleDLEvent(Message msg) {
		// Download events are handled on the UI thread because updatePlayInfo touches views. Only
		// DOWNLOAD_EVENT_COMPLETE triggers a refresh.
		getActivity().runOnUiThread(new Thread(new Runnable() {
			
			@Override
			public void run() {
				int what = msg.what;
				switch (what) {
				// On completion the page refreshes so the download button switches to the delete
				// icon.
				case MusicDispatcherEventEnum.DOWNLOAD_EVENT_COMPLETE:
					getActivity().runOnUiThread(new Thread(new Runnable() {
						@Override
						public void run() {
							updatePlayInfo();
						}
					}));
					break;
					
				default:
					break;
				}
			}
		}));
	}
	
	/**
     * 打开播放列表
     */
    public void switchToPlayList() {
    	logger.d("-------------------switchToPlayList-------");
    	// Opens the list the current song was started from. If fetching the category fails, the
    	// "-1" placeholder is kept and falls to the category-detail branch.
    	if (mPlayService == null) {
			mPlayService = MusicController.getInstance().getMusicPlayerService();
		}
    	if (mPlayService != null) {
    		MusicCategoryItem playCategory = new MusicCategoryItem("-1");
    		try {
    			playCategory = mPlayService.getCurrentCategory();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    		// Catalog CATEGORY_ID_LOCAL opens MainFragment on screen MAIN_TAB_POSITION_LOCAL and CATEGORY_ID_FAV on screen MAIN_TAB_POSITION_FAV; any other
    		// catalog opens its category detail. An existing fragment is reused and repointed
    		// instead of creating a new one.
    		if(MusicConstants.CATEGORY_ID_LOCAL.equalsIgnoreCase(playCategory.getCatalogId())){
    			// Looks up an existing MainFragment through the activity so its back-stack
    			// instance is reused.
    			MainFragment fragment = (MainFragment) ((MusicActivity)getActivity()).getFragmentByClassName(MainFragment.class.getName());
    			if(fragment == null){
    				fragment = new MainFragment(MusicConstants.MAIN_TAB_POSITION_LOCAL);
    			}else {
    				fragment.setCurrentScreen(MusicConstants.MAIN_TAB_POSITION_LOCAL);
				}
    			((MusicActivity)getActivity()).replaceFragment(R.id.ac_music_main_container, fragment, true);
    		}else if(MusicConstants.CATEGORY_ID_FAV.equalsIgnoreCase(playCategory.getCatalogId())){
    			MainFragment fragment = (MainFragment) ((MusicActivity)getActivity()).getFragmentByClassName(MainFragment.class.getName());
    			if(fragment == null){
    				fragment = new MainFragment(MusicConstants.MAIN_TAB_POSITION_FAV);
    			}else {
    				fragment.setCurrentScreen(MusicConstants.MAIN_TAB_POSITION_FAV);
				}
    			((MusicActivity)getActivity()).replaceFragment(R.id.ac_music_main_container, fragment, true);
    		}else{
    			CategoryDetailFragment fragment = (CategoryDetailFragment) ((MusicActivity)getActivity()).getFragmentByClassName(CategoryDetailFragment.class.getName());
    			if(fragment == null){
    				fragment = new CategoryDetailFragment(playCategory);
    			}else {
    				fragment.setCategory(playCategory);
				}
    			((MusicActivity)getActivity()).replaceFragment(R.id.ac_music_main_container, fragment, true);
    		}
		}else {
			logger.w("--------------------service为空，没有设置图片-----------");
		}
    }

	/**
	 * Adds one registration per HTTP event this page reacts to. unRegeserHttpEvent must remove the
	 * same set.
	 */
	private void regesterHttpEvent() {
		MusicController mController = MobileApplication.getInstance().getMusicController();
		mController.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_LYRIC_SUCCESS, this);
		mController.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_LYRIC_FAIL, this);
		mController.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS, this);
		mController.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL, this);
		mController.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS, this);
		mController.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL, this);
		mController.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_LOAD_IMAGE_SUCCESS, this);
	}

	/**
	 * Removes exactly the events added in regesterHttpEvent.
	 */
	private void unRegeserHttpEvent() {
		MusicController mController = MobileApplication.getInstance().getMusicController();
		mController.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_LYRIC_SUCCESS, this);
		mController.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_LYRIC_FAIL, this);
		mController.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS, this);
		mController.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL, this);
		mController.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS, this);
		mController.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL, this);
		mController.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_LOAD_IMAGE_SUCCESS, this);
	}

	/**
	 * Closes the loading dialog opened by the favourite tap and applies lyric and image results,
	 * filtering them by the current song.
	 */
	@Override
	public void handleHttpEvent(Message msg) {
		final int what = msg.what;
		switch (what) {
		//收藏结果
		case MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS:
			dismissLoadDialog();
			updatePlayInfo();
			break;
		case MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL:
			dismissLoadDialog();
			// Shows the server's error text when a response head came back, otherwise a generic
			// favourite-failed message.
			if (msg.obj != null) {
				ResponseHead resHead = (ResponseHead) msg.obj;
				showToastMsg(ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
			}else {
				showToastMsg(R.string.music_fav_fail);
			}
			
			break;
		case MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS:
			dismissLoadDialog();
			updatePlayInfo();
			break;
		case MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL:
			dismissLoadDialog();
			if (msg.obj != null) {
				ResponseHead resHead = (ResponseHead) msg.obj;
				showToastMsg(ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
			}else {
				showToastMsg(R.string.music_cancel_fav_fail);
			}
			break;
		case MusicDispatcherEventEnum.HTTP_EVENT_GET_LYRIC_SUCCESS:
			MusicLyricResponse sucessRes = (MusicLyricResponse) msg.obj;
			// A lyric that arrives after the song has changed is not displayed.
			if (mActionItem != null && mActionItem.equals(sucessRes.getmInfo())) {
				mLyric = new Lyric(sucessRes.getLyric(), mActionItem);
				mLyricAdapter.setLyric(mLyric);
			}
			// The file is saved to the lyric path of the song in the response, so a later visit to
			// that song reads it from disk.
			FileUtils.saveFile(sucessRes.getLyric(), sucessRes.getmInfo().getLyricPath());
			break;
		case MusicDispatcherEventEnum.HTTP_EVENT_GET_LYRIC_FAIL:
			logger.d("歌词请求失败");
			break;
		case MusicDispatcherEventEnum.HTTP_EVENT_LOAD_IMAGE_SUCCESS:
			String urlPath = (String) msg.obj;
			logger.d("--------------------图片加载成功："+urlPath);
			int orientation = getResources().getConfiguration().orientation;
			// Only an image for the current singer's picture URL triggers a reload of both image
			// views.
			if (mActionItem != null && urlPath.equals(mActionItem.getSingerPicUrl())) {
				mBGImage.loadImage(mActionItem.getSingerPicUrl(), R.drawable.music_category_default_image,new LocalImageCallBack() {
					@Override
					public void onImageLoader(final Bitmap bitmap, String path) {
						mBGImage.post(new Runnable() {
							
							@Override
							public void run() {
								mBGImage.setImageBitmap(bitmap);
							}
						});
						
					}
				},mActionItem.getSongId());
				
				mArtistImage.loadImage(mActionItem.getSingerPicUrl(), R.drawable.music_category_default_image, new LocalImageCallBack() {
					
					@Override
					public void onImageLoader(final Bitmap bitmap, String path) {
						mArtistImage.post(new Runnable() {
							
							@Override
							public void run() {
								logger.d("----设置圆形图片-------------");
								mArtistImage.setImageDrawable(new CircleImageDrawable(bitmap));
							}
						});
					}
				}, mActionItem.getSongId());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 切换播放模式
	 */
	private void changeToNextMode(){
		// Cycles LOOP_ALL to LOOP_ONE, LOOP_ONE to RANDOM, and any other mode back to LOOP_ALL.
		// The icon changes before the service call, so a RemoteException leaves the icon ahead of
		// the real mode.
		if (mPlayService == null) {
			mPlayService = MusicController.getInstance().getMusicPlayerService();
		}
		if (mPlayService != null) {
			try {
				int nowMode = mPlayService.getPlayMode();
				if (nowMode == MusicConstants.PLAY_MODE_LOOP_ALL) {
					nowMode = MusicConstants.PLAY_MODE_LOOP_ONE;
					mPlayModeBtn.setImageResource(R.drawable.music_play_mode_one_land_bg);
				}else if (nowMode == MusicConstants.PLAY_MODE_LOOP_ONE) {
					nowMode = MusicConstants.PLAY_MODE_RANDOM;
					mPlayModeBtn.setImageResource(R.drawable.music_play_mode_random_land_bg);
				}else{
					nowMode = MusicConstants.PLAY_MODE_LOOP_ALL;
					mPlayModeBtn.setImageResource(R.drawable.music_play_mode_all_land_bg);
				}
				mPlayService.setPlayMode(nowMode,true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible again hides the activity footer, as onResume does for the first show.
		if (!hidden) {
			((MusicActivity)getActivity()).hideFootFragment();
		}
	}


	@Override
	public void handleSystemEvent(Message msg) {
		int what = msg.what;
		switch (what) {
		// The service may bind after this page resumed, so binding triggers a full refresh.
		case MusicDispatcherEventEnum.SYSTEM_EVENT_SERVICE_BIND_SUCCESS:
			updatePlayInfo();
			break;
		case MusicDispatcherEventEnum.SYSTEM_EVENT_KEYCODE_VOLUME_CHANGE:
			// A hardware volume-key change is reflected on the volume bar.
			updateVolumeUI();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reads the music stream's max and current level each time, so the bar follows volume changes
	 * made outside this page.
	 */
	private void updateVolumeUI(){
		AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE); 
		int mMaxVolume = mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );  // 获取最大音量
		mVolumeBar.setMax(mMaxVolume);
		int mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mVolumeBar.setProgress(mVolume);
	}
	
	/**
	 * Volume is applied live while dragging and once more on release.
	 */
	OnSeekBarChangeListener mOnVolumeChangeListener = new OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();
			updateVolume(progress);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			if (fromUser) {
				updateVolume(progress);
			}
		}
	};
	
	
	/**
	 * Sets the music stream without showing the system volume UI (flag 0), then reads max and
	 * level back so the bar shows the value the system reports.
	 */
	private void updateVolume(int progress){
		AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE); 
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		int mMaxVolume = mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );  // 获取最大音量
		mVolumeBar.setMax(mMaxVolume);
		int mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mVolumeBar.setProgress(mVolume);
	}
	
	/**
	 * 显示提示确认框
	 */
	private void showTipDialog(final int type,int data){
		
		// Remembered so onSaveInstanceState can store which dialog was open.
		diloagType = type;
		
		// Every call builds a new dialog. Cancel always just dismisses it, and the type selects
		// the confirm action and texts.
		mConfirmDialog = new ConfirmDialog(getActivity());
		
		mConfirmDialog.setOnCancelClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
			}
		});
		switch (type) {
		// Type 2 enables mobile-data downloads, then chains into the type 6 download confirmation.
		case 2:
			//显示确认对话框
			mConfirmDialog.setOnConfirmClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferenceSettings.getInstance(getActivity()).setNetworkMobileDownload(true);
					mConfirmDialog.dismiss();
					showTipDialog(6,0);
				}
			});
			
			mConfirmDialog.setTitle(R.string.music_dialog_tip);
			mConfirmDialog.setMsg(R.string.music_download_not_permit);
			break;
		// Type 6 starts the download of the current song.
		case 6:
			mConfirmDialog.setOnConfirmClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mConfirmDialog.dismiss();
					doDownload(mActionItem);
				}
			});
			
			mConfirmDialog.setTitle(R.string.music_download_title);
			mConfirmDialog.setMsg(R.string.music_download_tip);
			break;
		// Type 4 enables online play on mobile data and starts playback, showing the loading
		// dialog like the play button.
		case 4:
			//显示确认对话框
			mConfirmDialog.setOnConfirmClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferenceSettings.getInstance(getActivity()).setNetworkMobileOnlinePlayer(true);
					mConfirmDialog.dismiss();
					showLoadDialog();
					try {
						mPlayService.play();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
			
			mConfirmDialog.setTitle(R.string.music_dialog_tip);
			mConfirmDialog.setMsg(R.string.music_download_not_permit);
			break;
			
		// Type 7 cancels the download task, deletes the song file, refreshes this page and
		// notifies other listeners that local music changed.
		case 7:
			
			mConfirmDialog.setTitle(R.string.music_delete_title);
			mConfirmDialog.setMsg(R.string.music_delete_tip);
			mConfirmDialog.setOnConfirmClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mConfirmDialog.dismiss();
					Downloader.getDownloader().deleteTask(mActionItem);
					FileUtils.deleFile(mActionItem.getFilePath());
					MusicDispatcher mDispatcher = MusicDispatcher.getInstance();
					// The display is refreshed before event UI_EVENT_LOCAL_CHANGED is dispatched, so this screen
					// already shows the download icon when other listeners react.
					updatePlayInfo();
					mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.UI_EVENT_LOCAL_CHANGED));
				}
			});
			
			break;
		default:
			break;
		}
		
		mConfirmDialog.show();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mActionItem",mActionItem);
		// The dialog type is saved only while a dialog is open, so onActivityCreated reopens
		// nothing otherwise.
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
			outState.putInt("diloagType",diloagType );
		}
	}

}
