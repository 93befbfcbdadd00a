/*
 * Groups a list of index code/content entries with one city id. Both fields start as null, and the
 * setters store exactly what they are given, so a null or empty list is kept as it is.
 */
package cn.sh.changxing.ct.mobile.cloud.weather.entity;

import java.util.ArrayList;

public class WeatherIndexInfoResBodyEntity {
    private ArrayList<IndexInfoResBodyEntity> mWeatherIndexInfo;
    private String mCityId;

    public ArrayList<IndexInfoResBodyEntity> getWeatherIndexInfo() {
        return mWeatherIndexInfo;
    }

    public void setWeatherIndexInfo(ArrayList<IndexInfoResBodyEntity> weatherIndexInfo) {
        mWeatherIndexInfo = weatherIndexInfo;
    }

    public String getCityId() {
        return mCityId;
    }

    public void setCityId(String cityId) {
        mCityId = cityId;
    }
}
