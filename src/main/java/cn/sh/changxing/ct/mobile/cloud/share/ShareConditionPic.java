/*
 * Uploads one road-condition picture with its SharePicRequest and reports the result through
 * OnRespReceiveListener, tagged with the request's index. start builds the upload URL from two
 * string resources and wraps the request in an HttpEntityRequest. It then queues a
 * FileUploadRequest that carries both that entity and the file, with the reply parsed as
 * HttpEntityResponse<SharePicResponse>. Result code "0" goes to onSuccess; any other code, and any
 * Volley error, goes to onFail. A listener must be set before the reply arrives, and cancel
 * removes requests by the class tag.
 */
package cn.sh.changxing.ct.mobile.cloud.share;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.share.entity.SharePicRequest;
import cn.sh.changxing.ct.mobile.cloud.share.entity.SharePicResponse;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.FileUploadRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;

import org.codehaus.jackson.type.TypeReference;

/** 图片上传 */
public class ShareConditionPic {
	/**
	 * This static logger is shared by every instance and is used here only to record the upload
	 * URL.
	 */
	private static MyLogger logger = MyLogger.getLogger("ShareConditionPic");//记录器
	private final String TAG = this.getClass().getSimpleName().toString();
	private RequestQueue mRequestQueue;
	private Context mContext;
	private OnRespReceiveListener mOnRespReceiveListener;
	
	public ShareConditionPic(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_SHARE, 1);
		mContext = context;
	}
	
	public ShareConditionPic(Context context, OnRespReceiveListener onRespReceiveListener) {
		this(context);
		this.mOnRespReceiveListener = onRespReceiveListener;
	}
	
	public void setReqResultListener(OnRespReceiveListener onRespReceiveListener) {
		this.mOnRespReceiveListener = onRespReceiveListener;
	}
	
	/** 开始 */
	public void start(final SharePicRequest request, File file) {
		
		String url = mContext.getResources().getString(R.string.url_tsp_local)
				+ mContext.getResources().getString(R.string.url_share_pic_upload);
		logger.i("-------------图片上传地址------:"+url);
		HttpEntityRequest<SharePicRequest> requestEntity = new HttpEntityRequest<SharePicRequest>();
		requestEntity.setBody(request);
		Log.d(TAG, requestEntity.toString());
		
		FileUploadRequest<HttpEntityResponse<SharePicResponse>> httpRequest = new FileUploadRequest<HttpEntityResponse<SharePicResponse>>(
				Request.Method.POST,
				url,
				requestEntity,
				file,
				new TypeReference<HttpEntityResponse<SharePicResponse>>() {
				},
				HttpUtils.getCommHttpHeader(mContext),
				mContext,
				new BaseResponseListener<HttpEntityResponse<SharePicResponse>>() {
					@Override
					public void onBaseResponse(HttpEntityResponse<SharePicResponse> response) {
						Log.d(TAG, response.toString());
						ResponseHead head = response.getHead();
						String resCode = head.getResCode();
						// The literal is on the left, so a missing result code is routed to onFail
						// instead of throwing.
						if ("0".equals(resCode)) {
							// The index comes from the request captured when start ran, so a
							// caller uploading several pictures can match each result to its
							// picture.
							mOnRespReceiveListener.onSuccess(request.getIndex(), response.getBody());
						} else {
							mOnRespReceiveListener.onFail(request.getIndex(), head);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "onErrorResponse:" + error.toString());
						// A null head means a Volley error with no server reply, while the index
						// still identifies which upload failed.
						mOnRespReceiveListener.onFail(request.getIndex(), null);
					}
				});
		// This is the same string as TAG, so cancel matches these uploads.
		httpRequest.setTag(this.getClass().getSimpleName().toString());
		mRequestQueue.add(httpRequest);
	}
	
	/** 取消 */
	public void cancel() {
		// The tag is class-wide, so this cancels every upload in this queue that carries it, from
		// any instance.
		mRequestQueue.cancelAll(TAG);
	}
	
	/** 请求结果回调接口 */
	public interface OnRespReceiveListener {
		
		void onSuccess(int index, SharePicResponse response);
		
		void onFail(int index, ResponseHead head);
	}
}
