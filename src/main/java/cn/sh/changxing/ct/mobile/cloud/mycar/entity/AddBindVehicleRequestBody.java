/*
 * Request body carrying mdn, mdnVcode and modelCode; with no annotations, the JSON keys come from
 * the getter and setter names.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

public class AddBindVehicleRequestBody {
	private String mdn;
	private String mdnVcode;
	private String modelCode;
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
