/*
 * Holds one index code string, stored and returned without any validation.
 */
package cn.sh.changxing.ct.mobile.cloud.weather.entity;

public class WeatherIndexsReqBodyEntity {
    private String mIndexCode;

    public String getIndexCode() {
        return mIndexCode;
    }

    public void setIndexCode(String indexCode) {
        mIndexCode = indexCode;
    }
}
