/*
 * Request body for the live-location query, carrying a car number and a coordinate system name.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:LocationInfoRequestBody.java</p>
 * <p>Description:我的爱车-即时轨迹请求实体类</p>
 *
 */
public class LocationInfoRequestBody {
	
	/**
	 * Serialized under the key "carNumber", taken from the getter name.
	 */
	private String carNumber;
	
	/**
	 * Field coordinateFormat
	 * <p>坐标系</p>
	 */
	private String coordinateFormat;

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getCoordinateFormat() {
		return coordinateFormat;
	}

	public void setCoordinateFormat(String coordinateFormat) {
		this.coordinateFormat = coordinateFormat;
	}
	
}
