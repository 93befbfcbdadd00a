/*
 * Fetches the current account's profile (account name, nickname, mobile and gender) with a POST
 * whose body is empty, and hands the result to one listener. The body names no user, so the
 * request carries only the wrapper and the common headers from HttpUtils. The caller constructs
 * with a Context, sets the listener, then calls startQueryUserInfo. The reply arrives later
 * through onBaseResponse or onErrorResponse. The class-name tag lets cancelQueryUserInfo drop the
 * pending query.
 */
package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.login.entity.QueryUserInfoResBodyEntity;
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
 * @describe 查询用户信息
 * @class QueryUserInfo.java
 */
public class QueryUserInfo extends LoginEx {

	private RequestQueue mRequestQueue = null;
	/**
	 * Must be set before a callback fires, since both callbacks call it without a null check.
	 */
	private OnQueryUserInfoListener mOnQueryUserInfoListenerr = null;
	private Context mContext = null;

	/**
	 * 初始化
	 */
	public QueryUserInfo(Context context) {
		mRequestQueue = RequestQueueFactory.getInstance(context)
				.getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
		this.mContext = context;
	}

	/**
	 * 请求监听
	 * 
	 * @param l
	 */
	public void setReqResultListener(OnQueryUserInfoListener l) {
		this.mOnQueryUserInfoListenerr = l;
	}

	/**
	 * 开始用户信息查询
	 */
	public void startQueryUserInfo() {
		queryUserInfoReq();
	}

	/**
	 * 取消用户信息查询
	 */
	public void cancelQueryUserInfo() {
		// Cancels every pending request tagged with this class's simple name on the queue,
		// including those from other instances; a cancelled request fires no callback.
		mRequestQueue.cancelAll(this.getClass().getSimpleName().toString());
	}

	/**
	 * 请求查询用户信息
	 */
	private void queryUserInfoReq() {

		String mUrl = this.mContext.getResources().getString(
				R.string.url_tsp_local)
				+ this.mContext.getResources().getString(
						R.string.url_account_get_user_info);

		// An EmptyBody is still set on the wrapper, so the request keeps the same envelope shape
		// as the calls that carry data.
		EmptyBody reqBodyEntity = new EmptyBody();

		HttpEntityRequest<EmptyBody> mHttpEntityRequest = new HttpEntityRequest<EmptyBody>();
		mHttpEntityRequest.setBody(reqBodyEntity);

		JacksonRequest<HttpEntityResponse<QueryUserInfoResBodyEntity>> requestMessage = new JacksonRequest<HttpEntityResponse<QueryUserInfoResBodyEntity>>(
				Request.Method.POST,
				mUrl,
				mHttpEntityRequest,
				new TypeReference<HttpEntityResponse<QueryUserInfoResBodyEntity>>() {
				}, HttpUtils.getCommHttpHeader(this.mContext), this.mContext,
				new BaseResponseListener<HttpEntityResponse<QueryUserInfoResBodyEntity>>() {
					
					public void onBaseResponse(
							HttpEntityResponse<QueryUserInfoResBodyEntity> mHttpEntityResponse) {
						Log.d(this.getClass().getSimpleName(),
								mHttpEntityResponse.toString());
						// A fresh entity receives only the four profile fields, so nothing else
						// from the parsed body reaches the listener.
						QueryUserInfoResBodyEntity queryUserInfoResponseBodyEntity = new QueryUserInfoResBodyEntity();
						// Only a result code exactly equal to "0" is success. Any other code, null
						// included, passes the server's head to onQueryUserInfoFail.
						if (LoginCodeConstants.COMMON_SUCCESS
								.equals(mHttpEntityResponse.getHead()
										.getResCode())) {
							queryUserInfoResponseBodyEntity
									.setAccountName(mHttpEntityResponse
											.getBody().getAccountName());
							queryUserInfoResponseBodyEntity
									.setNickName(mHttpEntityResponse.getBody()
											.getNickName());
							queryUserInfoResponseBodyEntity
									.setMobile(mHttpEntityResponse.getBody()
											.getMobile());
							queryUserInfoResponseBodyEntity
									.setGender(mHttpEntityResponse.getBody()
											.getGender());
							mOnQueryUserInfoListenerr
									.onQueryUserInfoSuccess(queryUserInfoResponseBodyEntity);
						} else {
							mOnQueryUserInfoListenerr
									.onQueryUserInfoFail(mHttpEntityResponse.getHead());
						}
					}
				}, new Response.ErrorListener() {
					
					public void onErrorResponse(VolleyError error) {
						Log.d(this.getClass().getSimpleName(),
								"onErrorResponse:" + error.toString());
						// Transport errors arrive as a null head, which distinguishes them from
						// failures the server reported.
						mOnQueryUserInfoListenerr.onQueryUserInfoFail(null);
					}
				});
		// The qualified outer this keeps the tag identical to the one cancelQueryUserInfo uses.
		requestMessage.setTag(QueryUserInfo.this.getClass().getSimpleName()
				.toString());
		mRequestQueue.add(requestMessage);
	}

	/**
	 * 查询用户信息请求回调
	 * 
	 * @ClassName: OnQueryUserInfoListener
	 */
	public interface OnQueryUserInfoListener {

		/**
		 * 返回成功
		 */
		void onQueryUserInfoSuccess(
				QueryUserInfoResBodyEntity queryUserInfoResponseBodyEntity);

		/**
		 * 返回异常
		 * @param reHead
		 */
		void onQueryUserInfoFail(ResponseHead reHead);
	}
}
