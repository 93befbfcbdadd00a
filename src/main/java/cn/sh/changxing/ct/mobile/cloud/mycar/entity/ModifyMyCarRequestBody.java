/*
 * Request body for editing a car: the fields of AddMyCarRequestBody plus carNumber, which picks
 * the car to change.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:ModifyMyCarRequestBody.java</p>
 * <p>Description:我的爱车-修改爱车信息（请求）</p>
 *
 */
public class ModifyMyCarRequestBody extends AddMyCarRequestBody {
	private String carNumber; // 爱车编号

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
}
