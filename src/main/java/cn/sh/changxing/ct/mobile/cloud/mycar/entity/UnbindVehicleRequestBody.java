/*
 * Same four string fields as BindVehicleRequestBody. UnbindVehicle sets only carNumber, so
 * modelCode, mdn and mdnVcode stay null in the object it sends.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

public class UnbindVehicleRequestBody {
	private String carNumber;
	private String modelCode;
	private String mdn;
	private String mdnVcode;
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public String getModelCode() {
		return modelCode;
	}
	public void setModelCode(String modelCode) {
		this.modelCode = modelCode;
	}
	public String getMdn() {
		return mdn;
	}
	public void setMdn(String mdn) {
		this.mdn = mdn;
	}
	public String getMdnVcode() {
		return mdnVcode;
	}
	public void setMdnVcode(String mdnVcode) {
		this.mdnVcode = mdnVcode;
	}
	
	
}
