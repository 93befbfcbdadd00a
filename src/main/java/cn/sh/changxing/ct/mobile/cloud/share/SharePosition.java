/*
 * Sends a position share to the server and reports the outcome through OnRespReceiveListener. The
 * constructor gets the share request queue and keeps the context. start concatenates two string
 * resources into the URL, wraps the PositionShareRequest in an HttpEntityRequest, and queues a
 * JSON POST whose reply is parsed as HttpEntityResponse<PositionShareResponse>. Code "0" leads to
 * onSuccess; any other code or a Volley error leads to onFail. The listener must be set before a
 * reply comes back.
 */
package cn.sh.changxing.ct.mobile.cloud.share;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.share.entity.PositionShareRequest;
import cn.sh.changxing.ct.mobile.cloud.share.entity.PositionShareResponse;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

/** 位置分享 */
public class SharePosition {
	/**
	 * Used for logging and as the request tag that cancel relies on.
	 */
	private final String TAG = this.getClass().getSimpleName().toString();
	private RequestQueue mRequestQueue;
	private Context mContext;
	private OnRespReceiveListener mOnRespReceiveListener;
	
	public SharePosition(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_SHARE, 1);
		mContext = context;
	}
	
	public SharePosition(Context context, OnRespReceiveListener onRespReceiveListener) {
		this(context);
		this.mOnRespReceiveListener = onRespReceiveListener;
	}
	
	public void setReqResultListener(OnRespReceiveListener onRespReceiveListener) {
		this.mOnRespReceiveListener = onRespReceiveListener;
	}
	
	/** 开始 */
	public void start(final PositionShareRequest entity) {
		// The endpoint is the local TSP base URL resource plus the position-share path resource.
		String url = mContext.getResources().getString(R.string.url_tsp_local)
						+ mContext.getResources().getString(R.string.url_share_position);
		
		HttpEntityRequest<PositionShareRequest> requestEntity = new HttpEntityRequest<PositionShareRequest>();
		requestEntity.setBody(entity);
		Log.d(TAG, requestEntity.toString());
		
		JacksonRequest<HttpEntityResponse<PositionShareResponse>> request = new JacksonRequest<HttpEntityResponse<PositionShareResponse>>(
				Request.Method.POST,
				url,
				requestEntity,
				new TypeReference<HttpEntityResponse<PositionShareResponse>>() {
				},
				HttpUtils.getCommHttpHeader(mContext),
				mContext,
				new BaseResponseListener<HttpEntityResponse<PositionShareResponse>>() {
					@Override
					public void onBaseResponse(HttpEntityResponse<PositionShareResponse> response) {
						Log.d(TAG, response.toString());
						ResponseHead head = response.getHead();
						String resCode = head.getResCode();
						// With the literal first, a null result code takes the failure branch
						// instead of throwing.
						if ("0".equals(resCode)) {
							mOnRespReceiveListener.onSuccess(response.getBody());
						} else {
							mOnRespReceiveListener.onFail(head);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "onErrorResponse:" + error.toString());
						// The head is null here because the error came from Volley and no server
						// head exists.
						SharePosition.this.mOnRespReceiveListener.onFail(null);
					}
				});
		request.setTag(TAG);
		mRequestQueue.add(request);
	}
	
	/** 取消 */
	public void cancel() {
		// Matching is by class name, so every tagged request in this queue is cancelled, not only
		// the ones this instance started.
		mRequestQueue.cancelAll(TAG);
	}
	
	/** 请求结果回调接口 */
	public interface OnRespReceiveListener {
		
		void onSuccess(PositionShareResponse response);
		
		void onFail(ResponseHead head);
	}
}
