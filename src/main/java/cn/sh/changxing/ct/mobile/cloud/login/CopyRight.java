package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.login.entity.CopyRightReqBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.login.entity.CopyRightResBodyEntity;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

public class CopyRight extends LoginEx{
	private Context mContext;
	private RequestQueue mRequestQueue;
	
	public CopyRight(Context pContext){		
		mRequestQueue = RequestQueueFactory.getInstance(pContext).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
		this.mContext=pContext;
	}
	
	/******************************1.回调结果监听器******************************/
	private OnCopyRightListener mOnCopyRightListener;
	
	/**
	 * onCopyRightFail receives the server's head for a non-zero result code and null for a
	 * transport error.
	 */
	public interface OnCopyRightListener {
		public void onCopyRightSuccess(CopyRightResBodyEntity copyRightRes);
		public void onCopyRightFail(ResponseHead errorHead);
	}
	
	/**
	 * Must be set before the response arrives, as the callbacks call the listener without a null
	 * check.
	 */
	public void setReqResultListener(OnCopyRightListener reqResultListener){
		this.mOnCopyRightListener = reqResultListener;
	}
	
	/******************************2.自定义函数，直接将收到的参数传入******************************/
	public void startCopyRightReq(String verson){
		copyRightReq(verson);
	}
	
	//取消CopyRight请求
	public void cancelCopyRightReq(){
		// Cancels all requests in this queue tagged with this class's simple name, from any
		// instance.
		mRequestQueue.cancelAll(this.getClass().getSimpleName().toString());
	}
	
	
	/******************************3.私有函数******************************/
	private void copyRightReq(String verson){		
		String url =new StringBuilder()
		.append(mContext.getResources().getString(R.string.url_tsp_local))
		.append(mContext.getResources().getString(R.string.url_copyright))
		.toString();
		
		// The caller's version string goes into the body's version field unchanged.
		CopyRightReqBodyEntity copyRight = new CopyRightReqBodyEntity();
		copyRight.setVersion(verson);
		
		HttpEntityRequest<CopyRightReqBodyEntity> copyRightRequest = new HttpEntityRequest<CopyRightReqBodyEntity>();		
		copyRightRequest.setBody(copyRight);
		
		Log.d(this.getClass().getSimpleName(), copyRightRequest.toString());
		JacksonRequest<HttpEntityResponse<CopyRightResBodyEntity>> jacksonRequest = new JacksonRequest<HttpEntityResponse<CopyRightResBodyEntity>>(
				Method.POST,
				url, 
				copyRightRequest,
				new TypeReference<HttpEntityResponse<CopyRightResBodyEntity>>(){}, 
				HttpUtils.getCommHttpHeader(mContext), 
				mContext,
				new BaseResponseListener<HttpEntityResponse<CopyRightResBodyEntity>>() {
					
					@Override
					public void onBaseResponse(HttpEntityResponse<CopyRightResBodyEntity> copyRightRes) {
						Log.d(getClass().getSimpleName(), copyRightRes.toString());
						// Only the content field is copied into the entity passed to the listener;
						// other body fields are not forwarded.
						CopyRightResBodyEntity copyRightBodyEy = new CopyRightResBodyEntity();
						// On a "0" result code the body is read without a null check, so a
						// successful response must include one.
						if ("0".equals(copyRightRes.getHead().getResCode())) {
							copyRightBodyEy.setContent(copyRightRes.getBody().getContent());
							mOnCopyRightListener.onCopyRightSuccess(copyRightBodyEy);
						} else {
							mOnCopyRightListener.onCopyRightFail(copyRightRes.getHead());
						}
						
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(getClass().getSimpleName(), "onErrorResponse:" + error.toString());
						// Transport errors reach the listener as a null head, and the error is not
						// passed to LoginCodeUtils.
						mOnCopyRightListener.onCopyRightFail(null);
					}
				}
				);
		// Must stay the tag cancelCopyRightReq passes to cancelAll.
		jacksonRequest.setTag(getClass().getSimpleName().toString());
		mRequestQueue.add(jacksonRequest);		
	}
	
}
