/*
 * Posts a road-condition share to the server and reports the outcome through
 * OnRespReceiveListener. The constructor fetches the share request queue and keeps the context.
 * start builds the URL from two string resources, wraps the ConditionShareRequest in an
 * HttpEntityRequest, and queues a JSON POST whose reply is parsed as
 * HttpEntityResponse<ConditionShareResponse>. Replies with result code "0" go to onSuccess; other
 * replies and Volley errors go to onFail. A listener must be set, by constructor or setter, before
 * a reply arrives.
 */
package cn.sh.changxing.ct.mobile.cloud.share;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.share.entity.ConditionShareRequest;
import cn.sh.changxing.ct.mobile.cloud.share.entity.ConditionShareResponse;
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

/**
 * 路况分享
 * 
 */
public class ShareConditionInfo {
	/**
	 * Serves as both the log tag and the request tag that cancel matches on.
	 */
	private final String TAG = this.getClass().getSimpleName().toString();
	private RequestQueue mRequestQueue;
	private Context mContext;
	private OnRespReceiveListener mOnRespReceiveListener;
	
	public ShareConditionInfo(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_SHARE, 1);
		mContext = context;
	}
	
	public ShareConditionInfo(Context context, OnRespReceiveListener onRespReceiveListener) {
		this(context);
		this.mOnRespReceiveListener = onRespReceiveListener;
	}
	
	public void setReqResultListener(OnRespReceiveListener onRespReceiveListener) {
		this.mOnRespReceiveListener = onRespReceiveListener;
	}
	
	/** 开始 */
	public void start(final ConditionShareRequest entity) {
		// The endpoint is the local TSP base URL resource followed by the condition-upload path
		// resource.
		String url = mContext.getResources().getString(R.string.url_tsp_local)
						+ mContext.getResources().getString(R.string.url_share_condition_upload);
		Log.d(TAG, "URL:" + url);
		
		HttpEntityRequest<ConditionShareRequest> requestEntity = new HttpEntityRequest<ConditionShareRequest>();
		requestEntity.setBody(entity);
		Log.d(TAG, requestEntity.toString());
		
		JacksonRequest<HttpEntityResponse<ConditionShareResponse>> request = new JacksonRequest<HttpEntityResponse<ConditionShareResponse>>(
				Request.Method.POST,
				url,
				requestEntity,
				new TypeReference<HttpEntityResponse<ConditionShareResponse>>() {
				},
				HttpUtils.getCommHttpHeader(mContext),
				mContext,
				new BaseResponseListener<HttpEntityResponse<ConditionShareResponse>>() {
					@Override
					public void onBaseResponse(HttpEntityResponse<ConditionShareResponse> response) {
						Log.d(TAG, response.toString());
						ResponseHead head = response.getHead();
						String resCode = head.getResCode();
						// The literal is on the left, so a missing result code counts as a failure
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
						// A null head marks a Volley error with no server reply, so the caller can
						// tell it apart from a failure the server reported.
						ShareConditionInfo.this.mOnRespReceiveListener.onFail(null);
					}
				});
		request.setTag(TAG);
		mRequestQueue.add(request);
	}
	
	/** 取消 */
	public void cancel() {
		// The tag is the class name, not a per-instance value, so any request in this queue
		// carrying it is cancelled, whichever instance added it.
		mRequestQueue.cancelAll(TAG);
	}
	
	/** 请求结果回调接口 */
	public interface OnRespReceiveListener {
		
		void onSuccess(ConditionShareResponse response);
		
		void onFail(ResponseHead head);
	}
}
