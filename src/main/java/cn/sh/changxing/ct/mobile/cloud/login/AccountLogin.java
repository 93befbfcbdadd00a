/*
 * Logs an account in with a login name and password through one POST, and hands the caller the
 * account id, access token, status and last login time on success. The caller builds the object
 * with a Context, sets an OnAccountLoginListener, then calls startAccountLogin. The request goes
 * to the login queue taken in the constructor and carries the class's simple name as its tag,
 * which cancelAccountLogin uses to cancel it. A head result code of "0" means success. Any other
 * code, or a transport error, reaches onAccountLoginFail.
 */
package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.login.entity.AccountLoginReqBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.login.entity.AccountLoginResBodyEntity;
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

public class AccountLogin extends LoginEx{
	private Context mContext;
	private RequestQueue mRequestQueue;
	
	public AccountLogin(Context pContext){		
		mRequestQueue = RequestQueueFactory.getInstance(pContext).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
		this.mContext=pContext;
	}
	
	/******************************1.回调结果监听器******************************/
	private OnAccountLoginListener mOnAccountLoginListener;
	
	/**
	 * onAccountLoginFail gets the server's head for a non-zero result code and null for a
	 * transport error, so a null argument has to be handled.
	 */
	public interface OnAccountLoginListener {
		public void onAccountLoginSuccess(AccountLoginResBodyEntity loginResBody);
		public void onAccountLoginFail(ResponseHead errorHead);
	}
	
	/**
	 * Must be set before the response arrives; the callbacks call it without a null check.
	 */
	public void setReqResultListener(OnAccountLoginListener reqResultListener){
		this.mOnAccountLoginListener = reqResultListener;
	}	
	
	/******************************2.自定义函数，直接将收到的参数传入******************************/
	public void startAccountLogin(String name,String PassWord){
		accountLoginReq( name, PassWord);
	}
	
	//取消login请求
	public void cancelAccountLogin(){
		// Cancels every request in this queue tagged with this class's simple name, not only the
		// one sent by this instance.
		mRequestQueue.cancelAll(this.getClass().getSimpleName().toString());
	}
	
	
	/******************************3.私有函数******************************/
	private void accountLoginReq(String name,String PassWord){		
		// The base service string resource joined with the logon path resource.
		String url =new StringBuilder()
		.append(mContext.getResources().getString(R.string.url_tsp_local))
		.append(mContext.getResources().getString(R.string.url_account_logon))
		.toString();
		
		//请求实体对象
		AccountLoginReqBodyEntity accountLoginReqBody = new AccountLoginReqBodyEntity();
		accountLoginReqBody.setLoginName(name);
		accountLoginReqBody.setPassword(PassWord);
		
		HttpEntityRequest<AccountLoginReqBodyEntity> accountLoginRequest = new HttpEntityRequest<AccountLoginReqBodyEntity>();		
		accountLoginRequest.setBody(accountLoginReqBody);
		
		Log.d(this.getClass().getSimpleName(), accountLoginRequest.toString());
		JacksonRequest<HttpEntityResponse<AccountLoginResBodyEntity>> jacksonRequest = new JacksonRequest<HttpEntityResponse<AccountLoginResBodyEntity>>(
				Method.POST,
				url, 
				accountLoginRequest,
				new TypeReference<HttpEntityResponse<AccountLoginResBodyEntity>>(){}, 
				HttpUtils.getCommHttpHeader(mContext), 
				mContext,
				new Response.Listener<HttpEntityResponse<AccountLoginResBodyEntity>>() {
				
					@Override
					public void onResponse(HttpEntityResponse<AccountLoginResBodyEntity> loginRes) {
						Log.d(getClass().getSimpleName(), loginRes.toString());
						// On success only the four fields copied below reach the listener;
						// anything else in the parsed body is dropped.
						AccountLoginResBodyEntity loginResBodyEy = new AccountLoginResBodyEntity();
						// On the success branch the body is read without a null check, so a "0"
						// response must carry a body.
						if ("0".equals(loginRes.getHead().getResCode())) {
							loginResBodyEy.setAccountId(loginRes.getBody().getAccountId());
							loginResBodyEy.setAccessToken(loginRes.getBody().getAccessToken());
							loginResBodyEy.setAccountStatus(loginRes.getBody().getAccountStatus());
							loginResBodyEy.setLastloginTime(loginRes.getBody().getLastloginTime());
							mOnAccountLoginListener.onAccountLoginSuccess(loginResBodyEy);
						} else {
							mOnAccountLoginListener.onAccountLoginFail(loginRes.getHead());
						}
						
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(getClass().getSimpleName(), "onErrorResponse:" + error.toString());
						// LoginCodeUtils receives the Volley error before the listener is told of
						// the failure with a null head.
						LoginCodeUtils.getInstance(mContext).getVolleyError(error);
						mOnAccountLoginListener.onAccountLoginFail(null);
					}
				}
				);
		// This tag is what cancelAccountLogin matches; both must stay the class's simple name.
		jacksonRequest.setTag(getClass().getSimpleName().toString());
		mRequestQueue.add(jacksonRequest);		
	}
	
	
}
