/*
 * Requests a car's historical track for a time range and hands the decoded body to a callback. The
 * caller creates the object with a Context and a listener, then calls start with car number, begin
 * and end time, coordinate format and time interval; cancel drops requests tagged with TAG.
 * getHisOrbitReq builds the URL from two string resources and wraps the values in an
 * HttpEntityRequest. It then posts a JacksonRequest through the my-car queue obtained from
 * RequestQueueFactory. The result code "0" calls onSuccess with the HisOrbitResponseBody, another
 * code calls onFail with the head, and a Volley error calls onFail(null).
 */
package cn.sh.changxing.ct.mobile.cloud.mycar;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.HisOrbitRequestBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.HisOrbitResponseBody;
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
 * 获取历史轨迹
 */
public class GetMyCarHisOrbit extends MyCarEx {

	/**
	 * onFail receives the response head when the server answers with a non-"0" code, and null when
	 * Volley reports an error, so the listener can tell the two apart.
	 */
	public interface OnRespReceiveListener {
		public void onSuccess(HisOrbitResponseBody body);

		public void onFail(ResponseHead head);
	}

	// 设置日志TAG
	private final String TAG = getClass().getSimpleName().toString();

	private RequestQueue mRequestQueue;
	private Context mContext;
	/**
	 * Has no default; the response and error callbacks both call it directly, so one of the
	 * constructors or setReqResultListener must supply it before start.
	 */
	private OnRespReceiveListener mOnRespReceiveListener;

	public GetMyCarHisOrbit(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueType.TYPE_MYCAR, 1);
		mContext = context;
	}

	public GetMyCarHisOrbit(Context context, OnRespReceiveListener l) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueType.TYPE_MYCAR, 1);
		mContext = context;
		mOnRespReceiveListener = l;
	}

	public void setReqResultListener(OnRespReceiveListener l) {
		mOnRespReceiveListener = l;
	}

	// 启动请求
	public void start(String carNumber, String beginTime, String endTime,
			String coordinateFormat, String timeInterval) {
		// All five values are strings and are passed through unchanged, so their format is
		// whatever the server expects; nothing here checks or converts them.
		getHisOrbitReq(carNumber, beginTime, endTime, coordinateFormat,
				timeInterval);
	}

	public void cancel() {
		// Cancels requests carrying TAG in this queue, which stops their results from reaching the
		// listener.
		mRequestQueue.cancelAll(TAG);
	}

	// 请求车辆历史轨迹
	private void getHisOrbitReq(String carNumber, String beginTime,
			String endTime, String coordinateFormat, String timeInterval) {
		// The endpoint is formed by appending the track path resource directly to the base URL
		// resource.
		String uri = new StringBuilder().append(
				mContext.getResources().getString(R.string.url_tsp_local))
				.append(mContext.getResources().getString(R.string.url_mycar_get_car_track)).toString();
		// The body carries the car number, the begin and end times, the coordinate format and the
		// time interval as given.
		HisOrbitRequestBody reqBody = new HisOrbitRequestBody();
		// 设置数据
		reqBody.setCarNumber(carNumber);
		reqBody.setBeginTime(beginTime);
		reqBody.setEndTime(endTime);
		reqBody.setCoordinateFormat(coordinateFormat);
		reqBody.setTimeInterval(timeInterval);
		HttpEntityRequest<HisOrbitRequestBody> requestEntity = new HttpEntityRequest<HisOrbitRequestBody>();
		requestEntity.setBody(reqBody);
		Log.d(TAG, requestEntity.toString());
		JacksonRequest<HttpEntityResponse<HisOrbitResponseBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<HisOrbitResponseBody>>(
				Method.POST,
				uri,
				requestEntity,
				new TypeReference<HttpEntityResponse<HisOrbitResponseBody>>() {
				}, HttpUtils.getCommHttpHeader(mContext), mContext,
				new BaseResponseListener<HttpEntityResponse<HisOrbitResponseBody>>() {
					@Override
					public void onBaseResponse(
							HttpEntityResponse<HisOrbitResponseBody> resp) {
						// The head is read once and used both for the code check and for onFail.
						ResponseHead resHead = resp.getHead();
						Log.d(TAG, resp.toString());
						// A null result code fails this check and goes to onFail with the head.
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
						// A null head here means Volley delivered an error rather than a decoded
						// response.
						mOnRespReceiveListener.onFail(null);
					}
				});
		// 设置请求的tag
		jacksonRequest.setTag(TAG);
		// 添加到队列中
		mRequestQueue.add(jacksonRequest);
	}

}
