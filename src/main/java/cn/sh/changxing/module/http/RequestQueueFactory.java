/*
 * Lazily creates and caches one Volley RequestQueue per RequestQueueType inside a process-wide
 * singleton. A queue is built on its first request and reused until stopRuquestQueue stops and
 * removes it, after which the next request builds a new one.
 */
package cn.sh.changxing.module.http;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;

public class RequestQueueFactory {

	private Map<RequestQueueType, RequestQueue> mQueueMap = new HashMap<RequestQueueType, RequestQueue>();

	/** Number of network request dispatcher threads to start. */
	private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;
	
	/**
	 * Holds the application context rather than the caller's, so queues do not keep an activity
	 * alive; only the first getInstance call sets it.
	 */
	private static Context mAppCtx;

	private RequestQueueFactory(Context context) {
		mAppCtx = context.getApplicationContext();
	}

	private static RequestQueueFactory mInstance = null;

	public static synchronized RequestQueueFactory getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RequestQueueFactory(context);
		}
		return mInstance;
	}

	/**
	 * 获取请求队列
	 * 
	 * @param type
	 * @return
	 */
	public RequestQueue getRuquestQueue(RequestQueueType type) {
		return getRuquestQueue(type, DEFAULT_NETWORK_THREAD_POOL_SIZE);
	}

	/**
	 * 获取请求队列
	 * 
	 * @param type
	 * @param threadPoolSize
	 * @return
	 */
	public synchronized RequestQueue getRuquestQueue(RequestQueueType type,
			int threadPoolSize) {
		// threadPoolSize matters only when the queue is created; a later call with another size
		// gets the existing queue.
		if (mQueueMap.get(type) == null) {
			RequestQueue mRequestQueue = HttpModule.newRequestQueue(mAppCtx,
					threadPoolSize);
			mQueueMap.put(type, mRequestQueue);
		}
		return mQueueMap.get(type);
	}

	/**
	 * 停止队列
	 * 
	 * @param type
	 */
	public synchronized void stopRuquestQueue(RequestQueueType type) {
		RequestQueue mRequestQueue = mQueueMap.get(type);
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mQueueMap.remove(type);
		}
	}

	public enum RequestQueueType {
		TYPE_LOGIN, 
		TYPE_LBS,
		TYPE_MYCAR, 
		TYPE_MUSIC, 
		TYPE_CLOUDBK, 
		TYPE_MESSAGE, 
		TYPE_SETTING,
		TYPE_SHARE,
		TYPE_CONTACT_SYNCHRONIZE,  //联系人同步
		TYPE_ADDRESSBOOK_SYNCHRONIZE // 通讯录同步
		;
	}
}
