/*
 * Asks the server about a newer app version by posting the app type and package name through
 * Volley, then reports the outcome to an OnUpdateVersionListener. startUpdateVersion sends the
 * request only while the network is connected, tags it with the class's simple name and adds it to
 * the settings request queue; cancelUpdateVersion cancels requests carrying that tag. Results
 * arrive in the Volley callbacks, which map a head result code of "0" to onSuccess and every other
 * outcome to onFail.
 */
package cn.sh.changxing.ct.mobile.settings;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.settings.entity.UpdateVersionRequest;
import cn.sh.changxing.ct.mobile.settings.entity.UpdateVersionResBodyEntity;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.ct.mobile.utils.NetworkUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

public class UpdateVersion {

	/**
	 * Used as the request tag; it is the simple class name, so every instance of this class uses
	 * the same tag.
	 */
	private final String TAG = getClass().getSimpleName().toString();

	private RequestQueue mRequestQueue;
	private Context mContext;
	private OnUpdateVersionListener mOnUpdateVersionListener;

	public UpdateVersion(Context context, OnUpdateVersionListener resonseListener) {
		mRequestQueue = RequestQueueFactory
				.getInstance(context)
				.getRuquestQueue(
						RequestQueueFactory.RequestQueueType.TYPE_SETTING, 1);
		this.mContext = context;
		this.mOnUpdateVersionListener = resonseListener;
	}

	public interface OnUpdateVersionListener {
		/**请求成功
		 * @param versionInfo
		 */
		void onSuccess(UpdateVersionResBodyEntity versionInfo);
		/**请求失败
		 * @param error
		 */
		void onFail(String error);
	}

	public void cancelUpdateVersion() {
		if (mRequestQueue != null) {
			// Cancels by tag rather than by request, so any request in this queue with the same
			// tag is dropped, including one added by another instance.
			mRequestQueue.cancelAll(TAG);
		}
	}

	public void startUpdateVersion() {
		// When there is no connection, nothing is sent and no listener method is called, so
		// callers receive no failure callback.
		if (NetworkUtils.isConnect(mContext)) {
			updateVersionReq("1", mContext.getPackageName());
		}
	}

	private String getUrl() {
		String tspUrl = mContext.getResources().getString(R.string.url_tsp_local);
		String api = mContext.getResources().getString(R.string.url_version_update);
		// The endpoint is the TSP base URL resource followed directly by the version-update path
		// resource, with no separator added.
		String url = tspUrl + api;
		return url;
	}

	private void updateVersionReq(String appType, final String packageName) {
		String url = getUrl();
		if (url != null) {
			UpdateVersionRequest requestEntity = new UpdateVersionRequest();
			requestEntity.setAppType(appType);
			requestEntity.setPackageName(packageName);
			HttpEntityRequest<UpdateVersionRequest> request = new HttpEntityRequest<UpdateVersionRequest>();
			request.setBody(requestEntity);
			JacksonRequest<HttpEntityResponse<UpdateVersionResBodyEntity>> jacksonRequest = new JacksonRequest<HttpEntityResponse<UpdateVersionResBodyEntity>>(
					Method.POST, url,
					request,
					new TypeReference<HttpEntityResponse<UpdateVersionResBodyEntity>>() {
					}, HttpUtils.getCommHttpHeader(mContext), mContext,
					new BaseResponseListener<HttpEntityResponse<UpdateVersionResBodyEntity>>() {
						@Override
						public void onBaseResponse(
								HttpEntityResponse<UpdateVersionResBodyEntity> resBody) {
							Log.d(TAG, resBody.toString());
							// Only result code "0" counts as success; any other code reports the
							// fixed message "error" instead of the server's code.
							if ("0".equals(resBody.getHead().getResCode())) {
								if (mOnUpdateVersionListener != null) {
									mOnUpdateVersionListener.onSuccess(resBody
											.getBody());
								}
							} else {
								if (mOnUpdateVersionListener != null) {
									mOnUpdateVersionListener.onFail("error");
								}
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Transport, timeout and HTTP errors arrive here, and the
							// VolleyError's text is passed to onFail.
							error.printStackTrace();
							if (mOnUpdateVersionListener != null) {
								mOnUpdateVersionListener.onFail(error
										.toString());
							}
						}
					});
			// The tag links this request to cancelUpdateVersion, which cancels by tag.
			jacksonRequest.setTag(TAG);
			mRequestQueue.add(jacksonRequest);
		}

	}
}
