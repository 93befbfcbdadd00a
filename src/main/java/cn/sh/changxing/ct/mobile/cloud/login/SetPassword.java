/*
 * Changes the account password by posting the old and new password, then tells one listener
 * whether the server accepted it. A caller constructs it, sets an OnSetPasswordListener, and calls
 * startSetPassword. That call joins two string resources into the URL, wraps a SetPwdReqBodyEntity
 * in an HttpEntityRequest and queues it with the common headers. Responses arrive through
 * BaseResponseListener.onBaseResponse, and a code of "0" means success. Transport errors go to
 * LoginCodeUtils and then to the listener with a null head.
 */
package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.login.entity.SetPwdReqBodyEntity;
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
 * 设置密码
 */
public class SetPassword {
	/**
	 * Login-type queue from RequestQueueFactory, shared by the send in setPassword and by
	 * cancelSetPassword.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Needed before any response comes back; the callbacks call it with no null check.
	 */
	private OnSetPasswordListener mOnSetPasswordListener;
	private Context mContext;
	
	public SetPassword(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(
				RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
		this.mContext = context;
	}
	
	public void setReqResultListener(OnSetPasswordListener listener){
		this.mOnSetPasswordListener = listener;
	}
	
	
	/**
	 * @Title: startSetPassword 
	 * @Description: 开始设置服务密码
	 * @param oldPassword
	 * @param newPassword
	 */
			
	public void startSetPassword(String oldPassword,String newPassword){
		this.setPassword(oldPassword, newPassword);
	}
	
	/** 
	* @Title: cancelSetPassword 
	* @Description: 取消设置服务密码
	*/
			
	public void cancelSetPassword(){
		// Tag is the class simple name "SetPassword", so this cancels every request with that tag
		// on this queue, whichever instance added it.
		mRequestQueue.cancelAll(this.getClass().getSimpleName().toString());
	}

	/** 
	* @Title: setPassword 
	* @Description: 设置服务密码
	* @param oldPassword
	* @param newPassword
	*/
			
	private void setPassword(String oldPassword,String newPassword) {
		// Joins url_tsp_local and url_account_set_pwd without adding a separator.
		String url = new StringBuilder().append(mContext.getResources().getString(R.string.url_tsp_local)).append(mContext.getResources().getString(R.string.url_account_set_pwd)).toString();
		// 封装请求参数
		SetPwdReqBodyEntity setPwd = new SetPwdReqBodyEntity();
		setPwd.setOldPassword(oldPassword);
		setPwd.setNewPassword(newPassword);
		HttpEntityRequest<SetPwdReqBodyEntity> setPwdRequest = new HttpEntityRequest<SetPwdReqBodyEntity>();
		setPwdRequest.setBody(setPwd);
		Log.d(this.getClass().getSimpleName(), setPwdRequest.toString());
		// 执行请求
		JacksonRequest<HttpEntityResponse<EmptyBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<EmptyBody>>(
				Method.POST,
				url,
				setPwdRequest,
				new TypeReference<HttpEntityResponse<EmptyBody>>() {
				},
				HttpUtils.getCommHttpHeader(mContext),
				mContext,
				new BaseResponseListener<HttpEntityResponse<EmptyBody>>() {

					@Override
					public void onBaseResponse( HttpEntityResponse<EmptyBody> emptyBody) {
						Log.d(this.getClass().getSimpleName(), emptyBody.toString());
						// Constant-first comparison: a null resCode goes to the fail branch rather
						// than throwing.
						if("0".equals(emptyBody.getHead().getResCode())){
							mOnSetPasswordListener.onSetPasswordSuccess();
						}else{
							// The caller gets the whole head, so it can read the server's code for
							// the reason.
							mOnSetPasswordListener.onSetPasswordFail(emptyBody.getHead());
						}										
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(this.getClass().getSimpleName(), "onErrorResponse:" + error.toString());
						// The error is handed to LoginCodeUtils before the listener is told, so
						// that call's effects happen first.
						LoginCodeUtils.getInstance(mContext).getVolleyError(error);
						// A null head here means no usable server response, as opposed to a server
						// rejection.
						mOnSetPasswordListener.onSetPasswordFail(null);
					}
				});
		// Must equal the string cancelSetPassword uses.
		jacksonRequest.setTag(this.getClass().getSimpleName().toString());
		mRequestQueue.add(jacksonRequest);
	}
	
	
	/** 
	* @interface: OnSetPasswordListener 
	* @Description: 设置服务密码回调
	*/
			
	public interface OnSetPasswordListener{

		public void onSetPasswordSuccess();
		public void onSetPasswordFail(ResponseHead ResponseHead);
	}
}
