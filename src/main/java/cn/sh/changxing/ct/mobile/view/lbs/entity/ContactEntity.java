/*
 * Holds one contact's id, name and phone and lets it travel in a Parcel.
 */
package cn.sh.changxing.ct.mobile.view.lbs.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人: id, name and phone number of one contact (or car) in the share picker.
 */
public class ContactEntity implements Parcelable {
	private int id;
	private String name;
	private String phone;

	/**
	 * The empty constructor leaves id at 0 and name and phone null.
	 */
	public ContactEntity() {
	}

	public ContactEntity(int id, String name, String phone) {
		this.id = id;
		this.name = name;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order id, name, phone must match createFromParcel, which passes the three
		// reads straight into the three-argument constructor.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(phone);
	}

	public static final Parcelable.Creator<ContactEntity> CREATOR = new Parcelable.Creator<ContactEntity>() {
		public ContactEntity createFromParcel(Parcel in) {
			return new ContactEntity(in.readInt(), in.readString(), in.readString());
		}

		public ContactEntity[] newArray(int size) {
			return new ContactEntity[size];
		}
	};
}
