/*
 * One trip of a car: start and end times, addresses and coordinates, plus the coordinate system of
 * those coordinates. Every field is a string, and none is parsed or checked here.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:MyCarTravelInfo.java</p>
 * <p>Description:我的爱车-一次行程（时间格式 yyyyMMdd HHmmss）</p>
 *
 */
public class MyCarTravelInfo {
	private String beginTime; // 开始时间
	private String endTime; // 结束时间
	private String beginAddress; // 出发地
	private String endAddress; // 目的地
	/**
	 * The four coordinate strings belong to the system named by coordinateFormat, so convert them
	 * before placing them on a map that uses another system.
	 */
	private String beginLat;
	private String beginLon;
	private String endLat;
	private String endLon;
	private String coordinateFormat; // 坐标系

	/**
	 * Not parsed here. A caller parsing beginTime or endTime must use the class's yyyyMMdd HHmmss
	 * pattern, including the space between the date and time parts.
	 */
	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getBeginAddress() {
		return beginAddress;
	}

	public void setBeginAddress(String beginAddress) {
		this.beginAddress = beginAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getBeginLat() {
		return beginLat;
	}

	public void setBeginLat(String beginLat) {
		this.beginLat = beginLat;
	}

	public String getBeginLon() {
		return beginLon;
	}

	public void setBeginLon(String beginLon) {
		this.beginLon = beginLon;
	}

	public String getEndLat() {
		return endLat;
	}

	public void setEndLat(String endLat) {
		this.endLat = endLat;
	}

	public String getEndLon() {
		return endLon;
	}

	public void setEndLon(String endLon) {
		this.endLon = endLon;
	}

	public String getCoordinateFormat() {
		return coordinateFormat;
	}

	public void setCoordinateFormat(String coordinateFormat) {
		this.coordinateFormat = coordinateFormat;
	}
}
