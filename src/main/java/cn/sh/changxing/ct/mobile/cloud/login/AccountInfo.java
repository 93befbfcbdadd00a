/*
 * Sends a name, nick name and gender to the account service as one POST and reports the outcome to
 * one registered listener. The caller builds the object with a Context, sets an
 * OnAccountInfoListener, then calls startAccountInfo. The request is queued on the login queue
 * taken in the constructor and tagged with the class's simple name, and cancelAccountLogin uses
 * that tag to drop it. A head result code of "0" counts as success; any other code, or a transport
 * error, is reported as failure.
 */
package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.login.entity.AccountInfoReqBodyEntity;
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

public class AccountInfo extends LoginEx{
	private Context mContext;
	private RequestQueue mRequestQueue;
	
	public AccountInfo(Context pContext){		
		mRequestQueue = RequestQueueFactory.getInstance(pContext).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
		this.mContext=pContext;
	}
	
	/******************************1.回调结果监听器******************************/
	private OnAccountInfoListener mOnAccountInfoListener;
	
	/**
	 * onAccountInfoFail gets the server's head when the server answers with a non-zero code, and
	 * null when the request fails in transport, so implementations must accept null.
	 */
	public interface OnAccountInfoListener {
		public void onAccountInfoSuccess(String resCode);
		public void onAccountInfoFail(ResponseHead errorHead);
	}
	
	/**
	 * Must be called before a response arrives, because both callbacks call the listener without a
	 * null check.
	 */
	public void setReqResultListener(OnAccountInfoListener reqResultListener){
		this.mOnAccountInfoListener = reqResultListener;
	}	
	
	/******************************2.自定义函数，直接将收到的参数传入******************************/
	public void startAccountInfo(String name,String nickName,String gender){
		accountInfoReq( name, nickName, gender);
	}
	
	//取消AccountInfo请求
	public void cancelAccountLogin(){
		// Cancels by tag, so it drops every request in this queue tagged with this class's simple
		// name, whichever instance added it.
		mRequestQueue.cancelAll(this.getClass().getSimpleName().toString());
	}
	
	
	/******************************3.私有函数******************************/
	private void accountInfoReq(String name,String nickName,String gender){		
		// The address is the base service string resource followed by the endpoint path resource.
		String url =new StringBuilder()
		.append(mContext.getResources().getString(R.string.url_tsp_local))
		.append(mContext.getResources().getString(R.string.url_account_set_user_info))
		.toString();
		
		//请求实体对象
		AccountInfoReqBodyEntity accountInfoReqBody = new AccountInfoReqBodyEntity();
		accountInfoReqBody.setName(name);
		accountInfoReqBody.setNickName(nickName);
		accountInfoReqBody.setGender(gender);
		
		HttpEntityRequest<AccountInfoReqBodyEntity> accountInfoRequest = new HttpEntityRequest<AccountInfoReqBodyEntity>();		
		accountInfoRequest.setBody(accountInfoReqBody);
		
		Log.d(this.getClass().getSimpleName(), accountInfoRequest.toString());
		JacksonRequest<HttpEntityResponse<EmptyBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<EmptyBody>>(
				Method.POST,
				url, 
				accountInfoRequest,
				new TypeReference<HttpEntityResponse<EmptyBody>>(){}, 
				HttpUtils.getCommHttpHeader(mContext), 
				mContext,
				new BaseResponseListener<HttpEntityResponse<EmptyBody>>() {

					@Override
					public void onBaseResponse(HttpEntityResponse<EmptyBody> emptyBody) {
						Log.d(getClass().getSimpleName(), emptyBody.toString());
						// Putting the literal first sends a null result code down the failure
						// branch instead of throwing; on success the listener receives "0".
						if ("0".equals(emptyBody.getHead().getResCode())) {
							mOnAccountInfoListener.onAccountInfoSuccess(emptyBody.getHead().getResCode());
						} else {
							mOnAccountInfoListener.onAccountInfoFail(emptyBody.getHead());
						}
						
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(getClass().getSimpleName(), "onErrorResponse:" + error.toString());
						// The error goes to LoginCodeUtils first, and the listener still gets null
						// rather than a head.
						LoginCodeUtils.getInstance(mContext).getVolleyError(error);
						mOnAccountInfoListener.onAccountInfoFail(null);
					}
				}
				);
		// Must match the tag cancelAccountLogin passes to cancelAll, or cancelling stops working.
		jacksonRequest.setTag(getClass().getSimpleName().toString());
		mRequestQueue.add(jacksonRequest);		
	}
	
	
}
