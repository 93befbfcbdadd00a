/*
 * Request body for a car's history track: which car, a time window, the coordinate system and the
 * sampling interval. All are strings, and their format is not checked here.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:HisOrbitRequestBody.java</p>
 * <p>Description:我的爱车-历史轨迹查询（请求）</p>
 *
 */
public class HisOrbitRequestBody {
	private String carNumber; // 爱车编号
	/**
	 * beginTime and endTime are not compared or parsed here.
	 */
	private String beginTime; // 开始时间
	private String endTime; // 结束时间
	private String coordinateFormat; // 坐标系
	private String timeInterval; // 时间间隔

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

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

	public String getCoordinateFormat() {
		return coordinateFormat;
	}

	public void setCoordinateFormat(String coordinateFormat) {
		this.coordinateFormat = coordinateFormat;
	}

	public String getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(String timeInterval) {
		this.timeInterval = timeInterval;
	}
}
