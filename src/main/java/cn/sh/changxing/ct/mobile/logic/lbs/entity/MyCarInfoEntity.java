package cn.sh.changxing.ct.mobile.logic.lbs.entity;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.utils.DateUtils;

import java.util.Date;

/**
 * 
 * <我的车辆信息及marker样式数据对象>
 */
public class MyCarInfoEntity {

    /** 纬度 */
    private double mLatitude;

    /** 经度 */
    private double mLongitude;

    /** 位置更新时间 */
    private String mLastTime;

    /** LBS车牌号 */
    private String mCarNumber;

    /** 地址信息 */
    private String mAddress;

    /**
     * 构造函数
     */
    public MyCarInfoEntity() {
        mLastTime = null;
        mCarNumber = null;
        mAddress = null;
        mLatitude = 0;
        mLongitude = 0;
    }

    /**
     * 复制一个对象
     * 
     * @param myCarInfo
     */
    public MyCarInfoEntity(MyCarInfoEntity myCarInfo) {
        // The time is copied in its already formatted form, because the field is assigned directly
        // and setLastTime is not called. A null argument throws NullPointerException.
        mLastTime = myCarInfo.getLastTime();
        mCarNumber = myCarInfo.getCarNumber();
        mAddress = myCarInfo.getAddress();
        mLatitude = myCarInfo.getLatitude();
        mLongitude = myCarInfo.getLongitude();
    }

    /**
     * 获取车辆状态纬度信息
     * @return 车辆状态纬度信息
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * 设置车辆状态纬度信息
     * @param latitude 车辆状态纬度信息
     */
    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    /**
     * 获取车辆状态经度信息
     * @return 车辆状态经度信息
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * 设置车辆状态经度信息
     * @param longitude 车辆状态经度信息
     */
    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /**
     * 获取车辆状态最后更新时间
     * @return 车辆状态最后更新时间
     */
    public String getLastTime() {
        return mLastTime;
    }

    /**
     * 设置车辆状态最后更新时间
     * @param lastTime 车辆状态最后更新时间
     */
    public void setLastTime(String lastTime) {
        // The input must match "yyyyMMdd HHmmss". It is stored reformatted with the
        // mycar_time_date resource pattern, so getLastTime returns display text, not the raw
        // input.
        Date lastTimeDate = DateUtils.getDateFromString(lastTime, "yyyyMMdd HHmmss");
        String timeString = "";
        if (lastTimeDate != null) {
            timeString = DateUtils.getStringFromDate(lastTimeDate, MobileApplication.getInstance().getResources()
                    .getString(R.string.mycar_time_date));
        }
        // If parsing gives null, the stored time is an empty string, not null.
        mLastTime = timeString;
    }

    /**
     * 获取車牌号
     * @return 車牌号
     */
    public String getCarNumber() {
        return mCarNumber;
    }

    /**
     * 设置車牌号
     * @param carNumber 車牌号
     */
    public void setCarNumber(String carNumber) {
        mCarNumber = carNumber;
    }

    /**
     * 获取LBS车辆状态地址
     * @return LBS车辆状态地址
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * 设置LBS车辆状态地址
     * @param address LBS车辆状态地址
     */
    public void setAddress(String address) {
        mAddress = address;
    }

}
