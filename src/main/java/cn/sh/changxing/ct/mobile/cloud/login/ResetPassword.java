/*
 * Posts a password reset for a login name, with a verification code of a given type and the new
 * password, and reports the outcome to one listener. The flow is constructor,
 * setReqResultListener, then startResetPassword, which builds the request and adds it to the login
 * queue. The response body is EmptyBody, so success carries no data. A code other than "0" passes
 * the response head to onResetPasswordFail. A transport error is first handed to LoginCodeUtils
 * and then reported as a failure with a null head. cancelResetPassword removes pending requests by
 * the class-name tag.
 */
package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.login.entity.ResetPwdReqBodyEntity;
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

/**
 * @Title: ResetPassword.java
 * @Description: 重置密码
 *
 */
public class ResetPassword extends LoginEx{
	/**
	 * Queue of the login type from RequestQueueFactory; both the send and the cancel use it.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Both callbacks use it without a check, so a response or error arriving before it is set
	 * throws NullPointerException.
	 */
	private OnResetPasswordListener mOnResetPasswordListener;
	private Context mContext;
	
	public ResetPassword(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(
				RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
		this.mContext = context;
	}
	
	public void setReqResultListener(OnResetPasswordListener listener){
		this.mOnResetPasswordListener = listener;
	}
	
	
	/** 
	* @Title: startResetPassword 
	* @Description: 开始重置密码请求
	* @param loginName
	* @param vcodeType
	* @param inputVcode
	* @param password
	*/
			
	public void startResetPassword(String loginName,String vcodeType,String inputVcode,String password){
		this.resetPassword(loginName, vcodeType, inputVcode, password);
	}
	
	/** 
	* @Title: cancelResetPassword 
	* @Description: 取消重置密码请求
	*/
			
	public void cancelResetPassword() {
		// Cancels by the tag "ResetPassword", which is the same for every instance, not just this
		// one.
		mRequestQueue.cancelAll(this.getClass().getSimpleName().toString());
	}

	/** 
	* @Title: resetPassword 
	* @Description: 重置密码
	* @param loginName
	* @param vcodeType
	* @param inputVcode
	* @param password
	*/
			
	private void resetPassword(String loginName,String vcodeType,String inputVcode,String password) {
		// URL is url_tsp_local followed directly by url_account_reset_pwd, joined without a
		// separator.
		String url = new StringBuilder().append(mContext.getResources().getString(R.string.url_tsp_local)).append(mContext.getResources().getString(R.string.url_account_reset_pwd)).toString();
		// 封装请求参数
		ResetPwdReqBodyEntity resetPwd = new ResetPwdReqBodyEntity();
		resetPwd.setLoginName(loginName);
		// vcodeType is passed through unchanged; the server decides how to read it.
		resetPwd.setVcodeType(vcodeType);
		resetPwd.setInputVcode(inputVcode);
		resetPwd.setPassword(password);
		HttpEntityRequest<ResetPwdReqBodyEntity> resetPwdRequest = new HttpEntityRequest<ResetPwdReqBodyEntity>();
		resetPwdRequest.setBody(resetPwd);
		Log.d(this.getClass().getSimpleName(), resetPwdRequest.toString());
		// 执行请求
		JacksonRequest<HttpEntityResponse<EmptyBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<EmptyBody>>(
				Method.POST,
				url,
				resetPwdRequest,
				new TypeReference<HttpEntityResponse<EmptyBody>>() {
				},
				HttpUtils.getCommHttpHeader(mContext),
				mContext,
				new Response.Listener<HttpEntityResponse<EmptyBody>>() {

					@Override
					public void onResponse( HttpEntityResponse<EmptyBody> emptyBody) {
						Log.d(this.getClass().getSimpleName(), emptyBody.toString());
						// Success is only the exact string "0"; a null or any other code counts as
						// failure.
						if("0".equals(emptyBody.getHead().getResCode())){
							mOnResetPasswordListener.onResetPasswordSuccess();
						}else{
							mOnResetPasswordListener.onResetPasswordFail(emptyBody.getHead());
						}										
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(this.getClass().getSimpleName(), "onErrorResponse:" + error.toString());
						// The error goes to LoginCodeUtils before the listener hears of it, so
						// whatever that call does happens first.
						LoginCodeUtils.getInstance(mContext).getVolleyError(error);
						// Null head marks a failure with no server response, unlike the fail
						// branch above, which passes the server's head.
						mOnResetPasswordListener.onResetPasswordFail(null);
					}
				});
		// Same tag string as cancelResetPassword, which is what lets the cancel find this request.
		jacksonRequest.setTag(this.getClass().getSimpleName().toString());
		mRequestQueue.add(jacksonRequest);
	}
	
	
	/** 
	* @interface: OnResetPasswordListener 
	* @Description: 重置密码回调
	*/
			
	public interface OnResetPasswordListener{

		public void onResetPasswordSuccess();
		public void onResetPasswordFail(ResponseHead ResponseHead);
	}
}
