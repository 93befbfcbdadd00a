/*
 * Runs music playback and song downloads behind a binder interface, keeping one media player, a
 * play list taken from MusicController, a play index and play mode saved in preferences, and a
 * control notification. A play request goes playIndex, then doPlayIndex on a worker thread that
 * holds the service lock, then initPlayer and prepare; from there the player listeners start
 * playback, resume after a seek, pick the next song on completion and recover on errors, and each
 * change is sent through MusicDispatcher. On the download side, song list pages from HTTP are
 * either collected for play-all or queued in DownloadListTask for Downloader, and handleDLEvent
 * keeps one notification per item up to date. create has to run before any other call because it
 * sets the context, audio manager, DB controller and dispatcher; regesterEventListener and destroy
 * add and remove the listeners as a pair.
 */
package cn.sh.changxing.ct.mobile.music.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MusicActivity;
import cn.sh.changxing.ct.mobile.logic.music.BindingContainer;
import cn.sh.changxing.ct.mobile.logic.music.MusicConstants;
import cn.sh.changxing.ct.mobile.logic.music.MusicController;
import cn.sh.changxing.ct.mobile.logic.music.MusicDBController;
import cn.sh.changxing.ct.mobile.logic.music.MusicDBControllerImplement;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcher;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherEventEnum;
import cn.sh.changxing.ct.mobile.music.download.DownloadTask;
import cn.sh.changxing.ct.mobile.music.download.Downloader;
import cn.sh.changxing.ct.mobile.music.entity.DownloadItem;
import cn.sh.changxing.ct.mobile.music.entity.MusicSongListRequest;
import cn.sh.changxing.ct.mobile.music.listener.MusicDLEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicHttpEventListener;
import cn.sh.changxing.ct.mobile.music.media.SISPlayer;
import cn.sh.changxing.ct.mobile.music.service.aidl.IMusicPlayerService;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceSettings;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.utils.NetUtil;
import cn.sh.changxing.module.http.log.MyLogger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the binder stub for playback calls and also as a listener for download and HTTP events,
 * so those three sources all change the same fields.
 */
public class MusicPlayerService extends IMusicPlayerService.Stub implements MusicDLEventListener,
        MusicHttpEventListener {
    /**
     * Compared with the class name of the top activity in isMusicOnTop, so the control
     * notification is left out while the music screen is showing.
     */
    private static final String MUSIC_ACTIVITY_NAME = "cn.sh.changxing.ct.mobile.activity.MusicActivity";
    private static MyLogger logger = MyLogger.getLogger("MusicPlayerService");
    /**
     * Maximum of every download progress bar, so item progress is read as a percentage; for
     * example, progress 42 fills 42 of 100.
     */
    private static final int DOWNLOAD_MAX_PROGRESS = 100;
    // 广播动作
    public static final String NOTIFI_DELETE = "cn.sh.sis.music_notifi_del";
    /**
     * Sent by the content intent of the download-finished notification with the file path under
     * "path"; the receiver then plays that one file as a single-song list.
     */
    private static final String NOTIFI_TO_PLAY = "cn.sh.sis.music_notifi_to_play";
    /**
     * Static, so it is shared across instances; the notification play path sets it to an empty
     * string.
     */
    private static String mCatetoryId = MusicConstants.CATEGORY_ID_LOCAL;
    // 媒体播放器
    private SISPlayer mMediaPlayer = null;

    // 播放模式
    private int mPlayMode = MusicConstants.PLAY_MODE_LOOP_ALL;
    // 上次播放stack的index 播放序列下标编号，
    private int mPlayIndex = 0;
    // 已获取正确信息的MusicItem
    private MusicItem mCurrentMusicItem = null;
    // 暂停状态标志，默认播放
    private boolean isUserStop = false;
    // 播放器准备完成
    private boolean mIsPrepared = false;

    /**
     * Set true just before doPlayIndex is handed a song and cleared by sendPreparedListener and
     * the failure paths, so isSongChanging reports a switch that is still in progress.
     */
    private boolean mIsSongChanging = false;
    // 播放器实际播放状态
    private boolean mIsInPlayState = false;
    // 服务当前的播放列表，播放列表切换时，需更新此列表
    private List<MusicItem> servicePlayList = null;
    // 当前播放分类
    private MusicCategoryItem mCurrentCategory;

    // 暂停时的位置
    private int lastPlayPosition = 0;
    // 播放时长
    private int lastDuration = 0;
    // 播放失败时的尝试次数
    private int errorRetryNum = 0;
    // 专辑播放的缓存列表
    private List<MusicItem> playAllCacheList;
    // 通知栏
    private NotificationManager mNotificationManager;
    /**
     * Every show*Notifi download method checks this first and posts nothing while it is false.
     */
    private boolean isShowNotifi = false;
    /**
     * Set by DOWNLOAD_EVENT_CLEAR; the next download-all song list response is then used up by
     * resetting this flag instead of being processed, which ends that paging chain.
     */
    private boolean isClearClicked = false;

    // 自定义事件分发
    private MusicDispatcher mDispatcher;
    /**
     * Used to request focus before each playback and to give focus up when the user pauses.
     */
    private AudioManager mAudioManager;

    // 在线播放下载
    private MusicCategoryItem mDownloadCategory;
    /**
     * Categories waiting behind mDownloadCategory; downloadAll adds each one once, and
     * handleHttpEvent takes the head when the current category runs out of pages.
     */
    private List<MusicCategoryItem> mDownloadCategoryList;
    /**
     * Reloaded from the database on each NOTIFI_TO_PLAY broadcast before the path lookup.
     */
    private List<MusicItem> mLocalList;

    /** 音乐数据库控制器。 */
    private MusicDBController mDBController;

    /**
     * Application context, used for system services, toasts, pending intents and starting the
     * music activity.
     */
    private Context mContext;

    // ==========================================监听
    // ===========================================
    // ---缓冲监听------------
    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // A report of 100 percent is never forwarded, so listeners only get partial buffering
            // values, e.g. 35 or 99.
            if (percent < 100)// 若播放百分比小于100
            {
                sendNetBufferingUpdateListener(percent);
            }
        }
    };

    // ---播放准备完毕监听
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        // Runs once the data source is ready, after prepare on a local file or after prepareAsync
        // on a stream; nothing else calls start for a new song, so this is where playback begins.
        @Override
        public void onPrepared(MediaPlayer mp) {

            logger.d("----------onPrepared---------");
            // A song prepared successfully, so the local-file error skip count in onError starts
            // again from zero.
            errorRetryNum = 0;
            mIsPrepared = true;

            try {
                // If pause set isUserStop while the song was preparing, the player stays prepared
                // but is not started; a later play then starts it through doPlay.
                if (!isUserStop) {// 如果此时没有停止
                    if (lastPlayPosition > 0) {
                        logger.d("--------onPrepared---------lastPlayPosition--" + lastPlayPosition);
                        // Resumes at a position saved by seekTo before the player was ready, e.g.
                        // 90000 ms; once the seek finishes, mSeekCompleteListener clears
                        // lastPlayPosition.
                        mp.seekTo(lastPlayPosition); // 从暂停点开始
                        mp.start();
                    } else {
                        mp.start();
                        lastPlayPosition = 0;
                    }
                    // Tells listeners the song changed and refreshes the control notification with
                    // the new title and button state.
                    sendPreparedListener();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    // ----播放完成监听
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        // Moves to the next song according to the play mode, but only if the player was still
        // marked playing; a completion after pause or stop only sends the complete event.
        @Override
        public void onCompletion(MediaPlayer mp) {
            logger.d("---------------onCompletion--------------------");
            try {
                sendPlayComplete();
                // 播放结束后，根据播放模式继续播放
                if (mIsInPlayState) {// 如果此时仍是播放状态
                    // Cleared before choosing the next song; doPlayIndex sets it again when the
                    // new source is loaded.
                    mIsInPlayState = false;
                    if (mPlayMode == MusicConstants.PLAY_MODE_LOOP_ALL) {
                        playNext();
                    } else if (mPlayMode == MusicConstants.PLAY_MODE_RANDOM) {
                        Random rd = new Random();
                        logger.e("-------------------------越界了吗---------------------:" + servicePlayList.size());
                        // Picks any index from 0 to size-1, the current song included; with 5
                        // songs it is one of 0 to 4.
                        int index = rd.nextInt(servicePlayList.size());
                        playIndex(index);
                    } else {
                        // The index is the same as before, so playIndex keeps lastPlayPosition
                        // instead of clearing it.
                        playIndex(mPlayIndex);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    };

    // ----播放错误监听
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        // Recovers from a playback failure, but only while in play state: it stops and rebuilds
        // the player, then chooses a path. For online songs with no network it reports an error.
        // For online songs with a network it plays the next song that has a local file. For local
        // songs it skips forward until errorRetryNum reaches size-1. Anything else reports an
        // error. Both returns give false.
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            logger.d("---------------onError--------------------");
            try {
                if (!mIsInPlayState) {
                    logger.d("---不在播放状态直接返回---------");
                } else {
                    // stop releases the failed player and sets mMediaPlayer to null; initPlayer
                    // then puts a fresh one in place so later calls have a player to use.
                    stop();

                    mIsInPlayState = false;
                    initPlayer();// 重新初始化
                    if (mCurrentCategory != null && !mCurrentCategory.getCatalogId().equalsIgnoreCase(MusicConstants.CATEGORY_ID_LOCAL)
                            && NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
                        sendNetErrorListener();
                        showToastMsg(R.string.music_play_net_fail);
                    } else if (mCurrentCategory != null && !mCurrentCategory.getCatalogId().equalsIgnoreCase(MusicConstants.CATEGORY_ID_LOCAL)) {
                        // 播放在线音乐。若有缓存，则播放缓存音乐，没有，则提示音乐播放失败
                        if (servicePlayList != null && servicePlayList.size() > 0) {
                            // 如果当前是最后一首，则从头开始进行检索。否则从下一首开始
                            int temIndex;
                            // Makes the circular search start right after the current song. With 4
                            // songs and mPlayIndex 3, mPlayIndex becomes -1 and the scan covers
                            // 0,1,2,3. With mPlayIndex 1 it covers 2,3,0,1, and the wrap comes
                            // from the check at the top of the loop.
                            if ((mPlayIndex + 1) >= servicePlayList.size()) {
                                // 证明是最后一首。从头一首开始
                                mPlayIndex = -1;
                            }
                            temIndex = mPlayIndex + 1;
                            for (int i = 0; i < servicePlayList.size(); i++) {
                                logger.d("--------------temIndex---------------" + temIndex);
                                if (temIndex > (servicePlayList.size() - 1)) {
                                    temIndex = 0;
                                }
                                if (FileUtils.isLocalExist(servicePlayList.get(temIndex))) {
                                    // 找到可播放的音乐
                                    playIndex(temIndex);
                                    // Returns early, so no error event and no toast go out when a
                                    // cached song was found.
                                    return false;
                                }
                                temIndex++;
                            }
                        }
                        sendNetErrorListener();
                        showToastMsg(R.string.music_play_fail);
                    } else if (servicePlayList != null && (errorRetryNum < servicePlayList.size() - 1)) {
                        // 播放本地音乐
                        if ((mPlayIndex) < servicePlayList.size() - 1) {
                            // With 5 local songs, up to 4 failures in a row each skip forward,
                            // wrapping from the last index to 0; the fifth falls through to the
                            // error branch.
                            errorRetryNum++;
                            playIndex(mPlayIndex + 1);
                        } else {
                            errorRetryNum++;
                            playIndex(0);
                        }
                    } else {
                        // Reset so that a later failure chain gets its full quota of skips again.
                        errorRetryNum = 0;
                        sendNetErrorListener();
                        showToastMsg(R.string.music_play_net_fail);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    // -----跳转完毕监听
    MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        // Runs after both the resume seek in onPrepared and a user seekTo. seekTo clears
        // isUserStop, so a seek made while paused also resumes playback here.
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            logger.d("--------------onSeekComplete---------------");
            if (!isUserStop) {
                pauseToplay();
                // The resume position has been used, so it is cleared to keep the next prepare
                // from seeking again.
                lastPlayPosition = 0;
                sendPreparedListener();
            }
        }
    };

    // ==========================================广播监听
    // =========================================================
    BroadcastReceiver mBroadCBroadcastReceiver = new BroadcastReceiver() {
        // Handles every action registered in initPlayer's filters. The download button codes 1, 2
        // and 3 passed to doNotifiBtnClick stand for pause, continue and cancel.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            logger.e("-----------------action -----------------------------" + action);
            if (MusicConstants.NOTIFI_DOWNLOAD_PAUSE.equals(action)) {
                logger.d("Comm.MUSIC_NOTIFI_PAUSE----" + intent.getStringExtra("itemUrl"));
                // Pause pressed on a download notification; the item is found by the "itemUrl"
                // extra.
                doNotifiBtnClick(intent, 1);
            } else if (MusicConstants.NOTIFI_DOWNLOAD_CONTINUE.equals(action)) {
                logger.d("---------------------Comm.MUSIC_NOTIFI_CONTINUE-------------------------");
                doNotifiBtnClick(intent, 2);
            } else if (MusicConstants.NOTIFI_DOWNLOAD_CANCEL.equals(action)) {
                logger.d("---------------------Comm.MUSIC_NOTIFI_CANCEL-------------------------");
                doNotifiBtnClick(intent, 3);
            } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // When the network is lost, the running download is suspended; when it returns,
                // wakeSuspendTask restarts the task kept in BindingContainer.
                if (NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
                    logger.e("------------------net disconnected--------------------");// 断网情况下挂起下载
                    DownloadTask task = Downloader.getDownloader().getCurrentRunningTask();
                    if (task != null) {
                        logger.i("-----------------挂起正在下载的任务-----------------");
                        task.suspendTask();
                    }
                } else {
                    // 唤醒挂起的任务
                    wakeSuspendTask();
                    logger.e("------------------net connected------------------");
                }
            } else if (NOTIFI_TO_PLAY.equals(action)) {
                String path = intent.getStringExtra("path");
                // Matches the finished file's path against the local song list; if there are no
                // local songs or no match, nothing plays.
                mLocalList = mDBController.getLocalList();

                if (mLocalList.size() == 0)
                    return;
                MusicItem item = null;
                for (int i = 0; i < mLocalList.size(); i++) {
                    if (path.equals(mLocalList.get(i).getFilePath())) {
                        item = mLocalList.get(i);
                        break;
                    }
                }
                if (item != null) {
                    // Plays the downloaded song as a one-item list and pushes that list into
                    // MusicController, because playIndex reloads its list from there.
                    servicePlayList = new ArrayList<MusicItem>();
                    servicePlayList.add(item);

                    mCatetoryId = "";

                    MusicController.getInstance().setPlayList(servicePlayList);

                    try {
                        // The category is set to local first, so a failure in this song takes
                        // onError's local branch instead of the online one.
                        mCurrentCategory = new MusicCategoryItem(MusicConstants.CATEGORY_ID_LOCAL);
                        playIndex(0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            else if (MusicConstants.NOTIFI_PLAY.equals(action)) {
                try {
                    // The play button toggles: a user pause also gives up audio focus, and play
                    // asks for it again.
                    if (isPlaying()) {
                        pause(true);
                    } else {
                        play();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (MusicConstants.NOTIFI_PLAY_NEXT.equals(action)) {
                try {
                    playNext();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (MusicConstants.NOTIFI_PLAY_CLOSE.equals(action)) {
                try {
                    // stop sets the player to null first, so the showPlayControlNotifi inside
                    // sendPreparedListener posts nothing; the cancel then removes the control
                    // notification, which uses the same id, -100001.
                    stop();
                    sendPreparedListener();
                    NotificationManager notificaManager = (NotificationManager) MobileApplication
                            .getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificaManager.cancel(-100001);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (MusicConstants.NOTIFI_SWITCH_MUSIC_UI.equals(action)) {
                Intent musicIntent = new Intent(mContext, MusicActivity.class);
                // NEW_TASK is needed because the activity is started from the application context
                // and not from an activity.
                musicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MusicPlayerService.this.mContext.startActivity(musicIntent);
                // Closes the notification shade after the tap opens the music screen.
                collapseStatusBar(MusicPlayerService.this.mContext);
            }
        }
    };

    /**
     * Maps audio focus changes to playback. A permanent gain plays. A loss or a transient loss
     * pauses and gives up focus. A duckable transient loss pauses only if a song is playing and
     * keeps focus, because it passes false.
     */
    AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            logger.d("------------音源变化了：" + focusChange);
            switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // 获得焦点
                logger.d("-----获得了焦点，自动播放-------------");
                try {
                    MusicPlayerService.this.play();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // 焦点丢失
                logger.d("-----失去了焦点，停止播放-------------");
                try {
                    MusicPlayerService.this.pause(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // 与其他可以共存，正在播放时暂停，不放弃焦点
                try {
                    if (MusicPlayerService.this.isPlaying()) {
                        MusicPlayerService.this.pause(false);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // 暂时性的失去了焦点。
                try {
                    MusicPlayerService.this.pause(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            }

        }
    };

    // 初始化服务
    public void create() {
        // Sets the shared fields before anything else; the later steps and every playback method
        // use mContext, mAudioManager, mDBController and mDispatcher.
        mContext = MobileApplication.getInstance();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        this.mDBController = MusicDBControllerImplement.getInstance();
        this.mDispatcher = MobileApplication.getInstance().getMusicDispatcher();

        // 初始化播放
        this.mCurrentCategory = MusicDBControllerImplement.getInstance().getCurrentCategory();

        // Restores the index that playIndex and doPlayIndex save under "PlayIndex", so the last
        // song can be picked up after a restart.
        this.mPlayIndex = FileUtils
            .getIntFromPrefer(MusicConstants.MUSIC_LOCAL_CACHE_PARAMS, "PlayIndex");
        logger.d("------------prefer中获取当前播放位置:" + mPlayIndex);
        // Failures are swallowed and the list stays null; getCurrentMusicItem later fills it from
        // the controller or the local database list.
        try {
            servicePlayList = MobileApplication.getInstance().getMusicController().getDBController()
                .getPlayList();
        } catch (Exception e) {
        }
        // 网络 广播接受者注册
        initFilter();
        // 播放初始化
        mPlayMode = getPlayModeParam();

        // 下载Item
        loadDownloadTasks();
        // 显示通知栏
        showPlayControlNotifi(true);
    }

    // 注册事件监听
    public void regesterEventListener() {
        // Kept apart from create; destroy removes both this download listener and the HTTP
        // listeners.
        MusicController.getInstance().regesterDLEvent(this);
        regesterHttpEvent();
    }

    // 加载下载列表
    private void loadDownloadTasks() {
        // Reloads unfinished downloads on a background thread so the database query stays off the
        // caller's thread.
        logger.d("-----------------------loadDownloadTasks----------------------");
        // 加载数据库中的下载对象
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DownloadItem> list = mDBController.getUnFinishedDownloads();
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        DownloadItem item = list.get(i);
                        // Records without a download URL are skipped; the rest are marked
                        // submitted and passed to Downloader.loadTaskOnly.
                        if (!FileUtils.isTextEmpty(item.getUrlDownload())) {
                            item.setStatus(DownloadItem.DOWNLOAD_STATUS_SUBMITED);
                            Downloader.getDownloader().loadTaskOnly(item);
                        }
                    }
                }
            }
        }).start();

    }

    // 唤醒挂起的任务(网络恢复的时候唤醒)
    private void wakeSuspendTask() {
        logger.d("-----------------------wakeSuspendTask----------------------");
        // The receiver calls this when connectivity returns; if no task was suspended, it does
        // nothing.
        DownloadTask susTask = BindingContainer.getInstance().getSuspendDownloadTask();
        if (susTask != null) {
            Downloader.getDownloader().beginTask(susTask);
        }
    }

    /**
     * Two filters are needed because the media scanner broadcast carries a file URI, and a filter
     * with no data scheme does not match an intent that has data; the scanner action therefore
     * gets its own filter with the "file" scheme.
     */
    private void initFilter() {
        // 下载通知栏按钮过滤器
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(MusicConstants.NOTIFI_DOWNLOAD_PAUSE);
        mFilter.addAction(MusicConstants.NOTIFI_DOWNLOAD_CONTINUE);
        mFilter.addAction(MusicConstants.NOTIFI_DOWNLOAD_CANCEL);
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        mFilter.addAction(NOTIFI_TO_PLAY);

        mFilter.addAction(MusicConstants.NOTIFI_PLAY);
        mFilter.addAction(MusicConstants.NOTIFI_PLAY_NEXT);
        mFilter.addAction(MusicConstants.NOTIFI_PLAY_CLOSE);
        mFilter.addAction(MusicConstants.NOTIFI_SWITCH_MUSIC_UI);
        // 媒体状态过滤
        IntentFilter mFileFilter = new IntentFilter();
        mFileFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        mFileFilter.addDataScheme("file");

        // 注册广播
        // The notification actions come only from this app's own pending intents, and the network
        // change from the system.
        MobileApplication.registerInternalReceiver(mContext, mBroadCBroadcastReceiver, mFilter);
        // Both registrations use the same receiver object, so the actions of both filters all
        // arrive in one onReceive.
        mContext.registerReceiver(mBroadCBroadcastReceiver, mFileFilter);
    }

    /**
     * Subscribes to six HTTP events; unRegeserHttpEvent removes the same six, and the two lists
     * have to stay matched.
     */
    private void regesterHttpEvent() {
        // 注册请求监听

        MusicController controller = MobileApplication.getInstance().getMusicController();

        controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_SUCCESS, this);
        controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_FAIL, this);
        controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_FAV_LIST_SUCCESS, this);
        controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_FAV_LIST_FAIL, this);
        controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS, this);
        controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS, this);
    }

    private void unRegeserHttpEvent() {
        MusicController controller = MobileApplication.getInstance().getMusicController();

        controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_SUCCESS, this);
        controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_FAIL, this);
        controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_FAV_LIST_SUCCESS, this);
        controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_FAV_LIST_FAIL, this);
        controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS, this);
        controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS, this);

    }

    /** 网络缓冲监听 */
    private void sendNetBufferingUpdateListener(int percent) {
        // The percent is boxed as the message object, and listeners read it from msg.obj.
        Message msg = mDispatcher
            .obtainMessage(MusicDispatcherEventEnum.PLAYER_EVENT_BUFFER_UPDATE, Integer.valueOf(percent));
        mDispatcher.dispatchMessage(msg);
    }

    /**
     * Every playback state change goes through here: it clears the song-changing flag, sends
     * SONG_CHANGE, and re-posts the control notification unless the music screen is on top or
     * there is no player.
     */
    private void sendPreparedListener() {
        logger.w("----------------sendPreparedListener------------------ ");
        mIsSongChanging = false;
        Message msg = mDispatcher.obtainMessage(MusicDispatcherEventEnum.PLAYER_EVENT_SONG_CHANGE);
        mDispatcher.dispatchMessage(msg);
        showPlayControlNotifi(true);
    }

    /** 停止播放并通知网络错误 */
    private void sendNetErrorListener() {
        try {
            // Stops first, so listeners that handle the error already see a stopped player.
            stop();
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        Message msg = mDispatcher.obtainMessage(MusicDispatcherEventEnum.PLAYER_EVENT_ERROR);
        mDispatcher.dispatchMessage(msg);
    }

    private void sendPlayComplete() {
        Message msg = mDispatcher.obtainMessage(MusicDispatcherEventEnum.PLAYER_EVENT_COMPLETE);
        mDispatcher.dispatchMessage(msg);
        // The notification is refreshed so the play button matches the ended song.
        showPlayControlNotifi(true);
    }

    // 初始化播放器
    private void initPlayer() {
        // Releases any old player before building a new one, because each song loads a fresh data
        // source into a new instance. mIsPrepared stays false until onPrepared runs for the new
        // one.
        logger.d("---------------------------initPlayer--------------");
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mIsPrepared = false;

        // 创建播放器对象，设置播放器监听
        mMediaPlayer = new SISPlayer();
        // All five listeners are attached again on every new player, since they belong to the
        // instance that gets released.
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);

    }

    // 停止播放器
    public void destroy() {
        // Saves the category first so create can restore it, then takes down the HTTP listeners,
        // the player, the download listener and the broadcast receiver.
        if (mCurrentCategory != null) {
            MusicDBControllerImplement.getInstance().saveCurrentCategory(mCurrentCategory);
        }
        unRegeserHttpEvent();
        try {
            stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        MusicController.getInstance().unRegesterDLEvent(this);

        MobileApplication.getInstance().unregisterReceiver(mBroadCBroadcastReceiver);
    }

    // ==========================================业务
    // ===========================================
    // 播放指定index
    @Override
    public boolean playIndex(int index) throws RemoteException {
        // Asks for audio focus first; if that fails, it still sends a prepared event so the UI
        // does not wait on a switch that never starts.
        if (!isRequestFocusSuccess()) {
            showToastMsg(R.string.music_play_fail);
            sendPreparedListener();
            logger.e("音源获取失败，无法播放");
        } else {
            isUserStop = false;
            logger.d("------------mediaservice play index " + index);

            // Reloads the list from MusicController on each call, so a list replaced elsewhere is
            // picked up before the index is checked.
            servicePlayList = MusicController.getInstance().getPlayList();
            if (servicePlayList != null && servicePlayList.size() > 0) {
                int lastIndex = mPlayIndex;
                // An index past the end falls back to the first song; with 3 songs, index 5
                // becomes 0.
                if (index >= servicePlayList.size()) {// 超出范围默认播放第一首
                    mPlayIndex = 0;
                } else {
                    mPlayIndex = index;
                }
                FileUtils.savaIntToPrefer(MusicConstants.MUSIC_LOCAL_CACHE_PARAMS, "PlayIndex", mPlayIndex); 
                MusicItem item = servicePlayList.get(mPlayIndex);
                boolean temIsLoaclExist = FileUtils.isLocalExist(item);
                // Songs with no local file need the network, so they are refused when there is
                // none, or when the connection is mobile and the mobile online-play setting is
                // off.
                if (!temIsLoaclExist) {
                    if (NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
                        // 无网络，提示失败，并跳出
                        sendNetErrorListener();
                        showToastMsg(R.string.music_play_net_fail);
                        mIsSongChanging = false;
                        sendPreparedListener();
                        return false;
                    }
                    // 手机网络下，不能访问网络歌曲。提示，跳出
                    if (NetUtil.isMobileNet()
                            && !SharedPreferenceSettings.getInstance(mContext)
                                .getNetworkMobileOnlinePlayer()) {
                        // The song is not played; the prepared event lets the UI leave its loading
                        // state.
                        showToastMsg(R.string.music_play_local_only);
                        sendPreparedListener();
                        return false;
                    }
                }

                mIsSongChanging = true;// 开始切歌

                // 播放指定歌曲，清空歌曲加载的进度。否则使用上次进度
                if (lastIndex != index) {// 不同首歌曲，清除进度
                    lastPlayPosition = 0;
                    mPlayIndex = index;
                }
                // Loading happens on a worker thread, so true only means playback was handed off,
                // not that the song started.
                doPlayIndex(mPlayIndex);
                return true;
            } else {
                // 无音乐，暂停
                logger.w("playIndex:index error");
                // With an empty list there is no current song; it pauses and sends the event so
                // listeners show nothing playing.
                mCurrentMusicItem = null;// 没有任何歌曲在播放列表中
                try {
                    this.pause(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendPreparedListener();
            }

        }
        return false;
    }

    /**
     * Falls back to the download record for the song id and uses its file name only if that file
     * exists; otherwise it returns an empty string.
     */
    private String getLocalPath(MusicItem music) {
        String localPath = "";
        DownloadItem item = mDBController.getDownload(music.getSongId());
        if (item != null && FileUtils.isFileExists(item.getFileName())) {
            localPath = item.getFileName();
        }
        return localPath;
    }

    /** 播放 */
    @Override
    public void play() throws RemoteException {
        // Clears the user-stop flag before the focus check, so a pending prepare may start even if
        // focus is refused here.
        isUserStop = false;
        if (!isRequestFocusSuccess()) {
            showToastMsg(R.string.music_play_fail);
            logger.e("音源获取失败，无法播放");
        } else {

            // Without a current song, or with an online-only song and no network, it reports an
            // error instead of calling doPlay.
            if (mCurrentMusicItem != null) {
                if (!FileUtils.isLocalExist(mCurrentMusicItem)
                        && NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
                    sendNetErrorListener();
                    showToastMsg(R.string.music_play_net_fail);
                } else {
                    doPlay();
                }
            } else {
                sendNetErrorListener();
                showToastMsg(R.string.music_play_fail);
            }
        }
    }

    @Override
    public synchronized void pause(boolean isFromUser) throws RemoteException {

        isUserStop = true;
        mIsInPlayState = false;
        if (mMediaPlayer != null && mIsPrepared) {
            logger.d("-----------w-----------pause time start:"
                    + System.currentTimeMillis());
            mMediaPlayer.pause();// 暂停后再通知

            sendPreparedListener();
            logger.d("-----------w-----------pause time end:" + System.currentTimeMillis());
        }
        if (isFromUser) {
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
    }

    // 停止
    @Override
    public synchronized void stop() throws RemoteException {

        // stop and reset run only on a prepared player, but release always runs. Afterwards
        // mMediaPlayer is null, so getMediaSessionId returns -1 and showPlayControlNotifi posts
        // nothing until the next load.
        mIsInPlayState = false;
        if (mMediaPlayer != null) {
            try {
                if (mIsPrepared) {
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
                mIsPrepared = false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /** 播放下个音乐 */
    @Override
    public void playNext() throws RemoteException {
        // Steps forward with wrap-around, e.g. 3 songs and index 2 give 3, which wraps to 0; in
        // random mode any index may come up, the current one included.
        int index = mPlayIndex + 1;// 当前播放Index recurrent

        logger.d("--------------playNext-------------" + servicePlayList.size());
        if (mPlayMode == MusicConstants.PLAY_MODE_RANDOM) {
            Random rd = new Random();
            index = rd.nextInt(servicePlayList.size());
        } else if (index >= servicePlayList.size()) {
            index = 0;
        }

        try {
            logger.d("============MSG_PLAY=====");
            playIndex(index);// 重头播放
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** 播放上个音乐 */
    @Override
    public void playPre() throws RemoteException {
        // Steps back with wrap-around, e.g. index 0 gives -1, which becomes size-1; random mode
        // picks any index just as playNext does.
        int index = mPlayIndex - 1;
        if (mPlayMode == MusicConstants.PLAY_MODE_RANDOM) {
            Random rd = new Random();
            index = rd.nextInt(servicePlayList.size());
        } else if (index < 0) {
            index = servicePlayList.size() - 1;
        }
        try {
            logger.d("============MSG_PLAY=====");
            playIndex(index);// 重头播放
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    // ==========================================
    // =====================================================
    @Override
    public boolean isPlaying() throws RemoteException {
        // Reports the service's play-state flag, not a query of the media player.
        return mIsInPlayState;
    }

    /** 获取播放模式的int值 */
    @Override
    public int getPlayMode() throws RemoteException {
        // Reads the saved mode each time and overwrites mPlayMode, so a mode set with isSave false
        // is replaced by the saved one on the next call here.
        mPlayMode = getPlayModeParam();
        return mPlayMode;
    }

    @Override
    public void setPlayMode(int mode, boolean isSave) throws RemoteException {
        mPlayMode = mode;
        if (isSave) {
            savePlayModeParam(mPlayMode);
        }
    }

    /**
     * Stored under "play_mode" in the music cache preferences; loop-all is used when nothing has
     * been saved.
     */
    private int getPlayModeParam() {
        SharedPreferences settings = MobileApplication.getInstance().getSharedPreferences(
            MusicConstants.MUSIC_LOCAL_CACHE_PARAMS, Context.MODE_PRIVATE);

        return settings.getInt("play_mode", MusicConstants.PLAY_MODE_LOOP_ALL);
    }

    private void savePlayModeParam(int mode) {
        SharedPreferences settings = MobileApplication.getInstance().getSharedPreferences(
            MusicConstants.MUSIC_LOCAL_CACHE_PARAMS, Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is on disk before the call returns.
        settings.edit().putInt("play_mode", mode).commit();
    }

    @Override
    public int getPlayIndex() throws RemoteException {
        return mPlayIndex;
    }

    /** 使歌曲跳跃至指定处 */
    @Override
    public void seekTo(int pos) throws RemoteException {
        // Clearing isUserStop means the seek's completion listener resumes playback, even after a
        // pause.
        logger.d("----------------------seekTo-----------------:" + pos);
        isUserStop = false;
        try {
            // Before the player is ready, the position is saved and used by onPrepared once
            // preparation finishes.
            if (isPrepared()) {
                mMediaPlayer.seekTo(pos);
            } else {
                lastPlayPosition = pos;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCurrentPosition() throws RemoteException {
        // Returns 0 when there is no prepared player, and also on any exception, which is
        // swallowed.
        int i = 0;
        try {
            if (mMediaPlayer != null && mIsPrepared) {
                i = mMediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
        }
        return i;
    }

    @Override
    public int getDuration() throws RemoteException {
        // Keeps the last duration it read, so after stop it still returns the previous song's
        // length instead of 0.
        try {
            if (mMediaPlayer != null && mIsPrepared) {
                lastDuration = mMediaPlayer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastDuration;
    }

    @Override
    public MusicItem getMusicItem(int index) throws RemoteException {
        // An index out of range, negative included, gives null instead of an exception.
        return index >= 0 && index < servicePlayList.size() ? servicePlayList.get(index) : null;
    }

    @Override
    public MusicItem getCurrentMusicItem() throws RemoteException {
        // Rebuilds the current song after a restart: it takes the saved index, then the list from
        // the service, the controller or the local database in that order, and pushes a database
        // list back into the controller. It returns null if the index is negative or the list is
        // too short.
        if (mCurrentMusicItem == null) {
            mPlayIndex = FileUtils.getIntFromPrefer(MusicConstants.MUSIC_LOCAL_CACHE_PARAMS,
                "PlayIndex");
            logger.d("------------prefer中获取当前播放位置:" + mPlayIndex);
            if (mPlayIndex < 0)
                return null;

            if (servicePlayList == null || servicePlayList.size() == 0) {
                servicePlayList = MusicController.getInstance().getPlayList();
            }
            if (servicePlayList == null || servicePlayList.size() == 0) {
                servicePlayList = mDBController.getLocalList();
                MusicController.getInstance().setPlayList(servicePlayList);
            }
            if (servicePlayList != null && servicePlayList.size() > mPlayIndex) {
                mCurrentMusicItem = servicePlayList.get(mPlayIndex);
                sendPreparedListener();
            }

        }
        return mCurrentMusicItem;
    }

    // =========================== 通知栏操作 ===================================
    private void showDownloadingNotifi(DownloadItem item) {
        // Shows the progress layout with pause and cancel buttons. Each PendingIntent uses the
        // item's notification id as its request code, and the pause, continue and cancel intents
        // differ by action, so each item and each button gets its own intent.
        if (item != null && isShowNotifi) {

            Notification notifi = prepareNotifi(true, item);
            notifi.contentView.setViewVisibility(R.id.notifi_status, View.VISIBLE);
            notifi.contentView.setViewVisibility(R.id.notifi_cancel, View.VISIBLE);
            notifi.contentView.setViewVisibility(R.id.notifi_progress, View.VISIBLE);
            notifi.contentView.setViewVisibility(R.id.notifi_number_percent, View.VISIBLE);
            notifi.contentView.setViewVisibility(R.id.notifi_result_text, View.GONE);
            notifi.contentView.setViewVisibility(R.id.notifi_file_progress, View.VISIBLE);

            notifi.contentView.setProgressBar(R.id.notifi_progress, DOWNLOAD_MAX_PROGRESS,
                item.getProgress(), false);
            notifi.contentView.setTextViewText(R.id.notifi_file_name, item.getSongName());
            notifi.contentView.setTextViewText(R.id.notifi_number_percent, item.getProgress() + "%");
            // A tap on the status icon sends the pause broadcast for this item's URL.
            notifi.contentView.setOnClickPendingIntent(R.id.notifi_status, receivePauseIntent(item));
            notifi.contentView
                .setOnClickPendingIntent(R.id.notifi_cancel, receiveCancelIntent(item));
            notifi.contentView
                .setImageViewResource(R.id.notifi_status, R.drawable.notifi_status_pause_bg);
            // 设置删除事件，删除通知栏内容，不删除item
            Intent delIntent = new Intent(NOTIFI_DELETE);

            // Swiping the notification away only sends NOTIFI_DELETE; the download record is left
            // as it is.
            notifi.deleteIntent = PendingIntent.getBroadcast(mContext, item.getNotifiId(),
                delIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mNotificationManager.notify(item.getNotifiId(), notifi);
            logger.e("------------------notifiId--------------------------" + item.getNotifiId());
        }
    }

    private void showPauseNotifi(DownloadItem item) {
        if (item != null && isShowNotifi) {
            // The same layout as the progress view, but the status button now sends continue and
            // shows the continue icon.
            Notification notifi = prepareNotifi(true, item);

            notifi.contentView.setViewVisibility(R.id.notifi_status, View.VISIBLE);
            notifi.contentView.setViewVisibility(R.id.notifi_cancel, View.VISIBLE);
            notifi.contentView.setViewVisibility(R.id.notifi_progress, View.VISIBLE);
            notifi.contentView.setViewVisibility(R.id.notifi_number_percent, View.VISIBLE);
            notifi.contentView.setViewVisibility(R.id.notifi_result_text, View.GONE);
            notifi.contentView.setViewVisibility(R.id.notifi_file_progress, View.VISIBLE);

            notifi.contentView.setTextViewText(R.id.notifi_file_name, item.getSongName());

            notifi.contentView.setProgressBar(R.id.notifi_progress, DOWNLOAD_MAX_PROGRESS,
                item.getProgress(), false);
            notifi.contentView.setTextViewText(R.id.notifi_number_percent, item.getProgress() + "%");
            notifi.contentView
                .setOnClickPendingIntent(R.id.notifi_status, receiveContinueIntent(item));
            notifi.contentView
                .setOnClickPendingIntent(R.id.notifi_cancel, receiveCancelIntent(item));
            notifi.contentView.setImageViewResource(R.id.notifi_status,
                R.drawable.notifi_status_continue_bg);
            // 设置删除事件，删除通知栏内容，不删除item
            Intent delIntent = new Intent(NOTIFI_DELETE);

            notifi.deleteIntent = PendingIntent.getBroadcast(mContext, item.getNotifiId(),
                delIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mNotificationManager.notify(item.getNotifiId(), notifi);
        }
    }

    private void showFinishNotifi(DownloadItem item) {
        if (item != null && isShowNotifi) {
            // 删除监听的通知
            BindingContainer.getInstance().removeNotifi(item.getNotifiId());
            Notification notifi = prepareNotifi(false, item);
            notifi.contentView.setViewVisibility(R.id.notifi_status, View.GONE);
            notifi.contentView.setViewVisibility(R.id.notifi_cancel, View.GONE);
            notifi.contentView.setViewVisibility(R.id.notifi_progress, View.GONE);
            notifi.contentView.setViewVisibility(R.id.notifi_number_percent, View.GONE);
            notifi.contentView.setViewVisibility(R.id.notifi_result_text, View.VISIBLE);
            notifi.contentView.setViewVisibility(R.id.notifi_file_progress, View.GONE);

            notifi.contentView.setTextViewText(R.id.notifi_file_name, item.getSongName());
            notifi.contentView.setTextViewText(R.id.notifi_result_text,
                MobileApplication.getInstance().getString(R.string.music_download_complete));
            // Tapping the finished notification broadcasts NOTIFI_TO_PLAY with the file path, and
            // the receiver plays that file.
            Intent resultIntent = new Intent(NOTIFI_TO_PLAY);
            resultIntent.putExtra("path", item.getFileName());

            notifi.contentIntent = PendingIntent.getBroadcast(mContext, item.getNotifiId(),
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mNotificationManager.notify(item.getNotifiId(), notifi);
        }
    }

    /**
     * Shows a failure message picked by failType, with continue and cancel buttons; sdcard and
     * space codes have their own text and every other code gets the generic failure text.
     */
    private void showFailNotifi(DownloadItem item, int failType) {
        if (item != null && isShowNotifi) {

            Notification notifi = prepareNotifi(true, item);

            notifi.contentView.setViewVisibility(R.id.notifi_status, View.VISIBLE);
            notifi.contentView.setViewVisibility(R.id.notifi_cancel, View.VISIBLE);
            notifi.contentView.setViewVisibility(R.id.notifi_progress, View.GONE);
            notifi.contentView.setViewVisibility(R.id.notifi_number_percent, View.GONE);
            notifi.contentView.setViewVisibility(R.id.notifi_result_text, View.VISIBLE);
            notifi.contentView.setViewVisibility(R.id.notifi_file_progress, View.GONE);

            notifi.contentView.setTextViewText(R.id.notifi_file_name, item.getSongName());

            notifi.contentView
                .setOnClickPendingIntent(R.id.notifi_status, receiveContinueIntent(item));
            notifi.contentView
                .setOnClickPendingIntent(R.id.notifi_cancel, receiveCancelIntent(item));
            notifi.contentView.setImageViewResource(R.id.notifi_status,
                R.drawable.notifi_status_continue_bg);
            if (failType == DownloadItem.DOWNLOAD_ERROR_CODE_NO_SDCARD) {// sd卡不可达
                notifi.contentView
                    .setTextViewText(
                        R.id.notifi_result_text,
                        MobileApplication.getInstance().getString(
                            R.string.music_download_no_sd));
            } else if (failType == DownloadItem.DOWNLOAD_ERROR_CODE_NO_SPACE) {// sd卡空间不足
                notifi.contentView.setTextViewText(R.id.notifi_result_text,
                    MobileApplication.getInstance()
                        .getString(R.string.music_download_no_space));
            } else {

                notifi.contentView.setTextViewText(R.id.notifi_result_text,
                    MobileApplication.getInstance()
                        .getString(R.string.music_download_fail));
            }

            mNotificationManager.notify(item.getNotifiId(), notifi);

        }
    }

    private void showWaitingNotifi(DownloadItem item) {
        if (item != null && isShowNotifi) {
            Notification notifi = prepareNotifi(true, item);
            // Sets a ticker; only the cancel button is shown while the item waits in the queue.
            notifi.tickerText = "准备下载音乐" + item.getSongName();

            notifi.contentView.setViewVisibility(R.id.notifi_status, View.GONE);
            notifi.contentView.setViewVisibility(R.id.notifi_cancel, View.VISIBLE);
            notifi.contentView.setViewVisibility(R.id.notifi_progress, View.GONE);
            notifi.contentView.setViewVisibility(R.id.notifi_file_progress, View.GONE);

            notifi.contentView.setViewVisibility(R.id.notifi_number_percent, View.GONE);
            notifi.contentView.setViewVisibility(R.id.notifi_result_text, View.VISIBLE);
            notifi.contentView.setTextViewText(R.id.notifi_file_name, item.getSongName());

            notifi.contentView.setTextViewText(R.id.notifi_result_text,
                MobileApplication.getInstance().getString(R.string.music_download_wait));
            notifi.contentView.setOnClickPendingIntent(R.id.notifi_cancel, receiveCancelIntent(item));
            // 设置删除事件，删除通知栏内容，不删除item
            Intent delIntent = new Intent(NOTIFI_DELETE);
            notifi.deleteIntent = PendingIntent.getBroadcast(mContext, item.getNotifiId(),
                delIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotificationManager.notify(item.getNotifiId(), notifi);
        }
    }

    private void deleteNotifi(int id) {
        // Gets the manager when first needed, because this can run before any notification was
        // posted in this instance.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) MobileApplication.getInstance()
            .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationManager.cancel(id);
    }

    /**
     * The receiver finds the task by the "itemUrl" extra; using the notification id as the request
     * code keeps one item's intent from replacing another's.
     */
    private PendingIntent receivePauseIntent(DownloadItem item) {
        Intent intent = new Intent();
        intent.setAction(MusicConstants.NOTIFI_DOWNLOAD_PAUSE);
        intent.putExtra("itemUrl", item.getUrlDownload());
        PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, item.getNotifiId(),
            intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

    private PendingIntent receiveContinueIntent(DownloadItem item) {
        Intent intent = new Intent();
        intent.setAction(MusicConstants.NOTIFI_DOWNLOAD_CONTINUE);
        intent.putExtra("itemUrl", item.getUrlDownload());
        PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, item.getNotifiId(),
            intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

    private PendingIntent receiveCancelIntent(DownloadItem item) {
        Intent intent = new Intent();
        intent.setAction(MusicConstants.NOTIFI_DOWNLOAD_CANCEL);
        intent.putExtra("itemUrl", item.getUrlDownload());
        PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, item.getNotifiId(),
            intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;

    }

    /**
     * Reuses the notification cached in BindingContainer for the id. Only its flags are
     * reassigned, which replaces every earlier flag bit, and its content view keeps the old state;
     * this is why each show method sets the visibility of every view again. A new one is built
     * from the download layout and cached.
     */
    private Notification prepareNotifi(boolean ongo, DownloadItem item) {
        Notification notifi = BindingContainer.getInstance().getNotifi(item.getNotifiId());
        if (notifi != null) {// 如果存在则更新状态
            if (ongo) {
                notifi.flags = Notification.FLAG_ONGOING_EVENT;
            } else {
                notifi.flags = Notification.FLAG_AUTO_CANCEL;
            }
        } else {
            if (mContext == null) {
                mContext = MobileApplication.getInstance();
            }
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (ongo) {
                logger.d("--------------setOngoing---------------");
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
                mBuilder.setOngoing(true);
                // 设置图标
                mBuilder.setSmallIcon(R.drawable.pic_popup_down_list_icon_download);
                mBuilder.setContent(new RemoteViews(mContext.getPackageName(),
                        R.layout.notifi_dowloading));
                notifi = mBuilder.getNotification();
            } else {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
                mBuilder.setAutoCancel(true);
                // 设置图标
                mBuilder.setSmallIcon(R.drawable.pic_popup_down_list_icon_download);
                mBuilder.setContent(new RemoteViews(mContext.getPackageName(),
                        R.layout.notifi_dowloading));
                notifi = mBuilder.getNotification();
                logger.d("--------------setAutoCancel---------------");
                
            }
            BindingContainer.getInstance().addNotif(item.getNotifiId(), notifi);
        }
        return notifi;
    }

    // notifi btn click
    private void doNotifiBtnClick(Intent intent, int whick) {
        logger.v("-------------doNotifiBtnClick----------------");
        String url = intent.getStringExtra("itemUrl");
        // A missing or empty URL extra means the click is ignored.
        if (!TextUtils.isEmpty(intent.getStringExtra("itemUrl"))) {
            logger.v("---itemUrl----" + url);
            DownloadTask task = BindingContainer.getInstance().getDownloadTask(url);

            if (whick == 1) {
                logger.v("-------------task.pauseTask()----------------");
                if (task == null) {
                    DownloadItem item = mDBController.getDownloadByUrl(url);
                    if (item != null) {
                        deleteNotifi(item.getNotifiId());
                    }
                } else {
                    task.pauseTask();
                }
            } else if (whick == 2) {
                logger.v("-------------task.continueTask()----------------");
                if (task == null) {
                    DownloadItem item = mDBController.getDownloadByUrl(url);
                    if (item != null)
                        Downloader.getDownloader().submitTask(item);
                } else
                    Downloader.getDownloader().submitTask(task.getDlItem());
            } else if (whick == 3) {
                logger.v("-------------task.delTask()----------------");
                if (task == null) {
                    DownloadItem item = mDBController.getDownloadByUrl(url);
                    if (item != null) {
                        mDBController.removeDownloadFomDB(item.getSongId());
                        BindingContainer.getInstance().removeDownloadTask(url);
                        deleteNotifi(item.getNotifiId());
                        FileUtils.deleFile(item.getFileName() + DownloadTask.TAG_SUFFIX);// 删除未完成的临时文件
                    }
                } else {
                    DownloadItem item = task.getDlItem();
                    task.delTask();
                    mDBController.removeDownloadFomDB(item.getSongId());
                    deleteNotifi(item.getNotifiId());
                    FileUtils.deleFile(item.getFileName() + DownloadTask.TAG_SUFFIX);// 删除未完成的临时文件
                }

            }
        }
    }

    @Override
    public int getMediaSessionId() throws RemoteException {
        // -1 means there is no player, e.g. after stop.
        return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : -1;
    }
    @Override
    public boolean isPrepared() throws RemoteException {
        return mIsPrepared;
    }
    @Override
    public int getPlaylistCount() throws RemoteException {
        return servicePlayList != null ? servicePlayList.size() : 0;
    }
    @Override
    public boolean isMediaPlayerNull() throws RemoteException {
        return mMediaPlayer == null;
    }

    /** 是否有音乐可播放 */
    private boolean isHasMusicToplay() {
        try {
            if (!isPlaying()) {// 如果不在播放状态
                if (servicePlayList == null || servicePlayList.size() <= 0) {// 播放列表为空
                    // 判断本地是否有歌曲可播放
                    servicePlayList = mDBController.getLocalList();
                    if (servicePlayList == null || servicePlayList.size() <= 0) {
                        return false;
                    }
                }
            }
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Already playing: it only sends the event. Prepared but paused: it starts the player. Not
     * loaded: it loads the saved index, or clears the current song when the index is out of range.
     * Any exception, including a null play list, ends in stop.
     */
    private void doPlay() {
        try {
            if (isPlaying()) {
                sendPreparedListener();
            } else {
                if (mMediaPlayer != null && mIsPrepared) {
                    logger.e("------------继续播放-------------------");
                    mIsInPlayState = true;
                    mMediaPlayer.start();

                    sendPreparedListener();

                } else {
                    if (this.mPlayIndex >= 0 && servicePlayList.size() > mPlayIndex) {
                        logger.e("------------播放上次播放的音乐-------------------");

                        doPlayIndex(mPlayIndex);

                    } else {
                        mCurrentMusicItem = null;
                        logger.d("------------没有音乐可以播放-------------------");
                        sendPreparedListener();
                    }
                }
            }
        } catch (Exception e) {
            try {
                stop();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    // 播放已经确定可播放的歌曲
    private synchronized void doPlayIndex(final int index) {

        new Thread() {
            @Override
            public void run() {
                synchronized (MusicPlayerService.this) {

                if (servicePlayList != null && servicePlayList.size() > 0) {

                    // The range check is done again because the list may have changed between
                    // playIndex and this thread taking the lock.
                    if (index >= servicePlayList.size()) {// 超出范围默认播放第一首
                        mPlayIndex = 0;
                    } else {
                        mPlayIndex = index;
                    }
                    FileUtils.savaIntToPrefer(MusicConstants.MUSIC_LOCAL_CACHE_PARAMS, "PlayIndex", mPlayIndex); 
                    MusicItem item = servicePlayList.get(mPlayIndex);
                    logger.d("------------mediaservice play name " + item.getSongName() + "mPlayIndex:" + mPlayIndex);

                    try {
                        boolean isLocalExist = FileUtils.isLocalExist(item) ? true : false;

                        if (isLocalExist) {
                            // A local song with no path uses its download record's file, and the
                            // path is written back to the item for later plays.
                            String localPath = item.getFilePath();
                            if (FileUtils.isTextEmpty(localPath)) {
                                localPath = getLocalPath(item);
                            }
                            item.setFilePath(localPath);

                            initPlayer();
                            logger.d("playIndex  setDataSource file:" + localPath);
                            mMediaPlayer.setDataSource(localPath);
                            mCurrentMusicItem = item;
                            // Marked playing before prepare, so if prepare fails, onError sees
                            // play state and recovers instead of returning early.
                            mIsInPlayState = true;

                            // Prepares synchronously on this worker thread; playback itself starts
                            // in onPrepared, since nothing here calls start.
                            mMediaPlayer.prepare();// 准备MediaPlayer
                        } else {
                            String url = item.getUrlOnline();
                            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                                // A song without an http URL cannot play. With several songs it is
                                // removed and the next is tried; for [A,B,C] with B bad, the list
                                // becomes [A,C] and mPlayIndex goes 1 to 0, so playNext picks
                                // index 1, which is C.
                                if (servicePlayList != null && servicePlayList.size() != 1) { // 只有多首歌的时候才进行移除
                                    logger.d("这里移除了异常的音乐");
                                    servicePlayList.remove(index);
                                    mPlayIndex = mPlayIndex - 1;
                                    // playNext starts another doPlayIndex thread, which waits for
                                    // this one to release the monitor at the return below.
                                    playNext();
                                } else {
                                    mIsSongChanging = false;
                                    mCurrentMusicItem = item;
                                    sendPreparedListener();
                                    // 无法播放，提示失败，并跳出
                                    sendNetErrorListener();
                                    showToastMsg(R.string.music_play_net_fail);
                                }

                                return;
                            }
                            logger.d("------------url " + url);

                            long tick = System.currentTimeMillis();
                            initPlayer();
                            tick = System.currentTimeMillis() - tick;
                            logger.d("initPlayer() tick:" + tick);
                            logger.d("playIndex setDataSource url:" + url);
                            mMediaPlayer.setDataSource(url);
                            mCurrentMusicItem = item;
                            mIsInPlayState = true;
                            // Streams are prepared asynchronously, so onPrepared and
                            // onBufferingUpdate arrive later on their own.
                            mMediaPlayer.prepareAsync();
                        }
                    } catch (Exception e) {
                        // Any failure in loading goes through the same recovery as a player error,
                        // with what and extra both set to -1.
                        mIsSongChanging = false;
                        e.printStackTrace();
                        mCurrentMusicItem = null;
                        mOnErrorListener.onError(mMediaPlayer, -1, -1);
                    }

                } else {
                    // 无音乐，暂停
                    logger.w("playIndex:index error");
                    mCurrentMusicItem = null;// 没有任何歌曲在播放列表中
                    try {
                        pause(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendPreparedListener();
                }
                }
            }
        }.start();
    }

    @Override
    public boolean isSongChanging() throws RemoteException {
        return mIsSongChanging;
    }

    // 暂停续播与从头开始播放
    private void pauseToplay() {
        try {
            if (isPrepared()) {
                logger.i("-------------------暂停继续--------------------------");
                play();
            } else {
                logger.i("-------------------从头开始播放--------------------------");
                int index = getPlayIndex();
                if (index != -1)
                    playIndex(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 处理下载事件，更新通知栏
    @Override
    public void handleDLEvent(Message msg) {
        // Messages without an item are ignored. Complete, failed, no-sdcard and no-space also send
        // a toast through handler; delete removes the file and its notification; clear sets the
        // flag that stops the next download-all page.
        int what = msg.what;
        logger.e("----------------------------收到下载事件：" + what);
        if (msg.obj != null) {
            DownloadItem item = (DownloadItem) msg.obj;
            switch (what) {
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_SUBMIT:// 等待下载
                showWaitingNotifi(item);
                break;
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_START:// 开始下载
                showDownloadingNotifi(item);
                break;
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_PROGRESS:// 下载进度
                showDownloadingNotifi(item);
                break;
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_COMPLETE:// 下载成功
                // handler was created with the no-argument constructor, so this toast runs on the
                // looper of the thread that built the service.
                handler.sendMessage(handler.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_COMPLETE, item));
                showFinishNotifi(item);
                break;
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_FAILED:// 下载失败
                handler.sendMessage(handler.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_FAILED, item));
                showFailNotifi(item, DownloadItem.DOWNLOAD_ERROR_CODE_UNKNOWN);
                break;
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_DELETE:// 下载已删除
                FileUtils.deleFile(item.getFileName());
                deleteNotifi(item.getNotifiId());
                break;
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_NO_SDCARD:// sd卡不可达
                handler.sendMessage(handler.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_NO_SDCARD, item));
                showFailNotifi(item, DownloadItem.DOWNLOAD_ERROR_CODE_NO_SDCARD);
                break;
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_NO_SPACE:// sd卡空间不足
                handler.sendMessage(handler.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_NO_SPACE, item));
                showFailNotifi(item, DownloadItem.DOWNLOAD_ERROR_CODE_NO_SPACE);
                break;
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_PAUSE:// 下载暂停
                showPauseNotifi(item);
                break;
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_CONTINUE:
                showDownloadingNotifi(item);
                break;
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_CLEAR:
                isClearClicked = true;
                break;
            }
        }
    }

    // ======================================在线音乐下载播放终端

    @Override
    public void playAll(MusicCategoryItem category, int pageIndex) throws RemoteException {
        // 播放列表：已在播放的歌曲之后接上pageIndex起的各页
        playAllCacheList = new ArrayList<MusicItem>(MusicController.getInstance().getPlayList());
        // Starts with a copy of the current play list and asks for the first page marked as
        // play-all; handleHttpEvent appends each page to the copy and sets it as the play list
        // after the last page.
        MusicController.getInstance()
            .getHttpController()
            .requestSongList(
                new MusicSongListRequest(category, MusicConstants.PAGE_SIZE,
                    pageIndex, MusicConstants.REQUEST_SONG_LIST_FROM_PLAY_ALL));
    }

    @Override
    public void downloadAll(MusicCategoryItem category, int pageIndex) throws RemoteException {
        // 当前没有正在请求下载的分类
        if (mDownloadCategory == null) {
            // Only one category pages at a time; calls made while it is busy are queued in
            // mDownloadCategoryList.
            mDownloadCategory = category;
            MusicController.getInstance()
                .getHttpController()
                .requestSongList(
                    new MusicSongListRequest(category, MusicConstants.PAGE_SIZE,
                        pageIndex,
                        MusicConstants.REQUEST_SONG_LIST_FROM_DL_ALL));
        } else {
            if (mDownloadCategoryList == null) {
                mDownloadCategoryList = new ArrayList<MusicCategoryItem>();
            }
            if (!mDownloadCategoryList.contains(category)) {
                mDownloadCategoryList.add(category);
            }
        }

    }

    @Override
    public void handleHttpEvent(Message msg) {

        // Song-list results come in a Bundle holding "request" and "songList". The request's
        // fromWhere value separates play-all paging from download-all paging.
        int what = msg.what;
        if (what == MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_SUCCESS) {
            Bundle resBundle = (Bundle) msg.obj;
            if (resBundle != null) {
                MusicSongListRequest request = (MusicSongListRequest) resBundle
                    .getParcelable("request");
                List<MusicItem> resList = resBundle.getParcelableArrayList("songList");
                int pageIndex = Integer.valueOf(request.getPageIndex());
                // Play-all pages count only while the current category still matches the request,
                // so pages that arrive after switching categories are dropped.
                if (request.getFromWhere() == MusicConstants.REQUEST_SONG_LIST_FROM_PLAY_ALL
                        && mCurrentCategory != null
                        && mCurrentCategory.getCatalogId().equals(request.getCatalogId())) {
                    logger.d("---------------------收到播放全部分页数据---------------------------");
                    if (resList != null) {
                        if (playAllCacheList == null) {
                            playAllCacheList = resList;
                        } else {
                            playAllCacheList.addAll(resList);
                        }
                    }
                    // 如果本次返回的数据量等于pageSize，则继续请求下页数据
                    if (resList != null
                            && resList.size() == Integer.valueOf(request.getPageSize()).intValue()) {
                        MusicController
                            .getInstance()
                            .getHttpController()
                            .requestSongList(
                                new MusicSongListRequest(request.getCatalogId(),
                                    MusicConstants.PAGE_SIZE, ++pageIndex,
                                    MusicConstants.REQUEST_SONG_LIST_FROM_PLAY_ALL));

                    } else {
                        // 该catalogId下歌单全部请求完毕
                        // 此时更新当前播放列表
                        if (playAllCacheList != null) {
                            MusicController.getInstance().setPlayList(playAllCacheList);
                        }

                    }
                } else if (request.getFromWhere() == MusicConstants.REQUEST_SONG_LIST_FROM_DL_ALL) {
                    // A pending clear uses up this response: its songs are not downloaded and no
                    // further page is requested.
                    if (isClearClicked)
                        isClearClicked = false;
                    else {
                        // 如果本次返回的数据量等于pageSize，则继续请求下页数据
                        if (resList != null
                                && resList.size() == Integer.valueOf(request.getPageSize())
                                    .intValue()) {
                            logger.d("---------------------收到下载全部分页数据---------------------------");

                            MusicController
                                .getInstance()
                                .getHttpController()
                                .requestSongList(
                                    new MusicSongListRequest(request.getCatalogId(),
                                        MusicConstants.PAGE_SIZE, ++pageIndex,
                                        MusicConstants.REQUEST_SONG_LIST_FROM_DL_ALL));

                        } else {
                            // 该catalogId下歌单全部请求完毕，继续请求其它待下载的分类
                            mDownloadCategory = null;
                            if (mDownloadCategoryList != null && mDownloadCategoryList.size() > 0) {
                                mDownloadCategory = mDownloadCategoryList.remove(0);
                                MusicController
                                    .getInstance()
                                    .getHttpController()
                                    .requestSongList(
                                        new MusicSongListRequest(mDownloadCategory,
                                            MusicConstants.PAGE_SIZE,
                                            0,
                                            MusicConstants.REQUEST_SONG_LIST_FROM_DL_ALL));

                            }

                        }
                        // Each page is queued for download when it arrives, the last page
                        // included, while the next page is being fetched.
                        doDownloadList(resList);
                    }
                }
            }
        } else if (what == MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_FAIL) {
            // 不处理
        } else if (what == MusicDispatcherEventEnum.HTTP_EVENT_GET_FAV_LIST_SUCCESS) {// 拉取收藏列表成功

            logger.d("----------收到音乐收藏列表数据---------");
            // The server favorites replace the local ones: the local ones are cleared first and
            // the new list is added if present.
            ArrayList<MusicItem> resList = (ArrayList<MusicItem>) msg.obj;
            MusicDBControllerImplement.getInstance().clearFav();
            if (resList != null)
                MusicDBControllerImplement.getInstance().addFav(resList);

        }

        else if (what == MusicDispatcherEventEnum.HTTP_EVENT_GET_FAV_LIST_FAIL) {
            // 更新收藏列表，不处理
        } else if (what == MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS || what == MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS) {
            // 添加或删除收藏成功，正在播放收藏列表时刷新播放列表
            if (mCurrentCategory != null && mCurrentCategory.getCatalogId().equals(MusicConstants.CATEGORY_ID_FAV)) {
                List<MusicItem> list = MusicDBControllerImplement.getInstance().getFavList();
                MusicController.getInstance().setPlayList(list);
            }
        }

    }

    /**
     * Queue of song lists that DownloadListTask works through one at a time; it is guarded by
     * dlLock together with downloadListTask.
     */
    private List<List<MusicItem>> dlAllList;
    private DownloadListTask downloadListTask;
    /**
     * One lock for the queue and the task reference, so doDownloadList and the task's exit check
     * see a consistent pair.
     */
    private final Object dlLock = new Object();

    /**
     * 执行列表下载。本方法采用异步形式向downloader提交下载任务
     */
    @Override
    public void doDownloadList(List<MusicItem> list) {
        // If the running task has been cancelled, its queue is emptied and the reference dropped,
        // and a new task takes over. The old task's exit check compares downloadListTask with
        // itself, so it does not clear the new queue.
        synchronized (dlLock) {
            if (dlAllList == null) {
                dlAllList = new ArrayList<List<MusicItem>>();
            }
            if (downloadListTask != null && downloadListTask.isRunning() && downloadListTask.isCancel) {
                // 正在取消的任务不再处理新列表，由新任务接手
                dlAllList.clear();
                downloadListTask = null;
            }
            dlAllList.add(list);
            if (downloadListTask == null || !downloadListTask.isRunning()) {
                if (downloadListTask == null) {
                    downloadListTask = new DownloadListTask();
                }
                downloadListTask.resume();
                // isRunning is set under the lock before the thread starts, so a second call in
                // between adds to the queue instead of starting another thread.
                downloadListTask.isRunning = true;
                new Thread(downloadListTask).start();
            }
        }
    }

    /**
     * 执行单首音乐下载
     */
    protected void doDownload(MusicItem music) {
        // 使用DownloadItem进行下载
        DownloadItem downloadItem = new DownloadItem();
        // Copies the song fields into a new download record; the song's file path becomes the
        // target file name.
        downloadItem.setSongId(music.getSongId());
        downloadItem.setFileName(music.getFilePath());
        downloadItem.setFileSize(music.getFileSize());
        downloadItem.setUrlDownload(music.getUrlDownload());

        downloadItem.setSongName(music.getSongName());
        downloadItem.setSingerPicUrl(music.getSingerPicUrl());
        downloadItem.setSinger(music.getSinger());
        downloadItem.setUrlOnline(music.getUrlOnline());

        // 本地已存在的音乐不再下载，只记录到数据库
        if (FileUtils.isLocalExist(music)) {// 本地音乐存在

            // A song already on disk is saved as finished without downloading; the exists toast
            // appears only if there was no record for it before.
            if (MusicDBControllerImplement.getInstance().getDownload(music.getSongId()) == null) {
                handler.sendMessage(handler.obtainMessage(
                    MusicDispatcherEventEnum.DOWNLOAD_EVENT_EXISTS, downloadItem));
            }
            downloadItem.setStatus(DownloadItem.DOWNLOAD_STATUS_FINISHED);

            MobileApplication.getInstance().getMusicController().getDBController()
                .saveDownloadToDB(downloadItem);

        } else {// 本地没有缓存则进行下载
            Downloader.getDownloader().submitTask(downloadItem);

        }
    }

    // 下载列表任务
    private class DownloadListTask implements Runnable {
        /**
         * volatile because cancel is called and isRunning is read from other threads than the one
         * running the loop.
         */
        volatile boolean isCancel = false;
        volatile boolean isRunning = false;

        public void cancel() {
            isCancel = true;
        }

        public void resume() {
            isCancel = false;
        }

        public boolean isRunning() {
            return isRunning;
        }

        @Override
        public void run() {
            // Takes one list at a time under the lock and downloads outside it, so doDownloadList
            // is never blocked by network work; cancel is checked between songs.
            isRunning = true;
            while (true) {
                List<MusicItem> list;
                synchronized (dlLock) {
                    if (isCancel || dlAllList == null || dlAllList.size() == 0) {
                        // Only the current task clears the queue on cancel; a task that was
                        // already replaced leaves the new queue alone.
                        if (isCancel && dlAllList != null && downloadListTask == this) {
                            dlAllList.clear();
                        }
                        isRunning = false;
                        break;
                    }
                    list = dlAllList.remove(0);
                }
                if (list != null) {
                    // 开始逐个下载
                    for (int i = 0; i < list.size() && !isCancel; i++) {
                        doDownload(list.get(i));
                    }
                }
            }
            // Sent once the queue is empty or cancelled, so local lists refresh after the batch.
            mDispatcher.dispatchMessage(mDispatcher
                .obtainMessage(MusicDispatcherEventEnum.UI_EVENT_LOCAL_CHANGED));// 更新Service
        }

    }

    @Override
    public MusicCategoryItem getCurrentCategory() throws RemoteException {
        return mCurrentCategory;
    }

    @Override
    public void setCurrentCategory(MusicCategoryItem category) throws RemoteException {
        // Saved at once, so the category survives even if destroy never runs.
        this.mCurrentCategory = category;
        MusicDBControllerImplement.getInstance().saveCurrentCategory(mCurrentCategory);
    }

    // ===================================全部暂停下载===================================

    private PauseAllDLTask pauseDLTask;

    @Override
    public void pauseAllDownload() throws RemoteException {
        // Cancels list paging first, so no new songs are submitted while the running download is
        // suspended and all bound tasks are marked paused in the database.
        if (downloadListTask != null && downloadListTask.isRunning()) {// 下载列表任务，需要取消；
            downloadListTask.cancel();
        }
        if (pauseDLTask == null) {
            pauseDLTask = new PauseAllDLTask();
        }
        // A worker is started only when isRunning says none is active.
        if (!pauseDLTask.isRunning()) {
            new Thread(pauseDLTask).start();
        }
    }

    @Override
    public void continueAllDownload() throws RemoteException {
        // Re-queues every download record from the database; doDownload records files already on
        // disk as finished instead of fetching them again.
        List<MusicItem> list = MusicDBControllerImplement.getInstance().getAllDownloadList();
        if (list != null && list.size() > 0) {
            doDownloadList(list);
        }
    }

    // 暂停下载全部任务
    private class PauseAllDLTask implements Runnable {
        private boolean isRunning = false;

        public boolean isRunning() {
            return isRunning;
        }

        @Override
        public void run() {
            logger.d("----------------------------PauseAllDLTask run----------------");
            // With no running download nothing is suspended, but the local-changed event still
            // goes out.
            DownloadTask task = Downloader.getDownloader().getCurrentRunningTask();
            if (task != null) {
                task.suspendTask();
                // 将下载列表中的任务置为暂停
                List<DownloadTask> list = BindingContainer.getInstance().getDownloadTaskList();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        DownloadItem item = list.get(i).getDlItem();
                        item.setStatus(DownloadItem.DOWNLOAD_STATUS_PAUSED);
                        MobileApplication.getInstance().getMusicController().getDBController()
                            .saveDownloadToDB(item);
                    }
                    logger.d("----------------------------PauseAllDLTask 暂停全部完成----------------");
                }
            }
            mDispatcher.dispatchMessage(mDispatcher
                .obtainMessage(MusicDispatcherEventEnum.UI_EVENT_LOCAL_CHANGED));// 更新Service
        }

    }

    // ============================================取得音频焦点================

    private boolean isRequestFocusSuccess() {
        // Asks for permanent focus on the music stream; any result other than granted counts as
        // failure.
        int res = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    // ============================================= 下载结果提示
    // ==================================================
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows the result of a download by song name; the existing-file case reuses the
            // completion text, and no-sdcard and no-space share one text.
            switch (msg.what) {
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_COMPLETE:
                DownloadItem dItem = (DownloadItem) msg.obj;
                showToastMsg(mContext.getString(R.string.music_download_complete_suffix,
                    dItem.getSongName()));
                break;
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_FAILED:
                dItem = (DownloadItem) msg.obj;
                showToastMsg(mContext.getString(R.string.music_download_fail_suffix,
                    dItem.getSongName()));
                break;
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_EXISTS:
                dItem = (DownloadItem) msg.obj;
                showToastMsg(mContext.getString(R.string.music_download_complete_suffix,
                    dItem.getSongName()));
                break;
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_NO_SDCARD:
                dItem = (DownloadItem) msg.obj;
                showToastMsg(mContext.getString(R.string.music_download_nospace_suffix,
                    dItem.getSongName()));
                break;
            case MusicDispatcherEventEnum.DOWNLOAD_EVENT_NO_SPACE:
                dItem = (DownloadItem) msg.obj;
                showToastMsg(mContext.getString(R.string.music_download_nospace_suffix,
                    dItem.getSongName()));
                break;

            }

        }
    };

    protected void showToastMsg(String msg) {
        // Shows the toast directly on the calling thread; the only caller here is handler.
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    protected void showToastMsg(final int msgId) {
        // Posts to the main looper, so worker threads such as the one in doPlayIndex can call
        // this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msgId, Toast.LENGTH_LONG).show();
            }
        });
    }

    // ======================================播放控制通知栏===============================================

    private boolean isMusicOnTop() {
        ActivityManager am = (ActivityManager) mContext
            .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at the top activity of the most recent task only; an empty task list counts as not
        // on top.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo task = tasks.get(0);
        ComponentName cn1 = task.topActivity;
        logger.i("--------top activity---:" + cn1.getClassName());
        return MUSIC_ACTIVITY_NAME.equals(cn1.getClassName());
    }

    @Override
    public void showPlayControlNotifi(boolean isCheckUIOnTOp) {
        // With isCheckUIOnTOp false the check is skipped; a null player always prevents posting,
        // so the notification cannot come back after close.
        if ((!isCheckUIOnTOp || !isMusicOnTop())// 仅在音乐界面时不显示
                && mMediaPlayer != null) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) MobileApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            mNotificationManager.notify(-100001,
                getPlayControlNotifi());
        }
    }

    public Notification getPlayControlNotifi() {
        // Built new on each call with the current play state and song; the four PendingIntents
        // share request code -100001 but have different actions, so each button keeps its own
        // intent.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setAutoCancel(false);
        // 设置图标
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContent(new RemoteViews(mContext.getPackageName(),
                R.layout.music_notifi_control));
        Notification controlNotifi = mBuilder.getNotification();
        try {

            // The play button shows pause while playing and play otherwise, matching the toggle in
            // the receiver.
            if (isPlaying()) {
                controlNotifi.contentView.setImageViewResource(R.id.music_notifi_control_play,
                    R.drawable.music_bottom_pause_bg);
            } else {
                controlNotifi.contentView.setImageViewResource(R.id.music_notifi_control_play,
                    R.drawable.music_bottom_play_bg);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        controlNotifi.contentView.setOnClickPendingIntent(R.id.music_notifi_control_play,
            PendingIntent.getBroadcast(mContext, -100001, new Intent(
                MusicConstants.NOTIFI_PLAY), PendingIntent.FLAG_UPDATE_CURRENT));

        controlNotifi.contentView.setOnClickPendingIntent(R.id.music_notifi_control_next,
            PendingIntent.getBroadcast(mContext, -100001, new Intent(
                MusicConstants.NOTIFI_PLAY_NEXT), PendingIntent.FLAG_UPDATE_CURRENT));

        controlNotifi.contentView.setOnClickPendingIntent(R.id.music_notifi_control_close,
            PendingIntent.getBroadcast(mContext, -100001, new Intent(
                MusicConstants.NOTIFI_PLAY_CLOSE), PendingIntent.FLAG_UPDATE_CURRENT));

        controlNotifi.contentIntent = PendingIntent.getBroadcast(mContext,
            -100001, new Intent(
                MusicConstants.NOTIFI_SWITCH_MUSIC_UI), PendingIntent.FLAG_UPDATE_CURRENT);

        if (mCurrentMusicItem != null) {
            controlNotifi.contentView.setTextViewText(R.id.music_notifi_control_song_name,
                mCurrentMusicItem.getSongName());
            controlNotifi.contentView.setTextViewText(R.id.music_notifi_control_artist_name,
                mCurrentMusicItem.getSinger());

        }

        return controlNotifi;
    }

    public static void collapseStatusBar(Context context) {
        try {
            // Reaches the status bar service through reflection. Up to SDK 16 the method is
            // "collapse" and later it is "collapsePanels"; any failure is only printed.
            Object statusBarManager = context.getSystemService("statusbar");
            Method method = null;
            if (Build.VERSION.SDK_INT <= 16) {
                method = statusBarManager.getClass().getMethod("collapse");
            } else {
                method = statusBarManager.getClass().getMethod("collapsePanels");
            }
            method.invoke(statusBarManager);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

}
