/*
 * One point of a car's history track, with latitude and longitude kept as strings. It is
 * Serializable, with a fixed serialVersionUID.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

import java.io.Serializable;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:HisOrbitData.java</p>
 * <p>Description:我的爱车-历史轨迹点</p>
 *
 */
public class HisOrbitData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String lat; // 纬度
	private String lon; // 经度

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
}
