/*
 * Holds the list of offence groups from a query response and makes it Parcelable. writeToParcel
 * writes the list as a typed list. CREATOR reads it back into a new list using
 * IllegalQueryResOffenceList.CREATOR.
 */
package cn.sh.changxing.ct.mobile.illegalquery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class IllegalQueryResEntity implements Parcelable {
	private ArrayList<IllegalQueryResOffenceList> offenceList;

	public ArrayList<IllegalQueryResOffenceList> getOffenceList() {
		return offenceList;
	}

	public void setOffenceList(
			ArrayList<IllegalQueryResOffenceList> offenceList) {
		this.offenceList = offenceList;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null list is written as a count of -1, and readTypedList then leaves the new list
		// empty, so after a round trip the field is empty rather than null.
		dest.writeTypedList(offenceList);
	}

	public static final Parcelable.Creator CREATOR = new Creator() {
		
		@Override
		public IllegalQueryResEntity createFromParcel(Parcel source) {
			IllegalQueryResEntity illegalQueryResEntity = new IllegalQueryResEntity();
			// readTypedList fills a list it is given, so an empty list is created first.
			ArrayList<IllegalQueryResOffenceList> offenceList = new ArrayList<IllegalQueryResOffenceList>(); 
			source.readTypedList(offenceList, IllegalQueryResOffenceList.CREATOR);
			illegalQueryResEntity.setOffenceList(offenceList);
			return illegalQueryResEntity;
		}
		
		@Override
		public IllegalQueryResEntity[] newArray(int size) {
			return new IllegalQueryResEntity[size];
		}
	};

}
