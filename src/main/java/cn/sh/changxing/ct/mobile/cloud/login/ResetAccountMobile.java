/*
 * Sends a POST that rebinds the account to a new mobile number, checked by a verification code,
 * and reports the result to one listener. A caller builds it with a Context, sets an
 * OnResetMobileListener, then calls startResetMobile, which builds the URL from string resources
 * and queues a Jackson request. A response code of "0" is copied into a new
 * AccountLoginResBodyEntity and passed to onResetMobileSuccess. Any other code passes the server
 * head to onResetMobileFail, and a transport error passes null. cancelResetMobile drops pending
 * requests by the class-name tag.
 */
package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.login.entity.AccountLoginResBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.login.entity.ResetAccountMobileReqBodyEntity;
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

/**
 * 重新保存手机号
 * 
 *
 */
public class ResetAccountMobile  {

	/**
	 * Taken once in the constructor; every request this class sends or cancels goes through this
	 * queue.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * The response callbacks call this directly, so it must be set before a response arrives or
	 * they throw NullPointerException.
	 */
	private OnResetMobileListener mOnResetMobileListener;
	/**
	 * Read at request time to resolve the URL strings and to build the common HTTP headers.
	 */
	private Context mContext;
	
	public ResetAccountMobile(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(
				RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
		this.mContext = context;
	}
	
	public void setReqResultListener(OnResetMobileListener listener){
		this.mOnResetMobileListener = listener;
	}
	
	
	/**
	 * 开始重新设置账户手机号请求
	 * @param mobile
	 * @param mobileVcode
	 */
	public void startResetMobile(String mobile,String mobileVcode){
		this.resetAccountMobile(mobile, mobileVcode);
	}
	
	
	/**
	 * 取消重新设置账户手机号请求
	 */
	public void cancelResetMobile(){
		// The tag is the class simple name, "ResetAccountMobile", not this instance, so this also
		// cancels matching requests that another instance added to the same queue.
		mRequestQueue.cancelAll(this.getClass().getSimpleName().toString());
	}


	/**
	 * @Title: resetAccountMobile
	 * @Description: 重新设置账户手机号请求
	 */
	private void resetAccountMobile(String mobile,String mobileVcode) { 
		// The base url_tsp_local string and the url_account_reset_mobile path are joined with no
		// separator added, so the resources must carry any slash between them.
		String url = new StringBuilder().append(mContext.getResources().getString(R.string.url_tsp_local)).append(mContext.getResources().getString(R.string.url_account_reset_mobile)).toString();//生成请求url  	
		// 封装请求参数
		ResetAccountMobileReqBodyEntity resetMobileReqBody = new ResetAccountMobileReqBodyEntity();
		resetMobileReqBody.setMobile(mobile);
		resetMobileReqBody.setMobileVcode(mobileVcode);
		HttpEntityRequest<ResetAccountMobileReqBodyEntity> resetMobileRequest = new HttpEntityRequest<ResetAccountMobileReqBodyEntity>();
		resetMobileRequest.setBody(resetMobileReqBody);
		Log.d(this.getClass().getSimpleName(), resetMobileRequest.toString());
		// 执行请求
		JacksonRequest<HttpEntityResponse<AccountLoginResBodyEntity>> jacksonRequest = new JacksonRequest<HttpEntityResponse<AccountLoginResBodyEntity>>(
				Method.POST,
				url,
				resetMobileRequest,
				new TypeReference<HttpEntityResponse<AccountLoginResBodyEntity>>() {
				},
				HttpUtils.getCommHttpHeader(mContext),
				mContext,
				new Response.Listener<HttpEntityResponse<AccountLoginResBodyEntity>>() {

					@Override
					public void onResponse(HttpEntityResponse<AccountLoginResBodyEntity> resBody) {
						// Inside the anonymous listener, getClass() is the listener's class, whose
						// simple name Java gives as an empty string, so this log tag differs from
						// the outer one.
						Log.d(this.getClass().getSimpleName(), resBody.toString());
						AccountLoginResBodyEntity loginResBodyEy = new AccountLoginResBodyEntity();
						// Comparing with the constant first means a null resCode takes the fail
						// branch instead of throwing; a null head or body would still throw.
						if ("0".equals(resBody.getHead().getResCode())) {// 成功
							// Only accountId, accessToken, accountStatus and lastloginTime are
							// copied into the new entity, so any other field of the response body
							// is not passed to the listener.
							loginResBodyEy.setAccountId(resBody.getBody().getAccountId());
							loginResBodyEy.setAccessToken(resBody.getBody().getAccessToken());
							loginResBodyEy.setAccountStatus(resBody.getBody().getAccountStatus());
							loginResBodyEy.setLastloginTime(resBody.getBody().getLastloginTime());
							mOnResetMobileListener.onResetMobileSuccess(loginResBodyEy);
						} else {// 失败
							mOnResetMobileListener.onResetMobileFail(resBody.getHead());
						}						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(this.getClass().getSimpleName(), "onErrorResponse:" + error.toString());
						// A null head lets the listener tell a network or parse failure apart from
						// a rejection that came back with a head.
						mOnResetMobileListener.onResetMobileFail(null);
					}
				});
		// This tag must match the one cancelResetMobile uses, or cancelling would miss this
		// request.
		jacksonRequest.setTag(this.getClass().getSimpleName().toString());
		mRequestQueue.add(jacksonRequest);
	}
	
	
	/** 
	* @interface: OnResetMobileListener 
	* @Description: 重置手机号监听
	*/
			
	public interface OnResetMobileListener{

		public void onResetMobileSuccess(AccountLoginResBodyEntity loginResBodyEntity);
		public void onResetMobileFail(ResponseHead ResponseHead);
	}
}
