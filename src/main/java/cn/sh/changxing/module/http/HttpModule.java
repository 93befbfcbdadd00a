package cn.sh.changxing.module.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Builds Volley request queues.
 */
public class HttpModule {

	/** Cache folder under the application's cache dir. */
	private static final String DEFAULT_CACHE_DIR = "volley";

	/**
	 * 创建并启动请求队列
	 * 
	 * @param context
	 * @param threadPoolSize number of network dispatcher threads
	 * @return
	 */
	public static RequestQueue newRequestQueue(Context context, int threadPoolSize) {
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
		RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),
				new BasicNetwork(new HurlStack()), threadPoolSize);
		queue.start();
		return queue;
	}
}
