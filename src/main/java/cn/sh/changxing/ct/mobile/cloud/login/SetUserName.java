/*
 * Sets the account's user name, shown as its nickname, by posting it to the account service and
 * reporting the result to one listener. The flow is constructor, setReqResultListener, then
 * startSetUserName, which builds the URL from resources, wraps the name in a
 * ReseUserNameReqBodyEntity and adds the request to the login queue. Responses come back through
 * BaseResponseListener.onBaseResponse. A code of "0" calls onSetUserNameSuccess with that code,
 * any other code passes the head to onSetUserNameFail, and a transport error passes null after
 * LoginCodeUtils sees it.
 */
package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.login.entity.ReseUserNameReqBodyEntity;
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
 * 设置用户名，以昵称的形式出现
 * 
 */
public class SetUserName extends LoginEx {

	/**
	 * Login-type queue from RequestQueueFactory; both the send and the cancel go through it.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Must be set before startSetUserName's response arrives; the callbacks call it with no check.
	 */
	private OnSetUserNameListener mOnSetUserNameListener;
	private Context mContext;

	public SetUserName(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN,
						1);
		this.mContext = context;
	}

	public void setReqResultListener(OnSetUserNameListener listener) {
		this.mOnSetUserNameListener = listener;
	}

	/**
	 * 开始设置用户名
	 */
	public void startSetUserName(String username) {
		this.setUserNameReq(username);
	}

	/**
	 * 取消设置用户名请求
	 */
	public void cancelSetUserName() {
		// Cancels by the tag "SetUserName", which every instance uses, so requests from other
		// instances on this queue are dropped too.
		mRequestQueue.cancelAll(this.getClass().getSimpleName().toString());
	}

	/**
	 * 重新设置用户名
	 * 
	 */
	private void setUserNameReq(String username) {
		// 生成请求url
		String url = new StringBuilder()
				.append(mContext.getResources().getString(
						R.string.url_tsp_local))
				.append(mContext.getResources().getString(
						R.string.url_account_reset_username)).toString();
		// 封装请求参数
		ReseUserNameReqBodyEntity infoReqBody = new ReseUserNameReqBodyEntity();
		infoReqBody.setUserName(username);
		HttpEntityRequest<ReseUserNameReqBodyEntity> accountInfoRequest = new HttpEntityRequest<ReseUserNameReqBodyEntity>();
		accountInfoRequest.setBody(infoReqBody);
		Log.d(this.getClass().getSimpleName(), accountInfoRequest.toString());
		// 执行请求
		JacksonRequest<HttpEntityResponse<EmptyBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<EmptyBody>>(
				Method.POST,
				url,
				accountInfoRequest,
				new TypeReference<HttpEntityResponse<EmptyBody>>() {
				},
				HttpUtils.getCommHttpHeader(mContext),
				mContext,
				new BaseResponseListener<HttpEntityResponse<EmptyBody>>() {

					@Override
					public void onBaseResponse(
							HttpEntityResponse<EmptyBody> emptyBody) {
						Log.d(this.getClass().getSimpleName(),
								emptyBody.toString());
						// A null resCode takes the fail branch because the constant is on the left
						// of equals.
						if ("0".equals(emptyBody.getHead().getResCode())) {// 成功
							// Since this branch runs only when the code equals "0", the value
							// passed to onSetUserNameSuccess is always "0".
							mOnSetUserNameListener
									.onSetUserNameSuccess(emptyBody.getHead()
											.getResCode());
						} else {// 失败
							mOnSetUserNameListener.onSetUserNameFail(emptyBody
									.getHead());
						}
					}
				}, new Response.ErrorListener() { 
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(this.getClass().getSimpleName(),
								"onErrorResponse:" + error.toString());
						// LoginCodeUtils receives the error before the listener is told.
						LoginCodeUtils.getInstance(mContext).getVolleyError(
								error);
						// Null head here means no server response was parsed; compare the fail
						// branch above, which passes the server's head.
						mOnSetUserNameListener.onSetUserNameFail(null);
					}
				});
		// Same tag string as cancelSetUserName, so the cancel can find this request.
		jacksonRequest.setTag(this.getClass().getSimpleName().toString());
		mRequestQueue.add(jacksonRequest);
	}

	/**
	 * @interface: OnSetUserNameListener
	 * @Description: 设置用户名回调
	 */

	public interface OnSetUserNameListener {

		public void onSetUserNameSuccess(String resCode);

		public void onSetUserNameFail(ResponseHead ResponseHead);
	}
}
