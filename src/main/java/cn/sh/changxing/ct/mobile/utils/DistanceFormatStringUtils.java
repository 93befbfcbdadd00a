/*
 * Formats distances given in meters as display strings with a Chinese unit. It also offers helpers
 * to round a double and to substitute a default for a null string.
 */
package cn.sh.changxing.ct.mobile.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 将距离值转化为字符串
 */
public class DistanceFormatStringUtils {
	
	public final static String EMPTY = "";
	public final static String STR_NULL = "无";
	public final static String UNIT_NAME_KILOMETER = "公里";
	public final static String UNIT_NAME_METER = "米";
	// 1公里＝1000米
	private static final DecimalFormat DF_1TO10_KM_DISTANCE = new DecimalFormat("#.#");
	private static final DecimalFormat DF_OVER_10_KM_DISTANCE = new DecimalFormat("#");

	/**
	 * Values below 1000 print as whole meters. From 1000 to 9999 the value becomes kilometers with
	 * at most one decimal, so 1500 gives 1.5公里 and 1000 gives 1公里. From 10000 up there are no
	 * decimals, so 12600 gives 13公里.
	 */
	public static String formatDistance(int distance) {
		String dis = "";
		String unitName = "";
		try {
			if (distance >= 10000) {
				unitName = UNIT_NAME_KILOMETER;
				// 转公里, 不保留小数
				dis = DF_OVER_10_KM_DISTANCE.format(distance / 1000f);
			} else if (distance >= 1000 && distance < 10000) {
				unitName = UNIT_NAME_KILOMETER;
				// 小于10公里的情况保留一位小数
				dis = DF_1TO10_KM_DISTANCE.format(distance / 1000f);

			} else {
				unitName = UNIT_NAME_METER;
				dis = String.valueOf(distance);
			}
		} catch (Exception e) {
		}
		return new StringBuilder(dis).append(unitName).toString();
	}

	public static String formatNumber(double value, int scale) {
		BigDecimal bd = new BigDecimal(value);
		// Rounds half down at the given scale on the exact binary value of the double, then
		// converts back to a double, so trailing zeros disappear: formatNumber(2.50, 2) gives
		// "2.5".
		bd = bd.setScale(scale, BigDecimal.ROUND_HALF_DOWN);
		return String.valueOf(bd.doubleValue());
	}

	public static String getValueByDefault(String val, String defVal) {
		return val != null ? val : defVal;
	}
}
