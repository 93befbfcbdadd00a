package cn.sh.changxing.ct.mobile.cloud.comm;

import android.content.Context;
import android.content.Intent;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.android.volley.Response;

/**
 * Common listener of the cloud requests. A reply whose head carries the token-overdue code opens
 * LoginActivity with the extra TOKEN_OVERDUE, which logs out and shows the login screen; every reply
 * is then handed on to onBaseResponse.
 */
public abstract class BaseResponseListener<T> implements Response.Listener<T> {

	/** resCode of a request whose accessToken has expired or is unknown. */
	public static final String RES_CODE_TOKEN_OVERDUE = "-401";

	@Override
	public void onResponse(T response) {
		if (response instanceof HttpEntityResponse) {
			ResponseHead head = ((HttpEntityResponse<?>) response).getHead();
			if (head != null && RES_CODE_TOKEN_OVERDUE.equals(head.getResCode())) {
				Context context = MobileApplication.getInstance();
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("TOKEN_OVERDUE", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
		onBaseResponse(response);
	}

	public abstract void onBaseResponse(T response);
}
