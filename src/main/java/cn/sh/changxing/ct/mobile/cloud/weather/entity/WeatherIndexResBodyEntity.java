/*
 * Wraps a list of per-city index groups. The stored list is returned by reference and is null if
 * never set.
 */
package cn.sh.changxing.ct.mobile.cloud.weather.entity;

import java.util.ArrayList;

public class WeatherIndexResBodyEntity {
    private ArrayList<WeatherIndexInfoResBodyEntity> mCityList;

    public ArrayList<WeatherIndexInfoResBodyEntity> getCityList() {
        return mCityList;
    }

    public void setCityList(ArrayList<WeatherIndexInfoResBodyEntity> cityList) {
        mCityList = cityList;
    }
}
