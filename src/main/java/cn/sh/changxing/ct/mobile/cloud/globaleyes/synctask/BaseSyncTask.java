package cn.sh.changxing.ct.mobile.cloud.globaleyes.synctask;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.RequestQueueFactory.RequestQueueType;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;

import org.codehaus.jackson.type.TypeReference;

import java.util.concurrent.TimeUnit;

/**
 * Base of the global-eye tasks: sends one request to the cloud server and waits for its answer, so it must run on
 * a worker thread.
 */
public abstract class BaseSyncTask {
	private static final int TIMEOUT_SECONDS = 30;

	public enum SyncTaskResultStatus {
		SUCCESS,
		// the server answered with an error code
		FAILURE,
		// no answer (network error or timeout)
		NETWORK_ERROR
	}

	protected final String TAG = getClass().getSimpleName();
	protected Context mContext;
	private RequestQueue mRequestQueue;

	protected BaseSyncTask(Context context) {
		mContext = context;
		mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueType.TYPE_LBS, 1);
	}

	/**
	 * POSTs body to url_tsp_local + the url of urlId and returns the answer, or null when none came.
	 */
	protected <B, T> HttpEntityResponse<T> syncPost(int urlId, B body, TypeReference<HttpEntityResponse<T>> type) {
		String uri = mContext.getString(R.string.url_tsp_local) + mContext.getString(urlId);
		HttpEntityRequest<B> reqEntity = new HttpEntityRequest<B>();
		reqEntity.setBody(body);

		RequestFuture<HttpEntityResponse<T>> future = RequestFuture.newFuture();
		JacksonRequest<HttpEntityResponse<T>> request = new JacksonRequest<HttpEntityResponse<T>>(Method.POST, uri,
				reqEntity, type, HttpUtils.getCommHttpHeader(mContext), mContext, future, future);
		request.setTag(TAG);
		future.setRequest(mRequestQueue.add(request));
		try {
			return future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		} catch (Exception e) {
			Log.w(TAG, "syncPost(): no answer from " + uri + ": " + e);
			return null;
		}
	}

	protected static SyncTaskResultStatus statusOf(HttpEntityResponse<?> response) {
		if (response == null || response.getHead() == null) {
			return SyncTaskResultStatus.NETWORK_ERROR;
		}
		return "0".equals(response.getHead().getResCode()) ? SyncTaskResultStatus.SUCCESS : SyncTaskResultStatus.FAILURE;
	}
}
