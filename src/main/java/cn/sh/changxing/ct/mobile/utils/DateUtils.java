package cn.sh.changxing.ct.mobile.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与字符串转换工具类
 */
public class DateUtils {

	public static String getStringFromDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * @return the date, or null when the string does not fit the pattern
	 */
	public static Date getDateFromString(String dateStr, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr);
		} catch (Exception e) {
			return null;
		}
	}
}
