/*
 * Wraps a list of per-city weather records. The list starts as null, and the getter returns the
 * stored reference itself, not a copy.
 */
package cn.sh.changxing.ct.mobile.cloud.weather.entity;

import java.util.ArrayList;

public class RealWeatherResBodyEntity {
    private ArrayList<WeatherInfoResBodyEntity> mWeatherInfo;

    public ArrayList<WeatherInfoResBodyEntity> getWeatherInfo() {
        return mWeatherInfo;
    }

    public void setWeatherInfo (ArrayList<WeatherInfoResBodyEntity> weatherInfo) {
        mWeatherInfo = weatherInfo;
    }
}
