/*
 * Sends one query request as a JSON POST and hands the outcome to a single listener. A start
 * method fills an IllegalQueryReqEntity, wraps it in an HttpEntityRequest and queues a
 * JacksonRequest on a Volley queue taken from RequestQueueFactory. The response callback passes
 * the body to onSuccess when the head result code is "0" and otherwise passes the code to onFail.
 * Network errors go to onFail as the error's text. Every request is tagged with the class's simple
 * name, so cancelRequestQueue drops the ones still pending.
 */
package cn.sh.changxing.ct.mobile.illegalquery;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.illegalquery.entity.IllegalQueryReqEntity;
import cn.sh.changxing.ct.mobile.illegalquery.entity.IllegalQueryResEntity;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

public class IllegalQueryReq {
	
	/**
	 * Taken from the factory with TYPE_LOGIN and 1 in both constructors; every request this class
	 * sends goes through it.
	 */
	private RequestQueue mRequestQueue;
	/** 上下文 */
	private Context mContext;
	
	/**
	 * Read when a response arrives, not when the request is sent, so a listener set after a start
	 * call still gets that call's result.
	 */
	private OnIllegalQueryReqListener mOnListener;
	public interface OnIllegalQueryReqListener {
		void onSuccess(IllegalQueryResEntity illegalQueryResEntity);
		void onFail(String errorInfo);
	}
	/**
	 * Comes from the class name, so it is the same for every instance of this class.
	 */
	private final String TAG = this.getClass().getSimpleName().toString();
	
	public void setReqResultListener(OnIllegalQueryReqListener onIllegalQueryReqListener) {
		mOnListener = onIllegalQueryReqListener;
	}
	
	public IllegalQueryReq(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
		mContext = context;
	}
	
	public IllegalQueryReq(Context context, OnIllegalQueryReqListener onIllegalQueryReqListener) {
		mOnListener = onIllegalQueryReqListener;
		mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
		mContext = context;
	}
	
	/**
	 * 拼接URL
	 */
	private String getUrl() {
		// The result is the base string resource followed by the path string resource, with no
		// separator added between them.
		StringBuilder sb = new StringBuilder();
		sb.append(mContext.getResources().getString(R.string.url_tsp_local))
		.append(mContext.getResources().getString(R.string.url_illegal_query));
		return sb.toString();
	}
	
	public void startPackageServiceReq() {
		// Queries with type TYPE_NO and every other field null.
		startPackageServiceReq(IllegalQueryReqEntity.TYPE_NO,null,null,null,null,null);

	}
	
	public void startPackageServiceReq(String numberProvince,String licenceNo,String engineNo) {
		// Queries with type CAR_LICENSE_NO and the three given values; carNumber and
		// carLicenseType stay null.
		startPackageServiceReq(IllegalQueryReqEntity.CAR_LICENSE_NO,null,numberProvince,licenceNo,engineNo,null);

	}
	
	public void startPackageServiceReq(String type,String carNumber,String province,String carLicenseNo,String carEngineNo,String carLicenseType) {
		final String reqUrl = getUrl();
		if(reqUrl != null) {
			IllegalQueryReqEntity body = new IllegalQueryReqEntity();
			body.setType(type);
			body.setCarNumber(carNumber);
			body.setProvince(province);
			body.setCarLicenseNo(carLicenseNo);
			body.setCarEngineNo(carEngineNo);
			body.setCarLicenseType(carLicenseType);
			
			HttpEntityRequest<IllegalQueryReqEntity> httpReq = new HttpEntityRequest<IllegalQueryReqEntity>();
			httpReq.setBody(body);
			JacksonRequest<HttpEntityResponse<IllegalQueryResEntity>> jacksonRequest = 
					new JacksonRequest<HttpEntityResponse<IllegalQueryResEntity>>(Request.Method.POST, reqUrl, 
							httpReq, new TypeReference<HttpEntityResponse<IllegalQueryResEntity>>(){}, 
							HttpUtils.getCommHttpHeader(mContext), mContext,
							new BaseResponseListener<HttpEntityResponse<IllegalQueryResEntity>>() {

								@Override
								public void onBaseResponse(HttpEntityResponse<IllegalQueryResEntity> httpJsonResponse) {
									// With no listener, a successful response is only logged and
									// an error response is dropped without a log.
									if(mOnListener == null) {
										Log.e(TAG, "mOnListener == null");
									} else {
										final String errCode = httpJsonResponse.getHead().getResCode();
										// The constant is compared first, so a null result code
										// goes to onFail as null rather than throwing here.
										if("0".equals(errCode)) {
											mOnListener.onSuccess(httpJsonResponse.getBody());
										} else {
											mOnListener.onFail(errCode);
										}
									}
								}
								
							}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							if(mOnListener != null) {
								mOnListener.onFail(error.toString());
							}
						}
						
					});
			jacksonRequest.setTag(TAG);//给请求添加标签，用于取消//完成操作后，再用标签释放
			mRequestQueue.add(jacksonRequest);
		}
	}
	
	public void cancelRequestQueue() {
		// Only requests still pending in the queue are dropped; callbacks already delivered are
		// unaffected.
		mRequestQueue.cancelAll(TAG);//释放掉没有处理完毕的请求
	}
}
