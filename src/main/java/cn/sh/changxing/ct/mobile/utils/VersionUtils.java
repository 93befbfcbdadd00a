package cn.sh.changxing.ct.mobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.sh.changxing.ct.mobile.preference.SharedPreferenceHelper;

/**
 * 应用版本工具类
 */
public class VersionUtils {

	private static final String PREF_FILE_NAME = "VersionInfo";
	private static final String KEY_FIRST_RUN = "FirstRun";

	/**
	 * @return the versionName of the app, or "" when it cannot be read
	 */
	public static String getVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return (version == null) ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * @return true on the first call after the app is installed, false afterwards
	 */
	public static boolean isFirstRun(Context context) {
		SharedPreferenceHelper helper = new SharedPreferenceHelper(context, PREF_FILE_NAME);
		boolean isFirstRun = helper.getBooleanValue(KEY_FIRST_RUN, true);
		if (isFirstRun) {
			helper.setBooleanValue(KEY_FIRST_RUN, false);
		}
		return isFirstRun;
	}
}
