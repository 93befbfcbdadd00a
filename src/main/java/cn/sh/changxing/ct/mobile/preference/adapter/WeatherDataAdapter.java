/*
 * Caches the last weather report for one city as seven strings under fixed keys in the
 * "WeatherInfo" preference file. saveWeatherData overwrites every key in one call. Each getter
 * reads its key back and returns an empty string when nothing was saved, and clearData asks the
 * helper to clear the file.
 */
package cn.sh.changxing.ct.mobile.preference.adapter;

import android.content.Context;

import cn.sh.changxing.ct.mobile.preference.SharedPreferenceHelper;

public class WeatherDataAdapter {

	public static final String WEATHER_SHARE_PREF_FILE_NAME = "WeatherInfo";

	private SharedPreferenceHelper mSharedPreferenceHelper;

	public WeatherDataAdapter(Context context) {
		mSharedPreferenceHelper = new SharedPreferenceHelper(context,
				WEATHER_SHARE_PREF_FILE_NAME);
	}

	/**
	 * Each call replaces all seven values, so changing one field means reading the others back and
	 * passing them in again.
	 */
	public void saveWeatherData(String cityId, String cityName,
			String weatherCode, String weather, String temperature,
			String releaseTime, String indexContent) {
		mSharedPreferenceHelper.setStringValue("CityId", cityId);// 城市ID
		mSharedPreferenceHelper.setStringValue("CityName", cityName);// 城市名称
		mSharedPreferenceHelper.setStringValue("WeatherCode", weatherCode);// 天气编码
		mSharedPreferenceHelper.setStringValue("Weather", weather);// 天气
		mSharedPreferenceHelper.setStringValue("Temperature", temperature);// 温度
		mSharedPreferenceHelper.setStringValue("ReleaseTime", releaseTime);// 发布时间
		mSharedPreferenceHelper.setStringValue("IndexContent", indexContent);
	}

	public void clearData() {
		mSharedPreferenceHelper.clearData();
	}

	/**
	 * IndexContent has no setter of its own; only saveWeatherData writes it.
	 */
	public String getIndexContent() {
		return mSharedPreferenceHelper.getStringValue("IndexContent", "");
	}

	public String getCityId() {
		return mSharedPreferenceHelper.getStringValue("CityId", "");
	}

	public String getCityName() {
		return mSharedPreferenceHelper.getStringValue("CityName", "");
	}

	public String getWeatherCode() {
		return mSharedPreferenceHelper.getStringValue("WeatherCode", "");
	}

	public String getWeather() {
		return mSharedPreferenceHelper.getStringValue("Weather", "");
	}

	public String getTemperature() {
		return mSharedPreferenceHelper.getStringValue("Temperature", "");
	}

	public String getReleaseTime() {
		return mSharedPreferenceHelper.getStringValue("ReleaseTime", "");
	}

}
