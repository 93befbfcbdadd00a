/*
 * Asks the server for the address-book merge status. The request object passed to start is wrapped
 * in an HttpEntityRequest and posted to the merge-status endpoint through the address-book
 * synchronize Volley queue. The reply is parsed into an HttpEntityResponse and routed to the
 * listener by result code. The listener field is read inside both callbacks, so it must be
 * non-null by the time a reply or error arrives. Calls to start and cancel can repeat: each start
 * queues a new request, and cancel removes all requests carrying this class's tag.
 */
package cn.sh.changxing.ct.mobile.addressbook.synchronize;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.entity.AddressBookQueryMergeStatusRequest;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.entity.AddressBookQueryMergeStatusResponse;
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
 * 合并状态查询
 *
 */
public class AddressBookQueryMergeStatus {

	private final String TAG = this.getClass().getSimpleName();
	private RequestQueue mRequestQueue;						// 请求队列
	private Context mContext;
	
	private OnRespReceiveQueryMergeStatusListener mOnRespReceiveListener;
	
	public AddressBookQueryMergeStatus(Context context) {
		// Queue selection is the same as in the other sync classes, so requests from all of them
		// go through one factory-managed queue type.
		mRequestQueue = RequestQueueFactory.getInstance(context)
									.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_ADDRESSBOOK_SYNCHRONIZE, 1);
		mContext = context;
	}

	public AddressBookQueryMergeStatus(Context context, OnRespReceiveQueryMergeStatusListener l) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
									.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_ADDRESSBOOK_SYNCHRONIZE, 1);
		mContext = context;
		mOnRespReceiveListener = l;
	}

	/**
	 * The anonymous callbacks read this field at delivery time, so changing it redirects replies
	 * to requests that are already in flight.
	 */
	public void setReqResultListener(OnRespReceiveQueryMergeStatusListener l) {
		mOnRespReceiveListener = l;
	}
		
	public void start(AddressBookQueryMergeStatusRequest addressBookQueryMergeStatusRequest) {
		
		Log.i(TAG, "start...");
		
		// Base address plus the merge-status path, joined with no separator added in code.
		String uri = mContext.getResources().getString(R.string.url_tsp_local) 
				   + mContext.getResources().getString(R.string.url_addressbook_sync_query_merge_status);
		Log.i(TAG, "uri..." + uri);
		
		// 配置请求体
		HttpEntityRequest<AddressBookQueryMergeStatusRequest> requestEntity = new HttpEntityRequest<AddressBookQueryMergeStatusRequest>();
		requestEntity.setBody(addressBookQueryMergeStatusRequest);		
		Log.d(TAG, requestEntity.toString());
		
		JacksonRequest<HttpEntityResponse<AddressBookQueryMergeStatusResponse>> request
			= new JacksonRequest<HttpEntityResponse<AddressBookQueryMergeStatusResponse>>(
				Request.Method.POST, uri,
				requestEntity,
				new TypeReference<HttpEntityResponse<AddressBookQueryMergeStatusResponse>>() {},
				HttpUtils.getCommHttpHeader(mContext),
				mContext,
				new BaseResponseListener<HttpEntityResponse<AddressBookQueryMergeStatusResponse>>() {

					@Override
					public void onBaseResponse(HttpEntityResponse<AddressBookQueryMergeStatusResponse> response) {
						Log.d(TAG, response.toString());
						
						// A result code of exactly "0" delivers the body to onSuccessQueryStatus.
						// Any other value, null included, sends the head to onFailQueryStatus so
						// the caller can inspect the code.
						if ("0".equals(response.getHead().getResCode())) {
							 mOnRespReceiveListener.onSuccessQueryStatus(response.getBody());
						} else {
							mOnRespReceiveListener.onFailQueryStatus(response.getHead());
						}
					}

				}, 
				new Response.ErrorListener() {
			
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "onErrorResponse:"+error.toString());
						
						 // A null head tells the listener that the failure came from Volley and
						 // not from a server result code.
						 mOnRespReceiveListener.onFailQueryStatus(null);
					}
				});
		
		// 添加到队列
		request.setTag(TAG);
		// The tag is set just before queuing so that cancel can find this request.
		mRequestQueue.add(request);
	}

	public void cancel() {
		// Matches on the simple class name, so it removes queued merge-status requests from every
		// instance using this queue. Volley then suppresses their callbacks.
		mRequestQueue.cancelAll(TAG);
	}
	
	/**
	 * 接收响应结果的监听器
	 *
	 */
	public interface OnRespReceiveQueryMergeStatusListener {
		/**
		 * 响应成功
		 * 
		 * @param addressBookQueryMergeStatusResponse
		 */
		public void onSuccessQueryStatus(AddressBookQueryMergeStatusResponse addressBookQueryMergeStatusResponse);
		/**
		 * 响应失败
		 * 
		 * @param responseHead
		 */
		public void onFailQueryStatus(ResponseHead responseHead);
	}
	
}
