/*
 * Sorts the active connection, read through the application singleton's connectivity service, into
 * no network, Wi-Fi, plain mobile or a ctwap mobile link; isMobileNet answers only the mobile
 * question from the same lookup.
 */
package cn.sh.changxing.ct.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.sh.changxing.ct.mobile.MobileApplication;

/**
 * 当前网络类型判断工具类
 */
public class NetUtil {

	/** 无网络 */
	public static final int TYPE_NONE = 0;
	/** WIFI */
	public static final int TYPE_WIFI = 1;
	/** 手机网络(非ctwap) */
	public static final int TYPE_MOBILE = 2;
	/** 手机网络 ctwap接入点(需经代理访问) */
	public static final int TYPE_CT_WAP = 5;

	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) MobileApplication.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both give null, which callers read as no
		// connection.
		return (cm == null) ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * @return TYPE_NONE, TYPE_WIFI, TYPE_MOBILE or TYPE_CT_WAP
	 */
	public static int checkNetworkType() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// The extra info is compared ignoring case; a null extra info gives TYPE_MOBILE.
			return "ctwap".equalsIgnoreCase(info.getExtraInfo()) ? TYPE_CT_WAP : TYPE_MOBILE;
		}
		// Any connected type other than mobile is reported as TYPE_WIFI, not only Wi-Fi itself.
		return TYPE_WIFI;
	}

	/**
	 * @return true if the connection in use is a mobile network
	 */
	public static boolean isMobileNet() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
