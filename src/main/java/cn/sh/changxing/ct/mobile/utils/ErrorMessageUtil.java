/*
 * Maps a response's result code to a user-facing message read from a JSON asset. When the asset or
 * the key is missing, it falls back to the server's own message.
 */
package cn.sh.changxing.ct.mobile.utils;

import android.content.Context;

import cn.sh.changxing.module.http.entity.response.ResponseHead;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * 错误码提示信息工具类
 */
public class ErrorMessageUtil {
	private static JSONObject msgObject;

	/**
	 * 获取提示错误信息
	 * 
	 * @param resHead
	 * @return
	 */
	public static String getErrorMsg(Context context, ResponseHead resHead) {
		// The asset is loaded lazily on first use. If loading fails, msgObject stays null and the
		// load is retried on each later call.
		if (msgObject == null) initMsgObject(context);
		try {
			if (msgObject != null) {
				// getString throws when the code has no entry. The catch then lets the method fall
				// through to the server message.
				return msgObject.getString(resHead.getResCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resHead.getResMessage();
	}

	private static void initMsgObject(Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open("error_messages");
			StringBuffer sb = new StringBuffer();
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			int buffer;
			// Reads the asset one char at a time, decoded as UTF-8, then parses the whole text as
			// a single JSON object.
			while((buffer = br.read()) != -1) {
				sb.append((char) buffer);    
			}
			msgObject = new JSONObject(sb.toString());
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
