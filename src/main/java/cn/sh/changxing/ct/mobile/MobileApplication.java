package cn.sh.changxing.ct.mobile;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.sh.changxing.ct.mobile.logic.music.MusicController;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcher;

/**
 * The application: a process-wide context and the entry to the music controller and dispatcher.
 */
public class MobileApplication extends Application {

	/** Held only by apps signed like this one, so only this app sends what needs it. */
	public static final String PERMISSION_INTERNAL_BROADCAST = "cn.sh.changxing.ct.mobile.permission.INTERNAL_BROADCAST";

	private static MobileApplication sInstance;

	// The music part is set up once per process; a second init would drop the registered
	// listeners.
	private boolean mIsMusicInited = false;

	public static MobileApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		// 初始化环境信息(应用上下文与数据路径)
		EnvInfo.getInstance();
		// 初始化图片加载器(周边检索结果的图片)
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
				com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
	}

	public MusicController getMusicController() {
		return MusicController.getInstance();
	}

	public MusicDispatcher getMusicDispatcher() {
		return MusicDispatcher.getInstance();
	}

	/**
	 * Routes the dispatcher's messages to the music controller and starts the controller.
	 */
	public synchronized void initMusic() {
		if (!mIsMusicInited) {
			mIsMusicInited = true;
			getMusicDispatcher().setListener(getMusicController());
			getMusicController().init();
		}
	}

	/**
	 * Registers a receiver for broadcasts that only this app and the system send, so that other
	 * apps can't send them: it is not exported from Android 13, and before that takes only senders
	 * holding PERMISSION_INTERNAL_BROADCAST.
	 */
	public static Intent registerInternalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		return context.registerReceiver(receiver, filter, PERMISSION_INTERNAL_BROADCAST, null);
	}
}
