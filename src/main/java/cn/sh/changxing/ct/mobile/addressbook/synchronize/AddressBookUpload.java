/*
 * Uploads address-book data to the server. start wraps the given request body in an
 * HttpEntityRequest, posts it to the upload endpoint through the address-book synchronize Volley
 * queue, and expects a response with an EmptyBody. The outcome is reported by result code alone,
 * not by any returned data. The listener must be set before a reply arrives, since both callbacks
 * call it directly.
 */
package cn.sh.changxing.ct.mobile.addressbook.synchronize;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.entity.AddressBookUploadRequestBody;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.base.EmptyBody;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

/**
 * 通讯录上传
 *
 */
public class AddressBookUpload {

	private final String TAG = this.getClass().getSimpleName().toString();
	private RequestQueue mRequestQueue;						// 请求队列
	private Context mContext;
	
	private OnRespReceiveUploadListener mOnRespReceiveListener;
	
	public AddressBookUpload(Context context) {
		// The queue comes from the factory under the same synchronize type used by the other
		// address-book sync classes.
		mRequestQueue = RequestQueueFactory.getInstance(context)
									.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_ADDRESSBOOK_SYNCHRONIZE, 1);
		mContext = context;
	}

	public AddressBookUpload(Context context, OnRespReceiveUploadListener l) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
									.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_ADDRESSBOOK_SYNCHRONIZE, 1);
		mContext = context;
		mOnRespReceiveListener = l;
	}

	/**
	 * Replaces the listener that in-flight and future requests will report to.
	 */
	public void setReqResultListener(OnRespReceiveUploadListener l) {
		mOnRespReceiveListener = l;
	}
		
	public void start(AddressBookUploadRequestBody addressBookUploadRequest) {
		
		Log.i(TAG, "start...");
		
		// Concatenates the base and upload-path resources exactly as stored.
		String uri = mContext.getResources().getString(R.string.url_tsp_local) 
				   + mContext.getResources().getString(R.string.url_addressbook_sync_upload);
		Log.i(TAG, "uri..." + uri);
		
		// 配置请求体
		HttpEntityRequest<AddressBookUploadRequestBody> requestEntity = new HttpEntityRequest<AddressBookUploadRequestBody>();
		requestEntity.setBody(addressBookUploadRequest);		
		Log.d(TAG, requestEntity.toString());
		
		JacksonRequest<HttpEntityResponse<EmptyBody>> request
			= new JacksonRequest<HttpEntityResponse<EmptyBody>>(
				Request.Method.POST, uri,
				requestEntity,
				new TypeReference<HttpEntityResponse<EmptyBody>>() {},
				HttpUtils.getCommHttpHeader(mContext),
				mContext,
				new BaseResponseListener<HttpEntityResponse<EmptyBody>>() {

					@Override
					public void onBaseResponse(HttpEntityResponse<EmptyBody> response) {
						Log.d(TAG, response.toString());
						
						// The reply body is empty, so success passes only the result code. Because
						// this branch requires the code to equal "0", onSuccessUpload always
						// receives "0". Any other code, including null, goes to onFailUpload along
						// with the head.
						if ("0".equals(response.getHead().getResCode())) {
							mOnRespReceiveListener.onSuccessUpload(response.getHead().getResCode());
						} else {
							mOnRespReceiveListener.onFailUpload(response.getHead());
						}
					}

				}, 
				new Response.ErrorListener() {
			
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "onErrorResponse:"+error.toString());
						
						// Volley-level errors have no head, so onFailUpload is called with null.
						mOnRespReceiveListener.onFailUpload(null);
					}
				});
		
		// 添加到队列
		request.setTag(TAG);
		// The request is queued under the simple class name as its tag, so cancel can target it.
		mRequestQueue.add(request);
	}

	public void cancel() {
		// Drops every pending upload request on this queue tagged with this class's name,
		// whichever instance started it. Cancelled requests reach neither callback.
		mRequestQueue.cancelAll(TAG);
	}
	
	/**
	 * 接收响应结果的监听器
	 *
	 */
	public interface OnRespReceiveUploadListener {
		/**
		 * 响应成功
		 * 
		 * @param resCode
		 */
		public void onSuccessUpload(String resCode);
		/**
		 * 响应失败
		 * 
		 * @param responseHead
		 */
		public void onFailUpload(ResponseHead responseHead);
	}
	
}
