/*
 * Holds the eight string fields of one offence record and makes it Parcelable. writeToParcel
 * writes the fields one after another, and CREATOR reads them back in exactly that order into a
 * new instance. The order is the only link between the two sides: reordering either side alone
 * would silently shift values into the wrong fields. IllegalQueryResOffenceList uses this class's
 * CREATOR to read its detail entries.
 */
package cn.sh.changxing.ct.mobile.illegalquery.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IllegalQueryResOffenceDetailList implements Parcelable {
	private String index;
	private String id;
	private String organs;
	private String time;
	private String position;
	private String content;
	private String term;
	private String status;
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrgans() {
		return organs;
	}
	public void setOrgans(String organs) {
		this.organs = organs;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null strings are written and read back as null, so unset fields survive a round trip.
		dest.writeString(index);
		dest.writeString(id);
		dest.writeString(organs);
		dest.writeString(time);
		dest.writeString(position);
		dest.writeString(content);
		dest.writeString(term);
		dest.writeString(status);
	}
	/**
	 * Has to be a public static field named CREATOR for Parcel to find it, and
	 * IllegalQueryResOffenceList passes it to readTypedList.
	 */
	public static final Parcelable.Creator CREATOR = new  Parcelable.Creator() {
		
		@Override
		public IllegalQueryResOffenceDetailList createFromParcel(Parcel source) {
			
			// Each readString must match the position of the corresponding writeString above:
			// index, id, organs, time, position, content, term, status.
			IllegalQueryResOffenceDetailList illegalQueryResOffenceDetailList = new IllegalQueryResOffenceDetailList();
			illegalQueryResOffenceDetailList.setIndex(source.readString());
			illegalQueryResOffenceDetailList.setId(source.readString());
			illegalQueryResOffenceDetailList.setOrgans(source.readString());
			illegalQueryResOffenceDetailList.setTime(source.readString());
			illegalQueryResOffenceDetailList.setPosition(source.readString());
			illegalQueryResOffenceDetailList.setContent(source.readString());
			illegalQueryResOffenceDetailList.setTerm(source.readString());
			illegalQueryResOffenceDetailList.setStatus(source.readString());
			return illegalQueryResOffenceDetailList;
		}
		
		@Override
		public IllegalQueryResOffenceDetailList[] newArray(int size) {
			return new IllegalQueryResOffenceDetailList[size];
		}
	};
}
