/*
 * Asks the account server to send an SMS verification code, naming the user either by mobile
 * number or by login name, and reports success or failure to one listener. After construction and
 * setReqResultListener, startGetVerifCode forwards to the private builder. The builder posts the
 * request on the login queue, and the result returns later through the response or error callback.
 * The request is tagged with the class's simple name so cancelGetVerifCode can drop it.
 */
package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.login.entity.GetVerifyCodeReqBody;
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
 * @describe 获取手机验证码功能
 * @class GetVerifyCode.java
 */
public class GetVerifyCode extends LoginEx {

	private RequestQueue mRequestQueue = null;
	/**
	 * Must be set before any callback fires, since both callbacks call it directly.
	 */
	private OnGetVerifyCodeListener mOnGetVerifyCodeListener = null;
	private Context mContext = null;

	/**
	 * 初始化
	 */
	public GetVerifyCode(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
		this.mContext = context;
	}

	/**
	 * 请求监听
	 * 
	 * @param l
	 */
	public void setReqResultListener(OnGetVerifyCodeListener l) {
		this.mOnGetVerifyCodeListener = l;
	}

	/**
	 * 开始获取短信验证码
	 * 
	 * @param mobile
	 * @param vcodeType
	 */
	public void startGetVerifCode(String mobile, String vcodeType,
			String loginName, boolean useMobile) {
		getVerifCodeReq(mobile, vcodeType, loginName, useMobile);
	}

	/**
	 * 取消获取短信验证码
	 */
	public void cancelGetVerifCode() {
		// Cancels every pending request on the queue that carries this class-name tag, including
		// those from other instances; a cancelled request reaches neither callback.
		mRequestQueue.cancelAll(this.getClass().getSimpleName().toString());
	}

	/**
	 * 请求获取短信验证码
	 * 
	 * @param mobile
	 * @param vcodeType
	 * @param loginName
	 * @param useMobile
	 */
	private void getVerifCodeReq(String mobile, String vcodeType,
			String loginName, Boolean useMobile) {

		String mUrl = mContext.getResources().getString(R.string.url_tsp_local)
				+ mContext.getResources().getString(
						R.string.url_account_send_mobile_vcode);

		GetVerifyCodeReqBody reqBody = new GetVerifyCodeReqBody();
		// Exactly one identifier is sent. True fills only the mobile field and false only the
		// login name, leaving the other unset. The boolean was boxed on the way in and is unboxed
		// here.
		if (useMobile) {
			reqBody.setMobile(mobile);
		} else {
			reqBody.setLoginName(loginName);
		}
		// vcodeType is carried in the body's module-type field whichever identifier was chosen.
		reqBody.setModuleType(vcodeType);

		HttpEntityRequest<GetVerifyCodeReqBody> requestMessage = new HttpEntityRequest<GetVerifyCodeReqBody>();
		requestMessage.setBody(reqBody);
		Log.d(this.getClass().getSimpleName(), requestMessage.toString());

		JacksonRequest<HttpEntityResponse<EmptyBody>> httpVcodeRequest = new JacksonRequest<HttpEntityResponse<EmptyBody>>(
				Request.Method.POST,
				mUrl,
				requestMessage,
				new TypeReference<HttpEntityResponse<EmptyBody>>() {
				}, HttpUtils.getCommHttpHeader(mContext), mContext,
				new Response.Listener<HttpEntityResponse<EmptyBody>>() {
					
					public void onResponse(
							HttpEntityResponse<EmptyBody> mHttpEntityResponse) {
						Log.d(this.getClass().getSimpleName(),
								mHttpEntityResponse.toString());
						ResponseHead reHead = mHttpEntityResponse.getHead();
						String resCode = mHttpEntityResponse.getHead()
								.getResCode();
						// The response body is empty, so success passes no data. Any code other
						// than "0", null included, hands the whole head to the fail callback.
						if (LoginCodeConstants.COMMON_SUCCESS.equals(resCode)) {
							mOnGetVerifyCodeListener.onGetVerifyCodeSuccess();
						} else {
							mOnGetVerifyCodeListener.onGetVerifyCodeFail(reHead);
						}
					}
				}, new Response.ErrorListener() {
					
					public void onErrorResponse(VolleyError error) {
						Log.d(this.getClass().getSimpleName(),
								"onErrorResponse:" + error.toString());
						// A null head marks a transport error, as opposed to a failure the server
						// reported.
						mOnGetVerifyCodeListener.onGetVerifyCodeFail(null);
					}
				});
		// This call sits outside the anonymous listeners, so this is the outer instance and the
		// tag matches the cancel method's.
		httpVcodeRequest.setTag(this.getClass().getSimpleName().toString());
		mRequestQueue.add(httpVcodeRequest);
	}

	/**
	 * 获取手机验证码返回回调接口
	 * 
	 * @ClassName: OnGetVerifyCodeListener
	 */
	public interface OnGetVerifyCodeListener {

		/**
		 * 获取验证码成功
		 */
		void onGetVerifyCodeSuccess();

		/**
		 * 获取验证码失败
		 * 
		 * @param reHead
		 */
		void onGetVerifyCodeFail(ResponseHead reHead);
	}
}
