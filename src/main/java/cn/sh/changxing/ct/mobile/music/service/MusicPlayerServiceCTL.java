/*
 * Android service that owns a MusicPlayerService object and returns it as the binder to each
 * client. The wrapped object is created lazily in onCreate, onBind or onStartCommand, but create()
 * is called only on the onCreate and onStartCommand paths. Each start command registers the event
 * listeners. Then the default onStartCommand calls onStart, which posts
 * SYSTEM_EVENT_SERVICE_BIND_SUCCESS to the MusicDispatcher singleton. onDestroy calls destroy() on
 * the wrapped object, drops the reference and leaves the foreground state.
 */
package cn.sh.changxing.ct.mobile.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcher;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherEventEnum;
import cn.sh.changxing.module.http.log.MyLogger;

public class MusicPlayerServiceCTL extends Service {
    private static MyLogger logger = MyLogger.getLogger("MusicPlayerServiceCTL");

	private MusicPlayerService mMusicPlayerService = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns the same instance. If it is still null at this point, it is built
		// without calling create(), unlike the other two paths.
		if (mMusicPlayerService == null) {
			mMusicPlayerService = new MusicPlayerService();
		}
		return mMusicPlayerService;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		logger.d("onRebind");
	}

	@Override
	public void onCreate() {
		logger.d("---------------------------MusicPlayerServiceCTL------onCreate------------");
		super.onCreate();

		if (mMusicPlayerService == null) {
			mMusicPlayerService = new MusicPlayerService();
			mMusicPlayerService.create();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// This runs on each start. Because super.onStartCommand calls it, the event is posted once
		// per start command, not once per service lifetime.
		MusicDispatcher.getInstance().sendEmptyMessage(MusicDispatcherEventEnum.SYSTEM_EVENT_SERVICE_BIND_SUCCESS);
		logger.d("---------------------------MusicPlayerServiceCTL------onStart------------");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		logger.d("---------------------------MusicPlayerServiceCTL------onUnbind------------");
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mMusicPlayerService == null) {
			mMusicPlayerService = new MusicPlayerService();
			mMusicPlayerService.create();
		}
		// Runs on every start command and before super.onStartCommand. Its default implementation
		// calls onStart, so SYSTEM_EVENT_SERVICE_BIND_SUCCESS is sent only after the listeners are registered.
		mMusicPlayerService.regesterEventListener();

        logger.e("=======================服务注册事件监听===============");

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		logger.d("---------------------------MusicPlayerServiceCTL------onDestroy------------");
		// destroy() runs before the reference is cleared. stopForeground(true) then drops the
		// foreground state and removes its notification before the base class tears the service
		// down.
		if (mMusicPlayerService != null) {
			mMusicPlayerService.destroy();
			mMusicPlayerService = null;
		}
		stopForeground(true);
		super.onDestroy();
	}
}
