/*
 * Looks up the email and mobile bound to a login name by posting it to the account server, then
 * reports the outcome to one registered listener. The caller constructs with a Context, sets the
 * listener, then calls startGetUserBindInfo, which hands off to the private request builder. The
 * reply arrives later through the response or error callback. The Context supplies the URL strings
 * and the common headers. Cancelling works through the request tag, which is the class's simple
 * name.
 */
package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.login.entity.GetUserBindInfoReqBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.login.entity.GetUserBindInfoResBodyEntity;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

/**
 * @describe 获取用户绑定信息
 * @class GetUserBindInfo.java
 */
public class GetUserBindInfo extends LoginEx {

	/**
	 * Obtained once in the constructor and shared by start and cancel, so cancelAll only reaches
	 * requests added to this queue.
	 */
	private RequestQueue mRequestQueue = null;
	/**
	 * Must be set before a response or error is delivered, because both callbacks call it without
	 * a null check.
	 */
	private OnGetUserBindInfo mOnGetUserBindInfo = null;
	private Context mContext = null;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public GetUserBindInfo(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
		this.mContext = context;
	}

	/**
	 * 请求监听
	 * 
	 * @param l
	 */
	public void setReqResultListener(OnGetUserBindInfo l) {
		this.mOnGetUserBindInfo = l;
	}

	/**
	 * 开始获取用户绑定信息
	 * 
	 * @param loginName
	 */
	public void startGetUserBindInfo(String loginName) {
		getUserBindInfo(loginName);
	}

	/**
	 * 取消获取用户绑定信息
	 */
	public void canceltGetUserBindInfo() {
		// Volley cancels by tag, so this drops every pending request tagged with this class's
		// simple name on the queue, including those from other instances, and a cancelled request
		// fires neither callback.
		mRequestQueue.cancelAll(this.getClass().getSimpleName().toString());
	}

	/**
	 * 请求获取用户绑定信息
	 * 
	 * @param loginName
	 */
	private void getUserBindInfo(String loginName) {

		// The base URL and the endpoint path are joined by plain concatenation, so any separator
		// must already be in the resources.
		String mUrl = this.mContext.getResources().getString(
				R.string.url_tsp_local)
				+ this.mContext.getResources().getString(
						R.string.url_account_get_user_bind_info);
		GetUserBindInfoReqBodyEntity reqBodyEntity = new GetUserBindInfoReqBodyEntity();
		reqBodyEntity.setLoginName(loginName);

		HttpEntityRequest<GetUserBindInfoReqBodyEntity> mHttpEntityRequest = new HttpEntityRequest<GetUserBindInfoReqBodyEntity>();
		mHttpEntityRequest.setBody(reqBodyEntity);

		Log.d(this.getClass().getSimpleName(), mHttpEntityRequest.toString());
		JacksonRequest<HttpEntityResponse<GetUserBindInfoResBodyEntity>> requestMessage = new JacksonRequest<HttpEntityResponse<GetUserBindInfoResBodyEntity>>(
				Request.Method.POST,
				mUrl,
				mHttpEntityRequest,
				new TypeReference<HttpEntityResponse<GetUserBindInfoResBodyEntity>>() {
				}, HttpUtils.getCommHttpHeader(this.mContext), this.mContext,
				new Response.Listener<HttpEntityResponse<GetUserBindInfoResBodyEntity>>() {

					
					public void onResponse(
							HttpEntityResponse<GetUserBindInfoResBodyEntity> mHttpEntityResponse) {
						Log.d(this.getClass().getSimpleName(),
								mHttpEntityResponse.toString());
						// A fresh entity carrying only email and mobile reaches the listener, so
						// no other field of the parsed body is passed on.
						GetUserBindInfoResBodyEntity reqBodyEntity = new GetUserBindInfoResBodyEntity();
						// Only a result code exactly equal to "0" counts as success. Any other
						// code, including null, sends the server's head to the fail callback.
						if (LoginCodeConstants.COMMON_SUCCESS
								.equals(mHttpEntityResponse.getHead()
										.getResCode())) {
							reqBodyEntity.setEmail(mHttpEntityResponse
									.getBody().getEmail());
							reqBodyEntity.setMobile(mHttpEntityResponse
									.getBody().getMobile());
							mOnGetUserBindInfo
									.onGetUserBindInfoSuccess(reqBodyEntity);
						} else {
							mOnGetUserBindInfo
									.onGetUserBindInfoFail(mHttpEntityResponse
											.getHead());
						}
					}
				}, new Response.ErrorListener() {

					
					public void onErrorResponse(VolleyError error) {
						Log.d(this.getClass().getSimpleName(),
								"onErrorResponse:" + error.toString());
						LoginCodeUtils.getInstance(mContext).getVolleyError(
								error);
						// Transport errors reach the listener as a null head, which tells them
						// apart from failures the server reported.
						mOnGetUserBindInfo.onGetUserBindInfoFail(null);
					}
				});
		// The qualified outer this keeps the tag equal to the one the cancel method uses.
		requestMessage.setTag(GetUserBindInfo.this.getClass().getSimpleName()
				.toString());
		mRequestQueue.add(requestMessage);
	}

	/**
	 * 获取用户绑定信息请求回调
	 * 
	 * @ClassName: OnGetUserBindInfo
	 */
	public interface OnGetUserBindInfo {

		/**
		 * 请求成功返回
		 * 
		 * @param bindInfoEntity
		 */
		void onGetUserBindInfoSuccess(
				GetUserBindInfoResBodyEntity bindInfoEntity);

		/**
		 * 请求异常返回
		 * 
		 * @param resHead
		 *            body为空
		 */
		void onGetUserBindInfoFail(ResponseHead resHead);
	}
}
