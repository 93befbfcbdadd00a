/*
 * Request body listing the cars to delete. Each entry carries only the car's number.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

import java.util.List;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:DeleteMyCarRequestBody.java</p>
 * <p>Description:我的爱车-删除爱车（请求）</p>
 *
 */
public class DeleteMyCarRequestBody {
	/**
	 * Null until set, and the setter stores the caller's list itself.
	 */
	private List<CarInfo> carList; // 要删除的爱车列表

	public List<CarInfo> getCarList() {
		return carList;
	}

	public void setCarList(List<CarInfo> carList) {
		this.carList = carList;
	}

	/**
	 * 要删除的一辆爱车
	 */
	public static class CarInfo {
		private String carNumber; // 爱车编号

		public String getCarNumber() {
			return carNumber;
		}

		public void setCarNumber(String carNumber) {
			this.carNumber = carNumber;
		}
	}
}
