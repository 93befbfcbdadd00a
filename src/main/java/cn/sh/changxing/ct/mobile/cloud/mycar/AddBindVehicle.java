/*
 * Sends a POST that binds a vehicle by model code, phone number and phone verification code, and
 * reports the outcome through a callback. A caller creates the object with a Context and a
 * listener, then calls start; cancel drops requests still queued under this class's tag. start
 * builds the URL from two string resources and wraps the body in an HttpEntityRequest. It then
 * adds a JacksonRequest to a queue taken from RequestQueueFactory. A result code of "0" leads to
 * onSuccess with the decoded body, any other code to onFail with the head, and a Volley error to
 * onFail(null).
 */
package cn.sh.changxing.ct.mobile.cloud.mycar;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.AddBindVehicleRequestBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.AddBindVehicleResponseBody;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.RequestQueueFactory.RequestQueueType;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

/**
 * 车隶属关系绑定
 */
public class AddBindVehicle extends MyCarEx {
	/**
	 * Callback for the request outcome. onFail gets the server's response head for a non-"0"
	 * result code, or null when Volley reports an error instead of a response.
	 */
	public interface OnRespReceiveListener {
		public void onSuccess(AddBindVehicleResponseBody body);

		public void onFail(ResponseHead head);
	}

	// 设置日志TAG
	private final String TAG = getClass().getSimpleName().toString();
	private RequestQueue mRequestQueue;
	private Context mContext;
	/**
	 * The callbacks use this without a null check, so it must be set through a constructor or
	 * setReqResultListener before a response or error arrives.
	 */
	private OnRespReceiveListener mOnRespReceiveListener;

	public AddBindVehicle(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueType.TYPE_MYCAR, 1);
		mContext = context;
	}

	public AddBindVehicle(Context context, OnRespReceiveListener l) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueType.TYPE_MYCAR, 1);
		mContext = context;
		mOnRespReceiveListener = l;
	}

	public void setReqResultListener(OnRespReceiveListener l) {
		mOnRespReceiveListener = l;
	}

	// 启动请求
	public void start(String modelCode, String mdn, String mdnVcode) {
		addbindVehicleReq(modelCode, mdn, mdnVcode);

	}

	/**
	 * Cancels the requests in the queue whose tag matches TAG (the tag set in addbindVehicleReq),
	 * so Volley does not deliver their responses to the listener.
	 */
	public void cancel() {
		mRequestQueue.cancelAll(TAG);
	}

	private void addbindVehicleReq(String modelCode, String mdn, String mdnVcode) {
		// The endpoint is the base URL resource followed by the add-bind path resource with no
		// separator, so any slash must already be in the resources.
		String uri = new StringBuilder().append(
				mContext.getResources().getString(R.string.url_tsp_local))
				.append(mContext.getResources().getString(
						R.string.url_mycar_add_bind_vehicle)).toString();
		AddBindVehicleRequestBody reqBody = new AddBindVehicleRequestBody();
		// 设置数据
		reqBody.setModelCode(modelCode);
		reqBody.setMdn(mdn);
		reqBody.setMdnVcode(mdnVcode);

		HttpEntityRequest<AddBindVehicleRequestBody> requestEntity = new HttpEntityRequest<AddBindVehicleRequestBody>();
		requestEntity.setBody(reqBody);
		Log.d(TAG, requestEntity.toString());
		JacksonRequest<HttpEntityResponse<AddBindVehicleResponseBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<AddBindVehicleResponseBody>>(
				Method.POST,
				uri,
				requestEntity,
				new TypeReference<HttpEntityResponse<AddBindVehicleResponseBody>>() {
				}, HttpUtils.getCommHttpHeader(mContext), mContext,
				new BaseResponseListener<HttpEntityResponse<AddBindVehicleResponseBody>>() {
					@Override
					public void onBaseResponse(
							HttpEntityResponse<AddBindVehicleResponseBody> resp) {
						Log.d(TAG, resp.toString());
						ResponseHead resHead = resp.getHead();
						// Putting the constant first also sends a null result code to onFail
						// instead of throwing.
						if ("0".equals(resHead.getResCode())) {
							mOnRespReceiveListener.onSuccess(resp.getBody());
						} else {
							mOnRespReceiveListener.onFail(resHead);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 设置错误的请求
						Log.d(TAG, "onErrorResponse:" + error.toString());
						mOnRespReceiveListener.onFail(null);
					}
				});
		// 设置请求的tag
		jacksonRequest.setTag(TAG);
		// 添加到队列中
		mRequestQueue.add(jacksonRequest);
	}
}
