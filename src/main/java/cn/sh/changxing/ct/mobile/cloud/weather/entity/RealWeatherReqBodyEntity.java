/*
 * Wraps a list of single-city-id entries. The getter returns the same list object, so edits made
 * through it change this entity.
 */
package cn.sh.changxing.ct.mobile.cloud.weather.entity;

import java.util.ArrayList;

public class RealWeatherReqBodyEntity {
    private ArrayList<CityIdReqBodyEntity> mCityList;

    public ArrayList<CityIdReqBodyEntity> getCityList() {
        return mCityList;
    }

    public void setCityList(ArrayList<CityIdReqBodyEntity> cityList) {
        mCityList = cityList;
    }
}
