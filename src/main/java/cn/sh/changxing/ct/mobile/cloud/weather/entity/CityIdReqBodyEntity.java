/*
 * Holds a single city id string behind a plain getter and setter, with no checks.
 */
package cn.sh.changxing.ct.mobile.cloud.weather.entity;

public class CityIdReqBodyEntity {
    private String mCityId;

    public String getCityId() {
        return mCityId;
    }

    public void setCityId(String cityId) {
        mCityId = cityId;
    }
}
