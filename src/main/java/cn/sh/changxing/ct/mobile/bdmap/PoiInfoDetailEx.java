/*
 * Copies the details of one POI search result into a Parcelable value so they can travel between
 * components. The public constructor takes the values from a PoiDetailResult, and writeToParcel
 * writes the seven fields. CREATOR rebuilds an instance through the private Parcel constructor,
 * which must read the fields back in the same order and with the same types.
 */
package cn.sh.changxing.ct.mobile.bdmap;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiDetailResult;

/**
 * The details of one POI (Baidu's PoiDetailResult) in a form that can be put into a Bundle.
 */
public class PoiInfoDetailEx implements Parcelable {
	private String mUid;
	private String mPoiName;
	private String mAddress;
	private LatLng mLocation;
	private String mDetailUrl;
	private double mPrice;
	private double mOverallRating;

	/**
	 * result must not be null; each value is stored as the getter returns it, so the strings and
	 * the location may be null.
	 */
	public PoiInfoDetailEx(PoiDetailResult result) {
		this.mUid = result.getUid();
		this.mPoiName = result.getName();
		this.mAddress = result.getAddress();
		this.mLocation = result.getLocation();
		this.mDetailUrl = result.getDetailUrl();
		this.mPrice = result.getPrice();
		this.mOverallRating = result.getOverallRating();
	}

	/**
	 * The read order is uid, name, address, location, URL, price, rating, matching writeToParcel;
	 * reading one field out of place would shift every field after it.
	 */
	private PoiInfoDetailEx(Parcel in) {
		this.mUid = in.readString();
		this.mPoiName = in.readString();
		this.mAddress = in.readString();
		// The LatLng class loader lets the parcel find the class; a null location written by
		// writeParcelable reads back as null.
		this.mLocation = in.readParcelable(LatLng.class.getClassLoader());
		this.mDetailUrl = in.readString();
		this.mPrice = in.readDouble();
		this.mOverallRating = in.readDouble();
	}

	public String getUid() {
		return mUid;
	}

	public String getPoiName() {
		return mPoiName;
	}

	public String getAddress() {
		return mAddress;
	}

	public LatLng getLocation() {
		return mLocation;
	}

	public String getDetailUrl() {
		return mDetailUrl;
	}

	public double getPrice() {
		return mPrice;
	}

	public double getOverallRating() {
		return mOverallRating;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUid);
		dest.writeString(mPoiName);
		dest.writeString(mAddress);
		// flags are passed on unchanged to the LatLng.
		dest.writeParcelable(mLocation, flags);
		dest.writeString(mDetailUrl);
		dest.writeDouble(mPrice);
		dest.writeDouble(mOverallRating);
	}

	/**
	 * Parcelable requires this static CREATOR to unmarshal instances and arrays.
	 */
	public static final Parcelable.Creator<PoiInfoDetailEx> CREATOR = new Parcelable.Creator<PoiInfoDetailEx>() {
		@Override
		public PoiInfoDetailEx createFromParcel(Parcel in) {
			return new PoiInfoDetailEx(in);
		}

		@Override
		public PoiInfoDetailEx[] newArray(int size) {
			return new PoiInfoDetailEx[size];
		}
	};
}
