/*
 * Response body with a car's current position: its coordinates, address and time. All are strings
 * as the server sends them, so lat and lon need parsing before use as numbers.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:LocationInfoResponseBody.java</p>
 * <p>Description:我的爱车-即时位置（响应）</p>
 *
 */
public class LocationInfoResponseBody {
	private String lat; // 纬度
	private String lon; // 经度
	private String address; // 地址
	private String time; // 时间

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
