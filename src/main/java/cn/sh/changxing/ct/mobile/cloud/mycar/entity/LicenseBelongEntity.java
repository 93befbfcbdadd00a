/*
 * Pairs a region's name with its licence-plate short name. Both are plain strings with no checks.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:LicenseBelongEntity.java</p>
 * <p>Description:车牌归属地</p>
 *
 */
public class LicenseBelongEntity {
	private String cityName; // 省市名称
	private String cityShortName; // 车牌简称

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityShortName() {
		return cityShortName;
	}

	public void setCityShortName(String cityShortName) {
		this.cityShortName = cityShortName;
	}
}
