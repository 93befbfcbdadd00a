/*
 * Carries one city's weather readings as eleven independent strings with matching getters and
 * setters. Nothing is parsed, validated or derived, so every field stays null until its setter
 * runs.
 */
package cn.sh.changxing.ct.mobile.cloud.weather.entity;

public class WeatherInfoResBodyEntity {
    private String mCityId;
    private String mCityName;
    private String mWeather;
    /**
     * Temperature is kept as text, so its unit and numeric form are whatever the caller stored; no
     * arithmetic happens here.
     */
    private String mTemperature;
    private String mAirQuality;
    /**
     * Release time is a raw string with no date parsing, so ordering records by time requires the
     * caller to parse it.
     */
    private String mReleaseTime;
    /**
     * Each code field and its text field (weather, wind force, wind direction) are set separately.
     * Changing one never updates the other, so callers must keep each pair consistent.
     */
    private String mWeatherCode;
    private String mWindForceCode;
    private String mWindForce;
    private String mWindDirectionCode;
    private String mWindDirection;

    public String getCityId() {
        return mCityId;
    }

    public void setCityId(String cityId) {
        mCityId = cityId;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    public String getWeather() {
        return mWeather;
    }

    public void setWeather(String weather) {
        mWeather = weather;
    }

    public String getTemperature() {
        return mTemperature;
    }

    public void setTemperature(String temperature) {
        mTemperature = temperature;
    }

    public String getAirQuality() {
        return mAirQuality;
    }

    public void setAirQuality(String airQuality) {
        mAirQuality = airQuality;
    }

    public String getReleaseTime() {
        return mReleaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        mReleaseTime = releaseTime;
    }

    public String getWeatherCode() {
        return mWeatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        mWeatherCode = weatherCode;
    }

    public String getWindForceCode() {
        return mWindForceCode;
    }

    public void setWindForceCode(String windForceCode) {
        mWindForceCode = windForceCode;
    }

    public String getWindForce() {
        return mWindForce;
    }

    public void setWindForce(String windForce) {
        mWindForce = windForce;
    }

    public String getWindDirectionCode() {
        return mWindDirectionCode;
    }

    public void setWindDirectionCode(String windDirectionCode) {
        mWindDirectionCode = windDirectionCode;
    }

    public String getWindDirection() {
        return mWindDirection;
    }

    public void setWindDirection(String windDirection) {
        mWindDirection = windDirection;
    }

}
