package cn.sh.changxing.ct.mobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.math.BigInteger;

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
	 * Compares two versions part by part, split at dots; a missing part counts as "0". Parts that
	 * are digits (spaces around them aside) compare as numbers, so "1.10" is after "1.9"; other
	 * parts compare as strings.
	 *
	 * @return less than, equal to or greater than 0 as a is before, the same as or after b
	 */
	public static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			int c;
			if (sa.trim().matches("\\d+") && sb.trim().matches("\\d+")) {
				c = new BigInteger(sa.trim()).compareTo(new BigInteger(sb.trim()));
			} else {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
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
