/*
 * Pairs one city id with a list of index-code entries. Both are plain references that start as
 * null and are stored without any checks.
 */
package cn.sh.changxing.ct.mobile.cloud.weather.entity;

import java.util.ArrayList;

public class CityIdsReqBodyEntity {
    private ArrayList<WeatherIndexsReqBodyEntity> mWeatherIndexs;
    private String mCityId;

    public ArrayList<WeatherIndexsReqBodyEntity> getWeatherIndexs() {
        return mWeatherIndexs;
    }

    /**
     * This setter assigns the weather-index list that getWeatherIndexs returns.
     */
    public void setCityList (ArrayList<WeatherIndexsReqBodyEntity> weatherIndexs) {
        mWeatherIndexs = weatherIndexs;
    }

    public String getCityId() {
        return mCityId;
    }

    public void setCityId(String cityId) {
        mCityId = cityId;
    }
}
