/*
 * Sends a paged travel-record query as a JSON POST through a Volley request queue and reports the
 * outcome through OnRespReceiveListener. start() passes the car number, coordinate format, date
 * range and paging values, all as strings, to getTravelInfoReq. That method wraps them in a
 * TravelInfoRequestBody inside an HttpEntityRequest and queues a JacksonRequest tagged with TAG.
 * The result code in the reply's head picks the callback: "0" calls onSuccess with the decoded
 * body, any other code calls onFail with the head, and a Volley error calls onFail(null). cancel()
 * drops queued requests that carry the same tag.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.TravelInfoRequestBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.TravelInfoResponseBody;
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

public class GetMyCarTravelInfo extends MyCarEx{
	private RequestQueue mRequestQueue;
	private Context mContext;
	private OnRespReceiveListener mOnRespReceiveListener;
	/**
	 * Serves as both the log tag and the Volley request tag, so cancel() reaches every request in
	 * this queue tagged with this class's simple name, not only those started by this instance.
	 */
	private final String TAG = getClass().getSimpleName().toString();
	public interface OnRespReceiveListener{
		void onSuccess(TravelInfoResponseBody response);
		/**
		 * responseHead is null when the request failed in Volley, and non-null when the server
		 * answered with a non-"0" result code.
		 */
		void onFail(ResponseHead responseHead);
	}
	/**
	 * Leaves the listener null, and the callbacks below call it without a check, so
	 * setReqResultListener must run before any response arrives.
	 */
	public GetMyCarTravelInfo (Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_MYCAR, 1);
		mContext = context;
	}
	public GetMyCarTravelInfo (Context context, OnRespReceiveListener listener) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_MYCAR, 1);
		mContext = context;
		mOnRespReceiveListener = listener;
	}
	
	public void setReqResultListener(OnRespReceiveListener listener) {
		mOnRespReceiveListener = listener;
	}
	public void start(String carNumber,String coordinateFormat,String beginDate,String endDate,String pageSize,String pageIndex) {
		getTravelInfoReq(carNumber,coordinateFormat,beginDate,endDate,pageSize,pageIndex);
	}
	
	public void cancel() {
		mRequestQueue.cancelAll(TAG);
	}

	/**
	 * The paging and date values go into the body as strings, unparsed and unchecked, so their
	 * format must already be what the server expects.
	 */
	private void getTravelInfoReq(String carNumber,String coordinateFormat,String beginDate,String endDate,String pageSize,String pageIndex) {
		// The URI is a base string resource followed by a path string resource, joined with no
		// separator added.
		String uri = mContext.getResources().getString(R.string.url_tsp_local) + 
				mContext.getResources().getString(R.string.url_mycar_get_car_trip);
		TravelInfoRequestBody reqBody = new TravelInfoRequestBody();
		reqBody.setCarNumber(carNumber);
		reqBody.setCoordinateFormat(coordinateFormat);
		reqBody.setBeginDate(beginDate);
		reqBody.setEndDate(endDate);
		reqBody.setPageSize(pageSize);
		reqBody.setPageIndex(pageIndex);
		HttpEntityRequest<TravelInfoRequestBody> request = new HttpEntityRequest<TravelInfoRequestBody>();
		request.setBody(reqBody);
		Log.d(TAG, request.toString());
		JacksonRequest<HttpEntityResponse<TravelInfoResponseBody>> jacksonRequest = 
				new JacksonRequest<HttpEntityResponse<TravelInfoResponseBody>>(com.android.volley.Request.Method.POST,
						uri, 
						request, 
						new TypeReference<HttpEntityResponse<TravelInfoResponseBody>>(){}, 
						HttpUtils.getCommHttpHeader(mContext), 
						mContext, 
						new BaseResponseListener<HttpEntityResponse<TravelInfoResponseBody>>() {

							@Override
							public void onBaseResponse(
									HttpEntityResponse<TravelInfoResponseBody> resp) {
								
								ResponseHead resHead = resp.getHead();
								Log.d(TAG, resp.toString());
								// The literal comes first, so a null result code goes to onFail
								// instead of throwing.
								if(("0").equals(resHead.getResCode())){
									mOnRespReceiveListener.onSuccess(resp.getBody());
								} else {
									mOnRespReceiveListener.onFail(resHead);
								}
								
							}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "onErrorResponse:" + error.toString());
						// A null head lets the listener tell a transport or parse failure apart
						// from a server-side rejection.
						mOnRespReceiveListener.onFail(null);
					}
				});
		// The tag must be set before the request is queued so that cancel() can match it.
		jacksonRequest.setTag(TAG);
		mRequestQueue.add(jacksonRequest);
	}
}
