/*
 * Holds one filter option, a type string plus a checked flag, and serializes both through an
 * Android Parcel so the option can be passed between components.
 */
package cn.sh.changxing.ct.mobile.share.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 多类型的过滤条件
 *
 */
public class ConditionType implements Parcelable {
	
	/** 标识 */
	private String type;
	
	/** 状态， 是否被选中 */
	private boolean isChecked;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		// The flag is written as a tagged boxed value, so both readers must use readValue rather
		// than readBoolean to stay aligned.
		dest.writeValue(isChecked);
	}
	
	public static final Parcelable.Creator<ConditionType> CREATOR = new Parcelable.Creator<ConditionType>() {
		
		@Override
		public ConditionType createFromParcel(Parcel in) {
			ConditionType item = new ConditionType();
			item.type = in.readString();
			// The cast unboxes the Boolean that writeToParcel stores from the primitive field.
			item.isChecked = (Boolean) in.readValue(Boolean.class.getClassLoader());
			return item;
		}
		
		@Override
		public ConditionType[] newArray(int size) {
			return new ConditionType[size];
		}
	};
	
	/**
	 * Refills an existing instance in the same order as createFromParcel, for callers that reuse
	 * an object instead of creating a new one.
	 */
	public void readFromParcel(Parcel parcel) {
		type = parcel.readString();
		isChecked = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
	}

}
