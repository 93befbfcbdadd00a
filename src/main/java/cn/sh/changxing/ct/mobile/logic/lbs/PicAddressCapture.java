/*
 * Fetches a POI's picture address from the server through a Volley queue, with a Jackson-mapped
 * request and response envelope. startGetPicUri builds the URL from string resources, puts the uid
 * in the request body and queues a POST. The listener field is read only when the answer arrives.
 * A reply counts as success only with result code 0 and a non-empty picture address; every other
 * outcome reaches onFail.
 */
package cn.sh.changxing.ct.mobile.logic.lbs;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.RequestQueueFactory.RequestQueueType;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

/**
 * 获取POI图片地址: asks the cloud server for the picture address of a POI (by uid). The answer comes to the
 * listener on the main thread.
 */
public class PicAddressCapture {
	/**
	 * Used both as the log tag and as the Volley request tag, so Volley's cancelAll with this tag
	 * matches every request this class has queued.
	 */
	private final String TAG = getClass().getSimpleName();

	public interface OnPicAddressCaptureListener {
		public void onSuccess(String uid, String uri);

		public void onFail(String error);
	}

	/** Request body: the POI uid. */
	public static class PicAddressRequestBody {
		private String uid;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}
	}

	/** Response body: the POI uid and the address of its picture (empty when it has none). */
	public static class PicAddressResponseBody {
		private String uid;
		private String picUrl;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
	}

	private Context mContext;
	private RequestQueue mRequestQueue;
	private OnPicAddressCaptureListener mListener;

	public PicAddressCapture() {
		mContext = EnvInfo.getInstance().getAppContext();
		// The queue comes from the shared request-queue factory, of the LBS type.
		mRequestQueue = RequestQueueFactory.getInstance(mContext).getRuquestQueue(RequestQueueType.TYPE_LBS, 1);
	}

	public void setListener(OnPicAddressCaptureListener listener) {
		mListener = listener;
	}

	public void startGetPicUri(final String uid) {
		// The URL is the server base resource followed by the picture-path resource.
		String uri = mContext.getString(R.string.url_tsp_local) + mContext.getString(R.string.url_lbs_get_poi_pic);
		PicAddressRequestBody reqBody = new PicAddressRequestBody();
		reqBody.setUid(uid);
		HttpEntityRequest<PicAddressRequestBody> reqEntity = new HttpEntityRequest<PicAddressRequestBody>();
		// The uid body is wrapped in the common request envelope before it is sent.
		reqEntity.setBody(reqBody);

		JacksonRequest<HttpEntityResponse<PicAddressResponseBody>> request = new JacksonRequest<HttpEntityResponse<PicAddressResponseBody>>(
				Method.POST, uri, reqEntity, new TypeReference<HttpEntityResponse<PicAddressResponseBody>>() {
				}, HttpUtils.getCommHttpHeader(mContext), mContext,
				new BaseResponseListener<HttpEntityResponse<PicAddressResponseBody>>() {
					@Override
					public void onBaseResponse(HttpEntityResponse<PicAddressResponseBody> response) {
						// The listener is read when the answer arrives, so calling
						// setListener(null) before then drops the answer.
						if (mListener == null) {
							return;
						}
						PicAddressResponseBody body = response.getBody();
						// A POI without a picture counts as a failure.
						if ("0".equals(response.getHead().getResCode()) && body != null && body.getPicUrl() != null
								&& body.getPicUrl().length() > 0) {
							// Reports the uid given to startGetPicUri, not the one echoed in the
							// response, so callers can match each answer to their own request.
							mListener.onSuccess(uid, body.getPicUrl());
						} else {
							mListener.onFail(response.getHead().getResMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and parse errors end here; onFail gets the error's text instead
						// of a server message.
						Log.d(TAG, "onErrorResponse:" + error.toString());
						if (mListener != null) {
							mListener.onFail(error.toString());
						}
					}
				});
		request.setTag(TAG);
		mRequestQueue.add(request);
	}
}
