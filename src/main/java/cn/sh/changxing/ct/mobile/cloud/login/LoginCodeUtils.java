/*
 * Keeps one process-wide table from result codes to messages, built from two parallel string-array
 * resources, and turns Volley error types into display messages. The first getInstance call builds
 * the table.
 */
package cn.sh.changxing.ct.mobile.cloud.login;

import android.content.Context;

import cn.sh.changxing.ct.mobile.R;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe LoginCodeUtils类
 * @class LoginCodeUtils.java
 */
public class LoginCodeUtils {

	/**
	 * Set by the first getInstance call; the Context given then is kept, and later contexts are
	 * ignored.
	 */
	public static LoginCodeUtils sLoginCodeUtils = null;
	private Context mContext = null;

	/** 失败code信息 **/
	private Map<String, String> mMessage;

	public LoginCodeUtils(Context context) {
		super();
		mContext = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {

		mMessage = new HashMap<String, String>();

		String[] strDefine = mContext.getResources().getStringArray(
				R.array.login_define);

		String[] strCode = mContext.getResources().getStringArray(
				R.array.login_define_code);

		// Entries are paired by index. The code array must be at least as long as the message
		// array or this throws, and a repeated code keeps its last message.
		for (int i = 0; i < strDefine.length; i++) {
			mMessage.put(strCode[i], strDefine[i]);
		}
	}

	/**
	 * 单例方式，获取LoginCodeUtils对象实例
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized LoginCodeUtils getInstance(Context context) {
		if (sLoginCodeUtils == null) {
			sLoginCodeUtils = new LoginCodeUtils(context);
		}
		return sLoginCodeUtils;
	}

	/**
	 * 获取服务器错误
	 * 
	 * @param error
	 * @return
	 */
	public String getVolleyError(VolleyError error) {

		String volleyError = null;

		// A NoConnectionError subclasses NetworkError and so gets the network message; any
		// unmatched type gets the unknown-error text.
		if (error instanceof NetworkError) {
			volleyError = "网络异常,请检查网络设置";

		} else if (error instanceof AuthFailureError) {
			volleyError = "认证异常";

		} else if (error instanceof ParseError) {
			volleyError = "解析异常";

		} else if (error instanceof ServerError) {
			volleyError = "服务器异常";

		} else if (error instanceof TimeoutError) {
			volleyError = "网络超时";
		} else {
			volleyError = "未知错误";
		}

		return volleyError;
	}

}
