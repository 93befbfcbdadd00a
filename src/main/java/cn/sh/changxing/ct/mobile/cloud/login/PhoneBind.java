/*
 * Binds a mobile number to the account by posting the number with its SMS code, then reports
 * success or failure to one listener. The caller constructs with a Context, sets the listener,
 * then calls startPhoneBinding. The request runs on the login queue, and the outcome comes back
 * through onBaseResponse or onErrorResponse. The class-name tag links the request to
 * cancelPhoneBinding.
 */
package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.login.entity.PhoneBindReqBodyEntity;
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
 * @describe 手机绑定
 * @class PhoneBind.java
 */
public class PhoneBind extends LoginEx {

	private RequestQueue mRequestQueue = null;
	/**
	 * Must be set before a callback fires, because both callbacks call it without a null check.
	 */
	private OnPhoneBindListener mOnPhoneBindListener = null;
	private Context mContext = null;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public PhoneBind(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
		this.mContext = context;
	}

	/**
	 * 请求监听
	 * 
	 * @param l
	 */
	public void setReqResultListener(OnPhoneBindListener l) {
		this.mOnPhoneBindListener = l;
	}

	/**
	 * 开始手机绑定
	 * 
	 * @param mobile
	 * @param vcode
	 */
	public void startPhoneBinding(String mobile, String vcode) {
		phoneBindingReq(mobile, vcode);
	}

	/**
	 * 取消手机绑定
	 */
	public void cancelPhoneBinding() {
		// Cancels by tag, so pending binds from every instance of this class on this queue are
		// dropped, and none of them delivers a callback.
		mRequestQueue.cancelAll(this.getClass().getSimpleName().toString());
	}

	/**
	 * 请求手机号码绑定
	 * 
	 * @param mobile
	 * @param vcode
	 */
	private void phoneBindingReq(String mobile, String vcode) {

		// The base URL and the endpoint path are joined by plain concatenation.
		String mUrl = this.mContext.getResources().getString(
				R.string.url_tsp_local)
				+ this.mContext.getResources().getString(
						R.string.url_account_bind_phone);

		PhoneBindReqBodyEntity reqBodyEntity = new PhoneBindReqBodyEntity();
		reqBodyEntity.setMobile(mobile);
		reqBodyEntity.seMobileVcode(vcode);

		HttpEntityRequest<PhoneBindReqBodyEntity> mHttpEntityRequest = new HttpEntityRequest<PhoneBindReqBodyEntity>();
		mHttpEntityRequest.setBody(reqBodyEntity);

		Log.d(this.getClass().getSimpleName(), mHttpEntityRequest.toString());
		JacksonRequest<HttpEntityResponse<EmptyBody>> requestMessage = new JacksonRequest<HttpEntityResponse<EmptyBody>>(
				Request.Method.POST,
				mUrl,
				mHttpEntityRequest,
				new TypeReference<HttpEntityResponse<EmptyBody>>() {
				}, HttpUtils.getCommHttpHeader(this.mContext), this.mContext,
				new BaseResponseListener<HttpEntityResponse<EmptyBody>>() {
					
					public void onBaseResponse(
							HttpEntityResponse<EmptyBody> mHttpEntityResponse) {
						Log.d(this.getClass().getSimpleName(),
								mHttpEntityResponse.toString());
						// Success means a result code exactly equal to "0". The body is empty, so
						// nothing is passed on. Any other code, including null, hands the server's
						// head to onPhoneBindFail.
						if (LoginCodeConstants.COMMON_SUCCESS
								.equals(mHttpEntityResponse.getHead()
										.getResCode())) {
							mOnPhoneBindListener.onPhoneBindSuccess();
						} else {
							mOnPhoneBindListener.onPhoneBindFail(mHttpEntityResponse.getHead());
						}
					}
				}, new Response.ErrorListener() {
					
					public void onErrorResponse(VolleyError error) {
						Log.d(this.getClass().getSimpleName(),
								"onErrorResponse:" + error.toString());
						// A null head marks a transport error rather than a failure the server
						// reported.
						mOnPhoneBindListener.onPhoneBindFail(null);
						
					}
				});
		// The qualified this names the outer class, which keeps the tag equal to the one the
		// cancel method uses.
		requestMessage.setTag(PhoneBind.this.getClass().getSimpleName()
				.toString());
		mRequestQueue.add(requestMessage);
	}

	/**
	 * 手机绑定请求回调
	 * 
	 * @ClassName: OnPhoneBindListener
	 */
	public interface OnPhoneBindListener {

		/**
		 * 返回成功
		 */
		void onPhoneBindSuccess();

		/**
		 * 返回异常
		 * @param reHead
		 */
		void onPhoneBindFail(ResponseHead reHead);
	}
}
