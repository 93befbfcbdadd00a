/*
 * Request body for a trip query of one car: a date range, a coordinate system name and paging, all
 * carried as strings and left null until set.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:TravelInfoRequestBody.java</p>
 * <p>Description:我的爱车-行程查询（请求）</p>
 *
 */
public class TravelInfoRequestBody {
	private String carNumber; // 爱车编号
	private String coordinateFormat; // 坐标系
	/**
	 * Dates are kept as given; nothing here checks their format or that beginDate is not after
	 * endDate.
	 */
	private String beginDate; // 开始日期
	private String endDate; // 结束日期
	/**
	 * Page size and index are strings too, so callers convert numbers before setting them.
	 */
	private String pageSize; // 每页条数
	private String pageIndex; // 页码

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

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}
}
