/*
 * Request body for adding a car, made of four strings that are not checked. ModifyMyCarRequestBody
 * extends it with carNumber, so adding and editing a car send the same fields.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:AddMyCarRequestBody.java</p>
 * <p>Description:我的爱车-添加爱车（请求）</p>
 *
 */
public class AddMyCarRequestBody {
	private String licenseBelong; // 车牌归属地（简称）
	private String licenseNumber; // 车牌号
	private String vehicleName; // 爱车名称
	private String engineNumber; // 发动机号

	public String getLicenseBelong() {
		return licenseBelong;
	}

	public void setLicenseBelong(String licenseBelong) {
		this.licenseBelong = licenseBelong;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public String getVehicleName() {
		return vehicleName;
	}

	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}
}
