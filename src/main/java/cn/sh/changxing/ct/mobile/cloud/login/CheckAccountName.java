/*
 * Asks the account service, with one POST carrying a user name, whether that name passes the
 * account check, and reports the answer to one registered listener. The caller builds the object
 * with a Context, sets an OnCheckAccountListener, then calls startCheckAccountNameReq. The request
 * sits on the login queue taken in the constructor, tagged with the class's simple name so
 * cancelCheckAccountNameReq can remove it. The response carries no body, so the result rests on
 * the head's result code alone.
 */
package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.login.entity.CheckAccountReqBodyEntity;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.base.EmptyBody;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

public class CheckAccountName extends LoginEx{
	private Context mContext;
	private RequestQueue mRequestQueue;
	
	public CheckAccountName(Context pContext){		
		mRequestQueue = RequestQueueFactory.getInstance(pContext).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
		this.mContext=pContext;
	}
	
	/******************************1.回调结果监听器******************************/
	private OnCheckAccountListener mOnCheckAccountListener;
	
	/**
	 * onCheckAccountFail gets the server's head for any result code other than "0", and null when
	 * the request fails in transport.
	 */
	public interface OnCheckAccountListener {
		public void onCheckAccountSuccess();
		public void onCheckAccountFail(ResponseHead errorHead);
	}
	
	/**
	 * Needed before any response arrives, since both callbacks call the listener without a null
	 * check.
	 */
	public void setReqResultListener(OnCheckAccountListener reqResultListener){
		this.mOnCheckAccountListener = reqResultListener;
	}
	
	/******************************2.自定义函数，直接将收到的参数传入******************************/
	public void startCheckAccountNameReq(String name){
		checkAccountName(name);
	}
	
	//取消CheckAccountName请求
	public void cancelCheckAccountNameReq(){
		// Cancels all requests in this queue with this class's simple name as tag, whichever
		// instance queued them.
		mRequestQueue.cancelAll(this.getClass().getSimpleName().toString());
	}
	
	
	/******************************3.私有函数******************************/
	private void checkAccountName(String name){		
		String url =new StringBuilder()
		.append(mContext.getResources().getString(R.string.url_tsp_local))
		.append(mContext.getResources().getString(R.string.url_account_check))
		.toString();
		
		//请求实体对象
		CheckAccountReqBodyEntity checkRequestBody = new CheckAccountReqBodyEntity();
		// The name is sent in the userName field of the request body.
		checkRequestBody.setUserName(name);
		
		HttpEntityRequest<CheckAccountReqBodyEntity> checkRequest = new HttpEntityRequest<CheckAccountReqBodyEntity>();		
		checkRequest.setBody(checkRequestBody);
		
		Log.d(this.getClass().getSimpleName(), checkRequest.toString());
		JacksonRequest<HttpEntityResponse<EmptyBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<EmptyBody>>(
				Method.POST,
				url, 
				checkRequest,
				new TypeReference<HttpEntityResponse<EmptyBody>>(){}, 
				HttpUtils.getCommHttpHeader(mContext), 
				mContext,
				new Response.Listener<HttpEntityResponse<EmptyBody>>() {
					@Override
					public void onResponse(HttpEntityResponse<EmptyBody> emptyBody) {
						Log.d(getClass().getSimpleName(), emptyBody.toString());
						// A null result code goes to the failure branch because the literal is
						// compared first.
						if ("0".equals(emptyBody.getHead().getResCode())) {
							mOnCheckAccountListener.onCheckAccountSuccess();
						} else {
							mOnCheckAccountListener.onCheckAccountFail(emptyBody.getHead());
						}
					
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(getClass().getSimpleName(), "onErrorResponse:" + error.toString());
						// Unlike the login request, this error path goes straight to the listener
						// with null and does not pass the error to LoginCodeUtils.
						mOnCheckAccountListener.onCheckAccountFail(null);
					}
				}
				);
		// Must match the tag used by cancelCheckAccountNameReq.
		jacksonRequest.setTag(getClass().getSimpleName().toString());
		mRequestQueue.add(jacksonRequest);		
	}
}
