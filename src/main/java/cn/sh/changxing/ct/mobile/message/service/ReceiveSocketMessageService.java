/*
 * Keeps one socket message channel open for the logged-in account and hands each incoming message
 * to MessageUpDateIntentService. onCreate starts the SocketChannelManage and registers an
 * account-change listener. After that, both onStartCommand and that listener call
 * checkSocketChannelStatus. That method creates a channel when a non-empty token appears and
 * disposes it when the token becomes null or empty. onDestroy unregisters the listener and stops
 * the manager.
 */
package cn.sh.changxing.ct.mobile.message.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.module.socketchannel.ISocketChannelAdapt;
import cn.sh.changxing.module.socketchannel.ISocketChannelMessageReceiveCallback;
import cn.sh.changxing.module.socketchannel.SocketChannel;
import cn.sh.changxing.module.socketchannel.SocketChannelArgument;
import cn.sh.changxing.module.socketchannel.SocketChannelManage;
import cn.sh.changxing.module.socketchannel.log.LogLevel;

import java.util.List;

/**
 * Socket接收数据和连接的线程服务<br>
 * <b>ReceiveSocketMessageService</b><br>
 */
public class ReceiveSocketMessageService extends Service {

	private String TAG = getClass().getSimpleName().toString();
	
	private SocketChannelManage socketChannelManage;
	/**
	 * Null means no channel is open; checkSocketChannelStatus branches on this value. The channel
	 * fields are volatile because the account listener and the message callback may touch them
	 * outside the main lifecycle calls.
	 */
	private volatile ISocketChannelAdapt socketChannelAdapt;
	/**
	 * Kept beside the adapter because SocketChannelManage.dispose takes the SocketChannel itself,
	 * not the adapter create returned.
	 */
	private volatile SocketChannel socketChannel;
	private volatile LoginDataAdapter loginDataAdapt;
	/**
	 * Held in a field so onDestroy can remove exactly the instance registered in onCreate.
	 */
	private volatile LoginDataAdapter.AccountDataChangeListener listener;
	
	@Override
	public IBinder onBind(Intent paramIntent) {
		Log.i(TAG,"onBind=========");
		// Returning null means clients cannot bind to this service; it is only ever started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG,"onCreate=========");
		// The running-task lookup only logs the foreground package and class; nothing later
		// depends on it.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			Log.i(TAG,"pkg:"+tasks.get(0).topActivity.getPackageName());
			Log.i(TAG,"cls:"+tasks.get(0).topActivity.getClassName());
		}
		loginDataAdapt = new LoginDataAdapter(this);
		
		loginDataAdapt.addAccountDataChangeListener(listener = new LoginDataAdapter.AccountDataChangeListener() {
			@Override
			public void onDataChanged() {
				checkSocketChannelStatus();
			}
		});
		
		cn.sh.changxing.module.socketchannel.log.Log.setLevelByContext(this,
				LogLevel.VERBOSE, LogLevel.VERBOSE);
		
		// The manager is started here because onCreate always runs before the first
		// onStartCommand, so checkSocketChannelStatus always finds a started manager to create and
		// dispose channels on.
		socketChannelManage = new SocketChannelManage();
		socketChannelManage.start();
	}
	
	@Override
	public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
		Log.i(TAG,"onStartCommand=========");
		checkSocketChannelStatus();
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and then this check, so the channel is rebuilt from the stored token.
		return START_STICKY;
	}
	
	/**
	 * Synchronized because it is reached from onStartCommand and from the account listener.
	 * Without the lock, two callers could both see a null adapter and open two channels. For
	 * example: no adapter and token "abc" creates a channel; a later empty token disposes it.
	 */
	public synchronized void checkSocketChannelStatus(){
		if (socketChannelAdapt == null) {
            String token  =  loginDataAdapt.getAccountToken();
            if (token != null && !"".equals(token)) {
                Resources res = this.getResources();
                Log.i(TAG,"token========");
                // The endpoint is the url_tsp_local string followed by url_message_channel. App
                // id, secret and encode setting come from string resources too.
                socketChannelAdapt = socketChannelManage.create(socketChannel = new SocketChannel(
                        res.getString(R.string.url_tsp_local) +res.getString(R.string.url_message_channel),token,
                        res.getString(R.string.url_message_channel_appid),
                        res.getString(R.string.url_message_channel_secret),
                        res.getString(R.string.url_message_channel_encode)), new SocketChannelArgument());
                socketChannelAdapt.setSocketMessageReceiveCallback(new ISocketChannelMessageReceiveCallback() {
					@Override
					public void onMessage(String paramString) {
						Intent messageSystemIntent = new Intent(ReceiveSocketMessageService.this, MessageUpDateIntentService.class);
						Log.i(TAG,"postServiceMessage===jsonData==="+paramString);
						messageSystemIntent.putExtra("jsonData", paramString);
						// The owner is read when each message arrives, not when the channel was
						// created.
						messageSystemIntent.putExtra("owner",loginDataAdapt.getAccountUserName());
						startService(messageSystemIntent);
					}
				});
            }
        }else {
        	String token  =  loginDataAdapt.getAccountToken();
            // Only a null or empty token tears the channel down. A different non-empty token
            // leaves the existing channel in place.
            if (token == null || "".equals(token)) {
            	socketChannelManage.dispose(socketChannel);
            	socketChannelAdapt = null;
            }
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG,"onDestroy=========");
		// The listener is removed before the manager stops, so the login adapter stops holding a
		// callback into this service.
		loginDataAdapt.removeAccountDataChangeListener(listener);
		listener = null;
		socketChannelManage.stop();
		socketChannelAdapt = null;
	}

	@Override
	public void onLowMemory() {
		Log.i(TAG,"onLowMemory=========");
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int paramInt) {
		Log.i(TAG,"onTrimMemory=========");
		super.onTrimMemory(paramInt);
	}

	@Override
	public boolean onUnbind(Intent paramIntent) {
		Log.i(TAG,"onUnbind=========");
		return super.onUnbind(paramIntent);
	}

	@Override
	public void onRebind(Intent paramIntent) {
		Log.i(TAG,"onRebind=========");
		super.onRebind(paramIntent);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Log.i(TAG,"onTaskRemoved=========");
		super.onTaskRemoved(rootIntent);
	}

}
