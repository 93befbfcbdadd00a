/*
 * Vehicle summary decoded from the car list (see BaseInfoResponseBody), with JSON keys renamed
 * onto local field names. It can be built from a DetailInfoResponseBody and passed through an
 * Android Parcel. The Parcel writer and reader must list the same six strings in the same order.
 * isChecked is a local UI flag that is neither parsed from JSON nor parceled.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class MyCarBaseInfo implements Parcelable {

	/**
	 * Not written to the Parcel, so every copy rebuilt by CREATOR starts unchecked.
	 */
	@JsonIgnore
	private boolean isChecked = false;
	@JsonProperty("carNumber")
	private String carNumber;
	/**
	 * The JSON keys licenseBelong, licenseNumber, carName and bindFlg land in differently named
	 * fields, so getters here do not match the wire names.
	 */
	@JsonProperty("licenseBelong")
	private String licenseAttribution;
	@JsonProperty("licenseNumber")
	private String licenseNo;
	@JsonProperty("carName")
	private String name;
	@JsonProperty("notifyInfo")
	private String notifyInfo;
	@JsonProperty("bindFlg")
	private String vehicleBindStatus; // 是否绑定爱车

	public MyCarBaseInfo() {
		super();
	}

	/**
	 * Copies five fields from the detail object; notifyInfo stays null and isChecked stays false.
	 */
	public MyCarBaseInfo(DetailInfoResponseBody detail) {
		super();
		this.carNumber = detail.getCarNumber();
		this.licenseAttribution = detail.getLicenseBelong();
		this.licenseNo = detail.getLicenseNumber();
		this.name = detail.getCarName();
		this.vehicleBindStatus = detail.getBindFlg();
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getLicenseAttribution() {
		return licenseAttribution;
	}

	public void setLicenseAttribution(String licenseAttribution) {
		this.licenseAttribution = licenseAttribution;
	}

	public String getLicenseNo() {
		return licenseNo;
	}

	public void setLicenseNo(String licenseNo) {
		this.licenseNo = licenseNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNotifyInfo() {
		return notifyInfo;
	}

	public void setNotifyInfo(String notifyInfo) {
		this.notifyInfo = notifyInfo;
	}

	public String getVehicleBindStatus() {
		return vehicleBindStatus;
	}

	public void setVehicleBindStatus(String vehicleBindStatus) {
		this.vehicleBindStatus = vehicleBindStatus;
	}

	// 实现Android的Parcelable接口

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written, with no file descriptors.
		return 0;
	}

	/**
	 * Writes six strings in this fixed order. Any reader must read them back in exactly the same
	 * order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(carNumber);
		dest.writeString(licenseAttribution);
		dest.writeString(licenseNo);
		dest.writeString(name);
		dest.writeString(vehicleBindStatus);
		dest.writeString(notifyInfo);
	}

	public static final Parcelable.Creator<MyCarBaseInfo> CREATOR = new Parcelable.Creator<MyCarBaseInfo>() {
		@Override
		public MyCarBaseInfo createFromParcel(Parcel in) {
			// The reads must match writeToParcel field for field, since Parcel values carry no
			// names; swapping two lines would silently exchange their values.
			MyCarBaseInfo info = new MyCarBaseInfo();
			info.carNumber = in.readString();
			info.licenseAttribution = in.readString();
			info.licenseNo = in.readString();
			info.name = in.readString();
			info.vehicleBindStatus = in.readString();
			info.notifyInfo = in.readString();
			return info;
		}

		@Override
		public MyCarBaseInfo[] newArray(int size) {
			return new MyCarBaseInfo[size];
		}
	};

}
