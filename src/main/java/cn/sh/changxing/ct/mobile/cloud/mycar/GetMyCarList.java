/*
 * Fetches the user's car list and reports it twice: first the whole list, then only the bound
 * cars. The caller creates the object with a Context and a listener, calls start, and may call
 * cancel to drop requests tagged with TAG. getMyCarListReq posts an HttpEntityRequest with an
 * empty BaseInfoRequestBody through the my-car queue from RequestQueueFactory. On result code "0"
 * it calls onSuccess with the full list and then onSuccessBindList with the list filtered by
 * getBindCarList. Otherwise it calls onFail with the server's result code, or with an empty string
 * on a Volley error.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.BaseInfoRequestBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.BaseInfoResponseBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.MyCarBaseInfo;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.RequestQueueFactory.RequestQueueType;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 获取车辆列表
 */
public class GetMyCarList extends MyCarEx {
	/**
	 * Unlike the other request classes here, onFail takes only the result code string. An empty
	 * string means a Volley error, and any other value is the server's code.
	 */
	public interface OnRespReceiveListener {
		public void onSuccess(List<MyCarBaseInfo> baseInfoList);

		public void onSuccessBindList(List<MyCarBaseInfo> bindCarList);

		public void onFail(String resCode);
	}
	private final String TAG = getClass().getSimpleName().toString();
	private RequestQueue mRequestQueue;
	private Context mContext;
	private OnRespReceiveListener mOnRespReceiveListener;

	public GetMyCarList(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueType.TYPE_MYCAR, 1);
		mContext = context;
	}

	public GetMyCarList(Context context, OnRespReceiveListener listener) {
		// Reuses the one-argument constructor for the queue and context, then stores the listener.
		this(context);
		this.mOnRespReceiveListener = listener;
	}

	public void setReqResultListener(OnRespReceiveListener l) {
		mOnRespReceiveListener = l;
	}

	public void start() {
		getMyCarListReq();
	}

	public void cancel() {
		mRequestQueue.cancelAll(TAG);
	}

	// 获取我的车列表
	private void getMyCarListReq() {
		String uri = new StringBuilder().append(
				mContext.getResources().getString(R.string.url_tsp_local))
				.append(mContext.getResources().getString(R.string.url_mycar_get_car_list)).toString();
		// The body is sent with none of its fields set; the request carries only what
		// HttpEntityRequest and the common headers add.
		BaseInfoRequestBody reqBody = new BaseInfoRequestBody();
		
		HttpEntityRequest<BaseInfoRequestBody> reqEntity = new HttpEntityRequest<BaseInfoRequestBody>();
		reqEntity.setBody(reqBody);

		Log.d(TAG, "GetMyCarList>>" + reqEntity.toString());
		JacksonRequest<HttpEntityResponse<BaseInfoResponseBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<BaseInfoResponseBody>>(
				Method.POST,
				uri,
				reqEntity,
				new TypeReference<HttpEntityResponse<BaseInfoResponseBody>>() {
				}, HttpUtils.getCommHttpHeader(mContext), mContext,
				new BaseResponseListener<HttpEntityResponse<BaseInfoResponseBody>>() {
					@Override
					public void onBaseResponse(
							HttpEntityResponse<BaseInfoResponseBody> response) {
						Log.d(TAG, response.toString());
						if ("0".equals(response.getHead().getResCode())) {
							List<MyCarBaseInfo> baseInfoList = response
									.getBody().getBaseInfoList();
							// Both callbacks fire in this order on the same response. onSuccess
							// receives the list as decoded, which may be null, while
							// onSuccessBindList always receives a non-null list.
							mOnRespReceiveListener.onSuccess(baseInfoList);
							mOnRespReceiveListener
									.onSuccessBindList(getBindCarList(baseInfoList));
						} else {
							mOnRespReceiveListener.onFail(response.getHead()
									.getResCode());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 设置错误的请求
						Log.d(TAG, "onErrorResponse:" + error.toString());
						// An empty string stands for a Volley error, since a server failure passes
						// its own code.
						mOnRespReceiveListener.onFail("");
					}
				});

		// 设置请求的tag
		jacksonRequest.setTag(TAG);
		// 添加到队列中
		mRequestQueue.add(jacksonRequest);
	}

	/**
	 * Keeps only the cars whose bind status equals "1", in their original order. For example,
	 * statuses "1", "0" and null give a one-item list. A null input gives an empty list, never
	 * null.
	 */
	private List<MyCarBaseInfo> getBindCarList(List<MyCarBaseInfo> baseInfoList) {
		List<MyCarBaseInfo> bindCarList = new ArrayList<MyCarBaseInfo>();
		if (baseInfoList != null) {
			for (MyCarBaseInfo baseInfo : baseInfoList) {
				// The constant comes first, so a null status is skipped instead of throwing.
				if ("1".equals(baseInfo.getVehicleBindStatus())) {
					bindCarList.add(baseInfo);
				}
			}
			return bindCarList;
		} else {
			return bindCarList;
		}
	}
}
