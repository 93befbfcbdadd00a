/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a short relative label measured against the current
 * clock. The label falls back to the hour-minute or month-day part of the input string when the
 * gap is larger.
 */
package cn.sh.changxing.ct.mobile.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间相关工具类
 * 
 */
public class DateTimeUtils {

    /**
     * Returns an empty string when dateStart cannot be parsed, because the exception is caught.
     * For a start time 3 hours 20 minutes ago, the day count is 0 and the hour count is 3, which
     * gives "3 小时前".
     */
    public static String dateMath(String dateStart) {
        String dateStr = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStop = format.format(new Date()).toString();
        long diffDays = 0;
        try {
            Date d1 = format.parse(dateStart);
            Date d2 = format.parse(dateStop);

            // 毫秒ms
            long diff = d2.getTime() - d1.getTime();

            // Each unit is what remains after the larger units are removed. For example, a gap of
            // 90,061,000 ms yields 1 day, 1 hour, 1 minute and 1 second.
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            diffDays = diff / (24 * 60 * 60 * 1000);

            String diffDaysStr = diffDays + " 天前";
            String diffHoursStr = diffHours + " 小时前";
            String diffMinutesStr = diffMinutes + " 分钟前";
            String diffSecondsStr = diffSeconds + " 秒前";

            System.out.print("两个时间相差：");
            System.out.print(diffDays + " 天, ");
            System.out.print(diffHours + " 小时, ");
            System.out.print(diffMinutes + " 分钟, ");
            System.out.print(diffSeconds + " 秒.");

            // Within the same hour, a gap under one minute gives 刚刚. Otherwise the label is
            // characters 11 to 15 of the input, the HH:mm part.
            if (diffDays == 0 && diffHours == 0) {
                if (diffMinutes == 0) { // 不足一分钟
                    dateStr = "刚刚";
                } else {// 一小时以内显示时分
                    dateStr = dateStart.toString().substring(11, 16);
                }
            } else if (diffDays == 0 && diffHours != 0) { // 一天以内显示小时数
                dateStr = diffHoursStr;
            } else if (diffDays != 0) {
                // A day count of exactly 1 gives 昨天. Any other nonzero count, including a negative
                // one, goes to the month-day form.
                if (diffDays > 0 && diffDays < 2) { // 1day
                    dateStr = "昨天";
                } else {
                    // "2015-08-08 08:08:08"
                    Log.i("string length", "dateStart length "+dateStart.length()+"");
                    // Month and day are cut from fixed offsets and any leading zero is dropped, so
                    // 2015-11-05 becomes 11月5日.
                    String temMon = dateStart.toString().substring(5, 7);
                    String mon;
                    if(temMon.startsWith("0")){
                        mon = temMon.substring(1, 2)+"月";
                    }else{
                        mon = temMon+"月";
                    }
                    String tempDay = dateStart.toString().substring(8, 10);
                    String day;
                    if(tempDay.startsWith("0")){
                        day = tempDay.substring(1, 2)+"日";
                    }else{
                        day = tempDay+"日";
                    }
                    dateStr =mon+day;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }
}
