/*
 * Sends a mobile verification code to the account service for checking, with either a mobile
 * number or a login name as the identifier, and reports the result to one registered listener. The
 * caller builds the object with a Context, sets an OnCheckVerifyCodeListener, then calls
 * startCheckVerifyCode. The request goes on the login queue taken in the constructor and is tagged
 * with the class's simple name, which cancelCheckVerify matches. Only a head result code of "0"
 * counts as success.
 */
package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.login.entity.CheckVerifyCodeReqBodyEntity;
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

public class CheckVerifyCode {
	private Context mContext;
	private RequestQueue mRequestQueue;
	
	public CheckVerifyCode(Context pContext){		
		mRequestQueue = RequestQueueFactory.getInstance(pContext).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
		this.mContext=pContext;
	}
	
	/******************************1.回调结果监听器******************************/
	private OnCheckVerifyCodeListener mOnCheckVerifyCodeListener;
	
	/**
	 * onChecVerifCodeFail gets the server's head for a non-zero result code and null for a
	 * transport error.
	 */
	public interface OnCheckVerifyCodeListener {
		public void onCheckVerifCodeSuccess();
		public void onChecVerifCodeFail(ResponseHead errorHead);
	}
	
	/**
	 * Must be called before the response arrives; the callbacks call the listener without a null
	 * check.
	 */
	public void setReqResultListener(OnCheckVerifyCodeListener reqResultListener){
		this.mOnCheckVerifyCodeListener = reqResultListener;
	}
	
	/******************************2.自定义函数，直接将收到的参数传入******************************/
	public void startCheckVerifyCode(String mobile,String loginName,String moduleType,String mobileVcode,Boolean flag){
		// The Boolean flag is unboxed here into the private method's boolean, so a null flag
		// throws NullPointerException before any request is built.
		checkVerifyCodeReq(mobile,loginName,moduleType,mobileVcode,flag);
	}
	
	//取消CheckVerify请求
	public void cancelCheckVerify(){
		// Removes every request in this queue tagged with this class's simple name, not just this
		// instance's.
		mRequestQueue.cancelAll(this.getClass().getSimpleName().toString());
	}
	
	
	/******************************3.私有函数******************************/
	private void checkVerifyCodeReq(String mobile,String loginName,String moduleType,String mobileVcode,boolean flag){		
		String url =new StringBuilder()
		.append(mContext.getResources().getString(R.string.url_tsp_local))
		.append(mContext.getResources().getString(R.string.url_account_valid_mobile_vcode))
		.toString();
		
		//请求实体对象
		CheckVerifyCodeReqBodyEntity checkVerifyReqBody = new CheckVerifyCodeReqBodyEntity();
		// true sends only the mobile number and false only the login name; the other field is left
		// unset in the body. For example, flag true with a mobile number and login name "abc"
		// sends just the mobile number.
		if(flag){			
			checkVerifyReqBody.setMobile(mobile);
		}else{
			checkVerifyReqBody.setLoginName(loginName);
		}		
		// The module type and code are sent whichever identifier was chosen.
		checkVerifyReqBody.setModuleType(moduleType);
		checkVerifyReqBody.setMobileVcode(mobileVcode);
		
		HttpEntityRequest<CheckVerifyCodeReqBodyEntity> checkVerifRequest = new HttpEntityRequest<CheckVerifyCodeReqBodyEntity>();		
		checkVerifRequest.setBody(checkVerifyReqBody);
		
		Log.d(this.getClass().getSimpleName(), checkVerifRequest.toString());
		JacksonRequest<HttpEntityResponse<EmptyBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<EmptyBody>>(
				Method.POST,
				url, 
				checkVerifRequest,
				new TypeReference<HttpEntityResponse<EmptyBody>>(){}, 
				HttpUtils.getCommHttpHeader(mContext), 
				mContext,
				new Response.Listener<HttpEntityResponse<EmptyBody>>() {
					@Override
					public void onResponse(HttpEntityResponse<EmptyBody> emptyBody) {
						Log.d(getClass().getSimpleName(), emptyBody.toString());
						// The literal comes first, so a null result code goes to the failure
						// branch.
						if ("0".equals(emptyBody.getHead().getResCode())) {
							mOnCheckVerifyCodeListener.onCheckVerifCodeSuccess();
						} else {
							mOnCheckVerifyCodeListener.onChecVerifCodeFail(emptyBody.getHead());
						}
						
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(getClass().getSimpleName(), "onErrorResponse:" + error.toString());
						// The error is only logged here before the listener gets null; it is not
						// passed to LoginCodeUtils.
						mOnCheckVerifyCodeListener.onChecVerifCodeFail(null);
					}
				}
				);
		// The tag cancelCheckVerify relies on; keep the two in step.
		jacksonRequest.setTag(getClass().getSimpleName().toString());
		mRequestQueue.add(jacksonRequest);		
	}
}
