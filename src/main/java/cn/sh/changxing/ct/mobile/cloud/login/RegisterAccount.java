/*
 * Registers a new account by posting the user name, password, mobile and SMS code to the account
 * server, and reports success or failure to one listener. The caller constructs with a Context,
 * sets the listener, then calls startRegisterAccount, which forwards to the private builder. The
 * builder adds the request to the login queue, and the outcome returns through the response or
 * error callback. The request is tagged with the class's simple name so cancelRegisterAccount can
 * drop it.
 */
package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.login.entity.RegisterAccountReqBodyEntity;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.base.EmptyBody;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

/**
 * @describe 注册账号
 * @class RegisterAccount.java
 */
public class RegisterAccount extends LoginEx {

	private RequestQueue mRequestQueue = null;
	/**
	 * Must be set before any callback fires, because both callbacks call it directly.
	 */
	private OnRegisterAccountListener mOnRegisterListener = null;
	private Context mContext = null;

	/**
	 * 初始化
	 */
	public RegisterAccount(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
		this.mContext = context;
	}

	/**
	 * 请求监听
	 * 
	 * @param l
	 */
	public void setReqResultListener(OnRegisterAccountListener l) {
		this.mOnRegisterListener = l;
	}

	/**
	 * 开始注册账号
	 * 
	 * @param userName
	 * @param userPassword
	 * @param mobile
	 * @param mobileVcode
	 */
	public void startRegisterAccount(String userName, String userPassword,
			String mobile, String mobileVcode) {
		registerAccount(userName, userPassword, mobile, mobileVcode);
	}

	/**
	 * 取消注册账号
	 */
	public void cancelRegisterAccount() {
		// Volley cancels by tag, so pending registrations from every instance of this class on the
		// queue are dropped, and none of them delivers a callback.
		mRequestQueue.cancelAll(this.getClass().getSimpleName().toString());
	}

	/**
	 * 请求注册账号
	 * 
	 * @param userName
	 * @param userPassword
	 * @param mobile
	 * @param mobileVcode
	 */
	private void registerAccount(String userName, String userPassword,
			String mobile, String mobileVcode) {

		// The base URL and the endpoint path are joined by plain string concatenation.
		String mUrl = this.mContext.getResources().getString(
				R.string.url_tsp_local)
				+ this.mContext.getResources().getString(
						R.string.url_account_register);

		// All four values go into the body exactly as passed; this class does no checking of null
		// or empty strings.
		RegisterAccountReqBodyEntity registerReqBodyEntity = new RegisterAccountReqBodyEntity();
		registerReqBodyEntity.setUserName(userName);
		registerReqBodyEntity.setUserPassword(userPassword);
		registerReqBodyEntity.setMobile(mobile);
		registerReqBodyEntity.setMobileVcode(mobileVcode);

		HttpEntityRequest<RegisterAccountReqBodyEntity> mHttpEntityRequest = new HttpEntityRequest<RegisterAccountReqBodyEntity>();
		mHttpEntityRequest.setBody(registerReqBodyEntity);

		Log.d(this.getClass().getSimpleName(), mHttpEntityRequest.toString());
		JacksonRequest<HttpEntityResponse<EmptyBody>> requestMessage = new JacksonRequest<HttpEntityResponse<EmptyBody>>(
				Request.Method.POST,
				mUrl,
				mHttpEntityRequest,
				new TypeReference<HttpEntityResponse<EmptyBody>>() {
				}, HttpUtils.getCommHttpHeader(this.mContext), this.mContext,
				new Response.Listener<HttpEntityResponse<EmptyBody>>() {
					
					public void onResponse(
							HttpEntityResponse<EmptyBody> mHttpEntityResponse) {
						Log.d(this.getClass().getSimpleName(),
								mHttpEntityResponse.toString());
						// Success is a result code exactly equal to "0". The body is empty, so
						// onRegisterSuccess takes no data. Any other code, including null, hands
						// the server's head to onRegisterFail.
						if (LoginCodeConstants.COMMON_SUCCESS
								.equals(mHttpEntityResponse.getHead()
										.getResCode())) {
							mOnRegisterListener.onRegisterSuccess();
						} else {
							mOnRegisterListener
									.onRegisterFail(mHttpEntityResponse
											.getHead());
						}
					}
				}, new Response.ErrorListener() {
					
					public void onErrorResponse(VolleyError error) {
						Log.d(this.getClass().getSimpleName(),
								"onErrorResponse:" + error.toString());
						LoginCodeUtils.getInstance(mContext).getVolleyError(
								error);
						// A null head tells the listener that the request failed in transport
						// rather than being refused by the server.
						mOnRegisterListener.onRegisterFail(null);
						
					}
				});
		// The qualified this refers to the outer instance, so the tag matches the one
		// cancelRegisterAccount uses.
		requestMessage.setTag(RegisterAccount.this.getClass().getSimpleName()
				.toString());
		mRequestQueue.add(requestMessage);
	}

	/**
	 * 注册请求回调
	 * 
	 * @ClassName: OnRegisterAccountListener
	 */
	public interface OnRegisterAccountListener {
		/**
		 * 返回成功
		 */
		void onRegisterSuccess();

		/**
		 * 返回异常
		 * @param reHead
		 */
		void onRegisterFail(ResponseHead reHead);
	}
}
