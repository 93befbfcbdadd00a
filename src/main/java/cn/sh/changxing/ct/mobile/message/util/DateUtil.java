/*
 * Prints how many days, hours, minutes and seconds separate a fixed timestamp from the current
 * time, formatted at second precision.
 */
package cn.sh.changxing.ct.mobile.message.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消息时间转换<br>
 * <b>DateUtil</b><br>
 */
public class DateUtil {

	private static void dateMath(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		String dateStart = "2015-06-12 16:29:58";
		String dateStop = formatter.format(new Date());

		java.util.Date d1 = null;
		java.util.Date d2 = null;

		try {
			d1 = formatter.parse(dateStart);
			d2 = formatter.parse(dateStop);

			// 毫秒ms
			long diff = d2.getTime() - d1.getTime();

			// Each unit is taken modulo the next larger one. For example, diff = 90061000 ms gives
			// 1 day, 1 hour, 1 minute and 1 second.
			long diffSeconds = diff / 1000 % 60;
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffHours = diff / (60 * 60 * 1000) % 24;
			long diffDays = diff / (24 * 60 * 60 * 1000);

			System.out.print("两个时间相差：");
			System.out.print(diffDays + " 天, ");
			System.out.print(diffHours + " 小时, ");
			System.out.print(diffMinutes + " 分钟, ");
			System.out.print(diffSeconds + " 秒.");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
