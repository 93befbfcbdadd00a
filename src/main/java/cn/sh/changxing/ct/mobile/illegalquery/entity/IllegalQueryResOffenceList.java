/*
 * Holds one group of offences, made up of a type, a description and its detail entries, and makes
 * the group Parcelable. The two strings are written first, then the detail entries as a typed
 * list. CREATOR reads them in the same order, using IllegalQueryResOffenceDetailList.CREATOR for
 * each entry.
 */
package cn.sh.changxing.ct.mobile.illegalquery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class IllegalQueryResOffenceList implements Parcelable {
	private String type;
	private String decription;

	private ArrayList<IllegalQueryResOffenceDetailList> offenceDetailList;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDecription() {
		return decription;
	}

	public void setDecription(String decription) {
		this.decription = decription;
	}

	public ArrayList<IllegalQueryResOffenceDetailList> getOffenceDetailList() {
		return offenceDetailList;
	}
	
	

	public void setOffenceDetailList(
			ArrayList<IllegalQueryResOffenceDetailList> offenceDetailList) {
		this.offenceDetailList = offenceDetailList;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(decription);
		// Written last, so CREATOR must read both strings before the list.
		dest.writeTypedList(offenceDetailList);

	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public IllegalQueryResOffenceList createFromParcel(Parcel source) {
			IllegalQueryResOffenceList illegalQueryResOffenceList = new IllegalQueryResOffenceList();
			illegalQueryResOffenceList.setType(source.readString());
			illegalQueryResOffenceList.setDecription(source.readString());
			// A new list is filled by readTypedList; a null detail list written out comes back as
			// an empty list.
			ArrayList<IllegalQueryResOffenceDetailList> tempList = new  ArrayList<IllegalQueryResOffenceDetailList>(); 
			source.readTypedList(tempList, IllegalQueryResOffenceDetailList.CREATOR);
			illegalQueryResOffenceList.setOffenceDetailList(tempList);
			return illegalQueryResOffenceList;
		}
		
		@Override
		public IllegalQueryResOffenceList[] newArray(int size) {
			return new IllegalQueryResOffenceList[size];
		}
	};
}
