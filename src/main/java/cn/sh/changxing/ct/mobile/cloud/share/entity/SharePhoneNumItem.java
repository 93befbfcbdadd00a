/*
 * Carries one phone number between screens as a Parcelable; the parcel holds just that string.
 */
package cn.sh.changxing.ct.mobile.cloud.share.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** 共用：未能通过平台发送的手机号 */
public class SharePhoneNumItem implements Parcelable {
	private String phoneNumber;

	/**
	 * CREATOR builds instances through this no-argument constructor and then fills the field.
	 */
	public SharePhoneNumItem() {
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(phoneNumber);
	}

	public static final Parcelable.Creator<SharePhoneNumItem> CREATOR = new Parcelable.Creator<SharePhoneNumItem>() {

		@Override
		public SharePhoneNumItem createFromParcel(Parcel in) {
			SharePhoneNumItem item = new SharePhoneNumItem();
			// Reads back the single string writeToParcel wrote; a null number round-trips as null.
			item.phoneNumber = in.readString();
			return item;
		}

		@Override
		public SharePhoneNumItem[] newArray(int size) {
			return new SharePhoneNumItem[size];
		}
	};
}
