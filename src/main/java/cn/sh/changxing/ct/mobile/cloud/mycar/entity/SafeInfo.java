/*
 * Holds one maintenance record (time and mileage as strings) plus a screen-only checked flag.
 * Jackson maps time and mileage, while the flag goes only into the Parcel, so it survives passing
 * between screens.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:SafeInfo.java</p>
 * <p>Description:一条保养记录，在画面间作为 Parcelable 传递</p>
 *
 */
public class SafeInfo implements Parcelable {
	/**
	 * 画面上的选中状态，不参与 JSON
	 */
	@JsonIgnore
	private boolean isChecked = false;
	private String time; // 保养时间
	private String mileage; // 保养里程

	/**
	 * The annotation on both accessors keeps Jackson from treating them as a "checked" property.
	 */
	@JsonIgnore
	public boolean isChecked() {
		return isChecked;
	}

	@JsonIgnore
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(time);
		dest.writeString(mileage);
		// The order here must match createFromParcel: two strings, then the flag as an int.
		dest.writeInt(isChecked ? 1 : 0);
	}

	public static final Parcelable.Creator<SafeInfo> CREATOR = new Parcelable.Creator<SafeInfo>() {
		@Override
		public SafeInfo createFromParcel(Parcel source) {
			SafeInfo info = new SafeInfo();
			info.time = source.readString();
			info.mileage = source.readString();
			// Any value other than 1 reads back as unchecked.
			info.isChecked = source.readInt() == 1;
			return info;
		}

		@Override
		public SafeInfo[] newArray(int size) {
			return new SafeInfo[size];
		}
	};
}
