// Stand-in for the Baidu Location SDK (com.baidu.location): only the members this app calls.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean mOpenGps;
    int mScanSpan;
    boolean mIsNeedAddress;
    boolean mNeedDeviceDirect;
    LocationMode mLocationMode;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    /** The device gives its positions in the map's coordinates, whatever the type asked for. */
    public void setCoorType(String coorType) {
    }

    /** Interval between fixes in ms. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        mNeedDeviceDirect = needDeviceDirect;
    }

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }
}
