/*
 * Request body with carNumber, modelCode, mdn and mdnVcode; JSON keys follow the getter and setter
 * names because there are no annotations.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

public class BindVehicleRequestBody {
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
