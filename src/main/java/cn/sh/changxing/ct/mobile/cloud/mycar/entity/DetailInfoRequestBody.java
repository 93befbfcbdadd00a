/*
 * Request body that names one car by its number to fetch that car's details.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:DetailInfoRequestBody.java</p>
 * <p>Description:我的爱车-爱车详细信息（请求）</p>
 *
 */
public class DetailInfoRequestBody {
	private String carNumber; // 爱车编号

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
}
