/*
 * Sends a vehicle-unbind request for one car number as a JSON POST through a Volley queue and
 * reports the result through OnRespReceiveListener. start() hands the car number to
 * bindVehicleReq, which builds an UnbindVehicleRequestBody, wraps it in an HttpEntityRequest and
 * queues a JacksonRequest tagged with TAG. A "0" result code in the reply head calls onSuccess
 * with no data. Any other code calls onFail with the head, and a Volley error calls onFail(null).
 * cancel() drops queued requests with the same tag.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.UnbindVehicleRequestBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.UnbindVehicleResponseBody;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

public class UnbindVehicle extends MyCarEx {
	private RequestQueue mRequestQueue;
	private Context mContext;
	private OnRespReceiveListener mOnRespReceiveListener;
	/**
	 * Also the Volley request tag, so cancel() affects every queued request tagged with this
	 * class's simple name.
	 */
	private final String TAG = getClass().getSimpleName().toString();
	public interface OnRespReceiveListener{
		void onSuccess();
		void onFail(ResponseHead responseHead);
	}
	/**
	 * The listener stays null here; set it before start, since the response callbacks call it
	 * directly.
	 */
	public UnbindVehicle (Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_MYCAR, 1);
		mContext = context;
	}
	
	public UnbindVehicle (Context context, OnRespReceiveListener listener) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_MYCAR, 1);
		mContext = context;
		mOnRespReceiveListener = listener;
	}
	
	public void setReqResultListener(OnRespReceiveListener listener) {
		mOnRespReceiveListener = listener;
	}
	public void start(String carNumber) {
		bindVehicleReq(carNumber);
	}
	
	public void cancel() {
		mRequestQueue.cancelAll(TAG);
	}
	
	/**
	 * Builds and queues the unbind request; the name is kept as it stands.
	 */
	private void bindVehicleReq(String carNumber) {
		String uri = mContext.getResources().getString(R.string.url_tsp_local) + 
				mContext.getResources().getString(R.string.url_mycar_unbind_vehicle);
		UnbindVehicleRequestBody reqBody = new UnbindVehicleRequestBody();
		// Only carNumber is filled in; the body's modelCode, mdn and mdnVcode stay null.
		reqBody.setCarNumber(carNumber);
		HttpEntityRequest<UnbindVehicleRequestBody> requestEntity = new HttpEntityRequest<UnbindVehicleRequestBody>();
		requestEntity.setBody(reqBody);
		Log.d(TAG, requestEntity.toString());
		JacksonRequest<HttpEntityResponse<UnbindVehicleResponseBody>> jacksonRequest = 
				new JacksonRequest<HttpEntityResponse<UnbindVehicleResponseBody>>(com.android.volley.Request.Method.POST,
						uri, 
						requestEntity, 
						new TypeReference<HttpEntityResponse<UnbindVehicleResponseBody>>(){}, 
						HttpUtils.getCommHttpHeader(mContext), 
						mContext, 
						new BaseResponseListener<HttpEntityResponse<UnbindVehicleResponseBody>>() {

							@Override
							public void onBaseResponse(
									HttpEntityResponse<UnbindVehicleResponseBody> resp) {
								
								ResponseHead resHead = resp.getHead();
								Log.d(TAG, resp.toString());
								// Success depends only on the head code being exactly "0"; the
								// response body is not read.
								if(("0").equals(resHead.getResCode())){
									mOnRespReceiveListener.onSuccess();
								} else {
									mOnRespReceiveListener.onFail(resHead);
								}
								
							}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "onErrorResponse:" + error.toString());
						// A null head marks a Volley-level failure rather than a server refusal.
						mOnRespReceiveListener.onFail(null);
					}
				});
		// Set before add so that cancel() can find the request.
		jacksonRequest.setTag(TAG);
		mRequestQueue.add(jacksonRequest);
	}
}
