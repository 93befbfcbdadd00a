/*
 * Response body with eight string fields describing one vehicle; with no annotations, the JSON
 * keys follow the setter names.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

public class AddBindVehicleResponseBody {
	private String carNumber;
	private String licenseBelong;
	private String licenseNumber;
	private String carName;
	private String engineNumber;
	/**
	 * Compared against MyCarConsts.BIND_FLG_YES ("1") or BIND_FLG_NO ("0") elsewhere in this
	 * package.
	 */
	private String bindFlg;
	/**
	 * modelCode and modelName are among the fields here that MyCarBaseInfo does not carry.
	 */
	private String modelCode;
	private String modelName;
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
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
	public String getCarName() {
		return carName;
	}
	public void setCarName(String carName) {
		this.carName = carName;
	}
	public String getEngineNumber() {
		return engineNumber;
	}
	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}
	public String getBindFlg() {
		return bindFlg;
	}
	public void setBindFlg(String bindFlg) {
		this.bindFlg = bindFlg;
	}
	public String getModelCode() {
		return modelCode;
	}
	public void setModelCode(String modelCode) {
		this.modelCode = modelCode;
	}
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	

}
