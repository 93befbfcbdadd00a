/*
 * Checks the address-book merge version with the server. start wraps the given request in an
 * HttpEntityRequest, posts it to the check-merge-version endpoint through the address-book
 * synchronize Volley queue, and parses the reply into an HttpEntityResponse. A result code of "0"
 * forwards the parsed body; any other code, or a transport error, reports a failure. The listener
 * is read inside the callbacks, so it must be set before the reply returns. Each start adds a new
 * request, and cancel removes all requests queued under this class's name.
 */
package cn.sh.changxing.ct.mobile.addressbook.synchronize;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.entity.AddressBookCheckMergeVersionRequest;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.entity.AddressBookCheckMergeVersionResponse;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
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
 * 版本号检查
 *
 */
public class AddressBookVersionCheck {

	private final String TAG = this.getClass().getSimpleName().toString();
	private RequestQueue mRequestQueue;						// 请求队列
	private Context mContext;
	
	private OnRespReceiveCheckVersionListener mOnRespReceiveListener;
	
	public AddressBookVersionCheck(Context context) {
		// Uses the same factory queue type as the download, upload and merge-status classes.
		mRequestQueue = RequestQueueFactory.getInstance(context)
									.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_ADDRESSBOOK_SYNCHRONIZE, 1);
		mContext = context;
	}

	public AddressBookVersionCheck(Context context, OnRespReceiveCheckVersionListener l) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
									.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_ADDRESSBOOK_SYNCHRONIZE, 1);
		mContext = context;
		mOnRespReceiveListener = l;
	}

	/**
	 * Because the callbacks read the field when they fire, a listener set here also receives
	 * replies to earlier start calls that are still pending.
	 */
	public void setReqResultListener(OnRespReceiveCheckVersionListener l) {
		mOnRespReceiveListener = l;
	}
		
	public void start(AddressBookCheckMergeVersionRequest addressBookCheckMergeVersionRequest) {
		
		Log.i(TAG, "start...");
		
		// Base address and version-check path are concatenated as stored, with no separator added.
		String uri = mContext.getResources().getString(R.string.url_tsp_local) 
				   + mContext.getResources().getString(R.string.url_addressbook_sync_check_merge_version);
		Log.i(TAG, "uri..." + uri);
		
		// 配置请求体
		HttpEntityRequest<AddressBookCheckMergeVersionRequest> requestEntity = new HttpEntityRequest<AddressBookCheckMergeVersionRequest>();
		requestEntity.setBody(addressBookCheckMergeVersionRequest);		
		Log.d(TAG, requestEntity.toString());
		
		JacksonRequest<HttpEntityResponse<AddressBookCheckMergeVersionResponse>> request
			= new JacksonRequest<HttpEntityResponse<AddressBookCheckMergeVersionResponse>>(
				Request.Method.POST, uri,
				requestEntity,
				new TypeReference<HttpEntityResponse<AddressBookCheckMergeVersionResponse>>() {},
				HttpUtils.getCommHttpHeader(mContext),
				mContext,
				new BaseResponseListener<HttpEntityResponse<AddressBookCheckMergeVersionResponse>>() {

					@Override
					public void onBaseResponse(HttpEntityResponse<AddressBookCheckMergeVersionResponse> response) {
						Log.d(TAG, response.toString());
						
						// Success requires the result code to equal "0" exactly, and then the
						// parsed body is forwarded. For example, a code of "1" or a null code
						// sends the head to onFailCheckVersion.
						if ("0".equals(response.getHead().getResCode())) {
							 mOnRespReceiveListener.onSuccessCheckVersion(response.getBody());
						} else {
							mOnRespReceiveListener.onFailCheckVersion(response.getHead());
						}
					}

				}, 
				new Response.ErrorListener() {
			
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "onErrorResponse:"+error.toString());
						
						 // Errors reported by Volley come without a response head, so the failure
						 // callback gets null and must handle it.
						 mOnRespReceiveListener.onFailCheckVersion(null);
					}
				});
		
		// 添加到队列
		request.setTag(TAG);
		// Tagged with the simple class name before being added, so cancel can match it.
		mRequestQueue.add(request);
	}

	public void cancel() {
		// Removes all requests tagged with this class's simple name from the queue, not only those
		// from this instance. Their callbacks are then not delivered.
		mRequestQueue.cancelAll(TAG);
	}
	
	/**
	 * 接收响应结果的监听器
	 *
	 */
	public interface OnRespReceiveCheckVersionListener {
		/**
		 * 响应成功
		 * 
		 * @param addressBookCheckMergeVersionResponse
		 */
		public void onSuccessCheckVersion(AddressBookCheckMergeVersionResponse addressBookCheckMergeVersionResponse);
		/**
		 * 响应失败
		 * 
		 * @param responseHead
		 */
		public void onFailCheckVersion(ResponseHead responseHead);
	}
	
}
