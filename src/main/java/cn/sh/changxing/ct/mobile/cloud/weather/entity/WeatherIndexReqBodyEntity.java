/*
 * Wraps a list of city entries, each carrying a city id together with a list of index codes.
 */
package cn.sh.changxing.ct.mobile.cloud.weather.entity;

import java.util.ArrayList;

public class WeatherIndexReqBodyEntity {
    private ArrayList<CityIdsReqBodyEntity> mCityList;

    public ArrayList<CityIdsReqBodyEntity> getCityList() {
        return mCityList;
    }

    public void setCityList(ArrayList<CityIdsReqBodyEntity> cityList) {
        mCityList = cityList;
    }
}
