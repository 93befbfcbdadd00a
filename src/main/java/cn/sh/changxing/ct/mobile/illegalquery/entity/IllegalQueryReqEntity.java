/*
 * Plain holder for the query fields that the start methods copy in before the request is sent; the
 * two constants are the values used for the type field.
 */
package cn.sh.changxing.ct.mobile.illegalquery.entity;

public class IllegalQueryReqEntity {
	/**
	 * TYPE_NO is sent by the no-argument start method and CAR_LICENSE_NO by the three-argument
	 * one; the six-argument one accepts any string.
	 */
	public final static String TYPE_NO = "1";           //1：车牌号码
	public final static String CAR_LICENSE_NO = "2";    //2：行驶证号码
	
	private String type;
	private String carNumber;
	private String province;
	private String carLicenseNo;
	private String carEngineNo;
	private String carLicenseType;//车辆号牌类型
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCarLicenseNo() {
		return carLicenseNo;
	}
	public void setCarLicenseNo(String carLicenseNo) {
		this.carLicenseNo = carLicenseNo;
	}
	public String getCarEngineNo() {
		return carEngineNo;
	}
	public void setCarEngineNo(String carEngineNo) {
		this.carEngineNo = carEngineNo;
	}
	public String getCarLicenseType() {
		return carLicenseType;
	}
	public void setCarLicenseType(String carLicenseType) {
		this.carLicenseType = carLicenseType;
	}
	
	
}
