/*
 * One row of a contact list: a row type, a selection flag and an optional contact, all public
 * fields that are written to and read from a Parcel in a fixed order.
 */
package cn.sh.changxing.ct.mobile.view.lbs.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人列表的一行: the row type (3 is a title row), whether it is selected, and its contact.
 */
public class DataMode implements Parcelable {
	public int type;
	public boolean isSelected;
	public ContactEntity contact;

	public DataMode() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		// The boolean is stored as an int, 1 for true, and read back by comparing with 1.
		dest.writeInt(isSelected ? 1 : 0);
		dest.writeParcelable(contact, flags);
	}

	public static final Parcelable.Creator<DataMode> CREATOR = new Parcelable.Creator<DataMode>() {
		public DataMode createFromParcel(Parcel in) {
			DataMode data = new DataMode();
			data.type = in.readInt();
			data.isSelected = in.readInt() == 1;
			// ContactEntity's class loader is passed so the nested Parcelable can be rebuilt. A
			// null contact is written as null and comes back as null.
			data.contact = in.readParcelable(ContactEntity.class.getClassLoader());
			return data;
		}

		public DataMode[] newArray(int size) {
			return new DataMode[size];
		}
	};
}
