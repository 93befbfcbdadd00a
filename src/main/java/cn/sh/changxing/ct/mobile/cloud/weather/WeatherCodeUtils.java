/*
 * Holds constants shared by the weather code: paired result codes, time periods, and a table from
 * numeric weather codes to drawable resources.
 */
package cn.sh.changxing.ct.mobile.cloud.weather;

import android.util.SparseIntArray;

import cn.sh.changxing.ct.mobile.R;

/**
 * 天气的常量信息
 */
public class WeatherCodeUtils {

    /**
     * Each success code is odd, and its matching fail code is that value plus one: 1/2 for real
     * time, 3/4 for location, 5/6 for weather index.
     */
    public static final int GET_REAL_TIME_SUCESS = 1;

    public static final int GET_REAL_TIME_FAIL = 2;

    public static final int GET_LOACTION_SUCESS = 3;

    public static final int GET_LOACTION_FAIL = 4;

    public static final int GET_WEATHER_INDEX_SUCESS = 5;

    public static final int GET_WEATHER_INDEX_FAIL = 6;

    /**
     * These periods evaluate to 30000, 3000, 3600000 and 1800000, so NEXT_EXEC_TIME_PERIOD is
     * twice LOCATION_TIME_PERIOD.
     */
    public static final int RETRY_EXEC_TIME_PERIOD = 30 * 1000;

    public static final int FIRST_EXEC_TIME_PERIOD = 3 * 1000;

    public static final int NEXT_EXEC_TIME_PERIOD = 60 * 60 * 1000;

    public static final int LOCATION_TIME_PERIOD = 30 * 60 * 1000;

    /**
     * 天气图片对照信息
     */
    public static final SparseIntArray WEATHER_PIC = new SparseIntArray() {
		{
			// The table is filled by the instance initializer of an anonymous SparseIntArray
			// subclass. Keys run from 0 to 31, plus 53, so codes 32 to 52 and any other code have
			// no entry. For those codes, SparseIntArray.get(key) returns 0 unless a default is
			// passed.
			this.put(0, R.drawable.pic_weather_qingtian);
			this.put(1, R.drawable.pic_weather_duoyun);
			this.put(2, R.drawable.pic_weather_yintian);
			this.put(3, R.drawable.pic_weather_zhenyu);
			this.put(4, R.drawable.pic_weather_leizhenyu);
			this.put(5, R.drawable.pic_weather_baoyubingbao);
			this.put(6, R.drawable.pic_weather_yujiaxue);
			this.put(7, R.drawable.pic_weather_xiaoyu);
			this.put(8, R.drawable.pic_weather_zhongyu);
			this.put(9, R.drawable.pic_weather_dayu);
			this.put(10, R.drawable.pic_weather_baoyu);
			this.put(11, R.drawable.pic_weather_dabaoyu);
			this.put(12, R.drawable.pic_weather_tedabaoyu);
			this.put(13, R.drawable.pic_weather_zhenxue);
			this.put(14, R.drawable.pic_weather_xiaoxue);
			this.put(15, R.drawable.pic_weather_zhongxue);
			this.put(16, R.drawable.pic_weather_daxue);
			this.put(17, R.drawable.pic_weather_baoxue);
			this.put(18, R.drawable.pic_weather_wu);
			this.put(19, R.drawable.pic_weather_dongyu);
			this.put(20, R.drawable.pic_weather_shachenbao);
			this.put(21, R.drawable.pic_weather_xiaodaozhongyu);
			this.put(22, R.drawable.pic_weather_zhongdaodayu);
			this.put(23, R.drawable.pic_weather_dadaobaoyu);
			this.put(24, R.drawable.pic_weather_baoyudaodabaoyu);
			this.put(25, R.drawable.pic_weather_dabaoyudaotedabaoyu);
			this.put(26, R.drawable.pic_weather_xiaodaozhongxue);
			this.put(27, R.drawable.pic_weather_zhongdaodaxue);
			this.put(28, R.drawable.pic_weather_dadaobaoxue);
			this.put(29, R.drawable.pic_weather_shachen);
			this.put(30, R.drawable.pic_weather_yangsha);
			this.put(31, R.drawable.pic_weather_qiangshachenbao);
			this.put(53, R.drawable.pic_weather_mai);
		}
    };
}
