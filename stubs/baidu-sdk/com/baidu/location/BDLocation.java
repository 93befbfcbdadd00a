// Stand-in for the Baidu Location SDK (com.baidu.location): only the members this app calls.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

/** One fix of the device position. */
public class BDLocation implements Parcelable {
    private double mLatitude;
    private double mLongitude;
    private float mRadius;
    private float mDirection;
    private String mCity;
    private String mCityCode;
    private String mAddrStr;

    public BDLocation() {
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    /**
     * Only reading a parcel sets the direction, so a fresh fix reports 0 even after
     * setNeedDeviceDirect(true), whereas the real SDK reports the device heading.
     */
    public float getDirection() {
        return mDirection;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    void setAddress(String city, String cityCode, String addrStr) {
        mCity = city;
        mCityCode = cityCode;
        mAddrStr = addrStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeFloat(mRadius);
        dest.writeFloat(mDirection);
        dest.writeString(mCity);
        dest.writeString(mCityCode);
        dest.writeString(mAddrStr);
    }

    public static final Parcelable.Creator<BDLocation> CREATOR = new Parcelable.Creator<BDLocation>() {
        public BDLocation createFromParcel(Parcel in) {
            BDLocation l = new BDLocation();
            l.mLatitude = in.readDouble();
            l.mLongitude = in.readDouble();
            l.mRadius = in.readFloat();
            l.mDirection = in.readFloat();
            l.setAddress(in.readString(), in.readString(), in.readString());
            return l;
        }

        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };
}
