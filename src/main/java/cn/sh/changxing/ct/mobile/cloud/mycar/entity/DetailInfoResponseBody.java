/*
 * Full detail of one vehicle as returned by the server, mapped key by key with @JsonProperty and
 * also Serializable. MyCarBaseInfo(DetailInfoResponseBody) copies only carNumber, licenseBelong,
 * licenseNumber, carName and bindFlg. engineNumber, modelCode, modelName and mdn stay available
 * only here.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * <p>
 * Project:CTMobile
 * </p>
 * <p>
 * FileName:DetailInfoResponseBody.java
 * </p>
 * <p>
 * Description:查询我的爱车列表（带基本信息） - 车补充信息下显示的数据
 * </p>
 * 
 */
public class DetailInfoResponseBody implements Serializable {
	/**
	 * The ID is fixed, so Java serialization streams written before a field change stay readable
	 * only while the change is compatible.
	 */
	@JsonIgnore
	private static final long serialVersionUID = -7675405418653415304L;
	/**
	 * Each annotation repeats its field's own name, so the JSON keys match the field names
	 * exactly.
	 */
	@JsonProperty("carNumber")
	private String carNumber;
	@JsonProperty("licenseBelong")
	private String licenseBelong;
	@JsonProperty("licenseNumber")
	private String licenseNumber;
	@JsonProperty("carName")
	private String carName;
	@JsonProperty("engineNumber")
	private String engineNumber;
	/**
	 * Holds "1" or "0" as defined by MyCarConsts.BIND_FLG_YES and BIND_FLG_NO.
	 */
	@JsonProperty("bindFlg")
	private String bindFlg;
	@JsonProperty("modelCode")
	private String modelCode;
	@JsonProperty("modelName")
	private String modelName;
	/**
	 * mdn is present here but absent from AddBindVehicleResponseBody, which otherwise has the same
	 * fields.
	 */
	@JsonProperty("mdn")
	private String mdn;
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
	public String getMdn() {
		return mdn;
	}
	public void setMdn(String mdn) {
		this.mdn = mdn;
	}
	/**
	 * Static, so Jackson does not treat it as a bean property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	 
}
