/*
 * Sends one address-book download request for each start call. The URL is built from two string
 * resources, and the caller's request is wrapped in an HttpEntityRequest and posted through a
 * Volley queue as a JacksonRequest. The parsed body, or the failure, is passed to the registered
 * listener. Both callbacks call the listener directly, so it must be set through the constructor
 * or setReqResultListener before any reply arrives. Requests are tagged with the class's simple
 * name so that cancel can remove them.
 */
package cn.sh.changxing.ct.mobile.addressbook.synchronize;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.entity.AddressBookDownloadRequest;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.entity.AddressBookDownloadResponse;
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
 * 通讯录下载
 *
 */
public class AddressBookDownload {

	private final String TAG = this.getClass().getSimpleName().toString();
	private RequestQueue mRequestQueue;						// 请求队列
	private Context mContext;
	
	private OnRespReceiveDownloadListener mOnRespReceiveListener;
	
	public AddressBookDownload(Context context) {
		// Both constructors take the queue from the factory under the address-book synchronize
		// type, the same type used by the upload, version-check and merge-status classes.
		mRequestQueue = RequestQueueFactory.getInstance(context)
									.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_ADDRESSBOOK_SYNCHRONIZE, 1);
		mContext = context;
	}

	public AddressBookDownload(Context context, OnRespReceiveDownloadListener l) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
									.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_ADDRESSBOOK_SYNCHRONIZE, 1);
		mContext = context;
		mOnRespReceiveListener = l;
	}

	/**
	 * The callbacks read this field when they run, so a replacement also receives replies to
	 * requests that were started before the call.
	 */
	public void setReqResultListener(OnRespReceiveDownloadListener l) {
		mOnRespReceiveListener = l;
	}
		
	public void start(AddressBookDownloadRequest addressBookDownloadRequest) {
		
		Log.i(TAG, "start...");
		
		// The URL is a plain concatenation of the base and endpoint resources, so any separator
		// between them must come from the resource values.
		String uri = mContext.getResources().getString(R.string.url_tsp_local) 
				   + mContext.getResources().getString(R.string.url_addressbook_sync_download);
		Log.i(TAG, "uri..." + uri);
		
		// 配置请求体
		HttpEntityRequest<AddressBookDownloadRequest> requestEntity = new HttpEntityRequest<AddressBookDownloadRequest>();
		requestEntity.setBody(addressBookDownloadRequest);		
		Log.d(TAG, requestEntity.toString());
		
		JacksonRequest<HttpEntityResponse<AddressBookDownloadResponse>> request
			= new JacksonRequest<HttpEntityResponse<AddressBookDownloadResponse>>(
				Request.Method.POST, uri,
				requestEntity,
				new TypeReference<HttpEntityResponse<AddressBookDownloadResponse>>() {},
				HttpUtils.getCommHttpHeader(mContext),
				mContext,
				new BaseResponseListener<HttpEntityResponse<AddressBookDownloadResponse>>() {

					@Override
					public void onBaseResponse(HttpEntityResponse<AddressBookDownloadResponse> response) {
						Log.d(TAG, response.toString());
						
						// Only a result code of exactly "0" counts as success and forwards the
						// parsed body. Any other code, including a null code, forwards the whole
						// head instead.
						if ("0".equals(response.getHead().getResCode())) {
							mOnRespReceiveListener.onSuccessDownload(response.getBody());
						} else {
							mOnRespReceiveListener.onFailDownload(response.getHead());
						}
					}

				}, 
				new Response.ErrorListener() {
			
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "onErrorResponse:"+error.toString());
						
						// Volley errors carry no response head, so the listener receives null and
						// must handle that case.
						mOnRespReceiveListener.onFailDownload(null);
					}
				});
		
		// 添加到队列
		request.setTag(TAG);
		// Tagged with the simple class name before queuing, which is the key cancel matches on.
		mRequestQueue.add(request);
	}

	public void cancel() {
		// Removes every request on this queue tagged with this class's simple name, including
		// requests started by other instances of the class. A cancelled request is not delivered
		// to either callback.
		mRequestQueue.cancelAll(TAG);
	}
	
	/**
	 * 接收响应结果的监听器
	 *
	 */
	public interface OnRespReceiveDownloadListener {
		/**
		 * 响应成功
		 * 
		 * @param addressBookDownloadResponse
		 */
		public void onSuccessDownload(AddressBookDownloadResponse addressBookDownloadResponse);
		/**
		 * 响应失败
		 * 
		 * @param responseHead
		 */
		public void onFailDownload(ResponseHead responseHead);
	}
	
}
