package cn.sh.changxing.ct.mobile.db.entity;

import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;

/**
 * One row of dest_history, a destination that navigation was started for. Field names equal the column names
 * of the select statements.
 */
public class DestHistoryEntity {
	private String destName;			// 目的地名称
	private String destAddr;			// 目的地地址
	private double longitude;			// 经度
	private double latitude;			// 纬度

	public DestHistoryEntity() {
	}

	public DestHistoryEntity(PoiInfoEx poiInfoEx) {
		this.destName = poiInfoEx.name;
		this.destAddr = poiInfoEx.address;
		this.longitude = poiInfoEx.location.longitude;
		this.latitude = poiInfoEx.location.latitude;
	}

	public String getDestName() {
		return destName;
	}

	public void setDestName(String destName) {
		this.destName = destName;
	}

	public String getDestAddr() {
		return destAddr;
	}

	public void setDestAddr(String destAddr) {
		this.destAddr = destAddr;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
