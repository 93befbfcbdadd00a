/*
 * Holds one offline-map city's record and its download state. The public fields are read directly
 * by the list adapters, and the private fields are reached through setters and getters. The whole
 * record, private fields included, is written to and read from a Parcel in one fixed order.
 */
package cn.sh.changxing.ct.mobile.view.lbs.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * 离线地图城市信息: the city record (id, name, type, size), a title for title rows, and the local
 * download state (status 1 downloading, 2 waiting, 3 paused, 4 finished).
 */
public class MapDownloadCityInfoEntity implements Parcelable {
	public int cityId;
	public String cityName;
	/** 1 = province (has child cities) */
	public int cityType;
	public int size;
	public String title;
	public int status;
	public int childDownloadedCount;

	private LatLng geoPt;
	private int level;
	private int ratio;
	private int serversize;
	private int downloadSize;
	private boolean update;
	private boolean isInUpdate;

	public MapDownloadCityInfoEntity() {
	}

	public void setGeoPt(LatLng geoPt) {
		this.geoPt = geoPt;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public int getServersize() {
		return serversize;
	}

	public void setServersize(int serversize) {
		this.serversize = serversize;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public void setIsInUpdate(boolean isInUpdate) {
		this.isInUpdate = isInUpdate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cityId);
		dest.writeString(cityName);
		dest.writeInt(cityType);
		dest.writeInt(size);
		dest.writeString(title);
		dest.writeInt(status);
		dest.writeInt(childDownloadedCount);
		// A flag int comes before the optional point, so a null geoPt writes only 0 and the reader
		// does not expect the two doubles.
		dest.writeInt(geoPt != null ? 1 : 0);
		if (geoPt != null) {
			dest.writeDouble(geoPt.latitude);
			dest.writeDouble(geoPt.longitude);
		}
		dest.writeInt(level);
		dest.writeInt(ratio);
		dest.writeInt(serversize);
		dest.writeInt(downloadSize);
		// Booleans are written as 1 or 0 and read back by comparing with 1.
		dest.writeInt(update ? 1 : 0);
		dest.writeInt(isInUpdate ? 1 : 0);
	}

	public static final Parcelable.Creator<MapDownloadCityInfoEntity> CREATOR = new Parcelable.Creator<MapDownloadCityInfoEntity>() {
		public MapDownloadCityInfoEntity createFromParcel(Parcel in) {
			MapDownloadCityInfoEntity e = new MapDownloadCityInfoEntity();
			// Reads must follow writeToParcel field by field, so a new field has to be added at
			// the same place in both methods.
			e.cityId = in.readInt();
			e.cityName = in.readString();
			e.cityType = in.readInt();
			e.size = in.readInt();
			e.title = in.readString();
			e.status = in.readInt();
			e.childDownloadedCount = in.readInt();
			if (in.readInt() == 1) {
				// Java evaluates arguments left to right, so latitude is read before longitude,
				// matching the write order.
				e.geoPt = new LatLng(in.readDouble(), in.readDouble());
			}
			e.level = in.readInt();
			e.ratio = in.readInt();
			e.serversize = in.readInt();
			e.downloadSize = in.readInt();
			e.update = in.readInt() == 1;
			e.isInUpdate = in.readInt() == 1;
			return e;
		}

		public MapDownloadCityInfoEntity[] newArray(int size) {
			return new MapDownloadCityInfoEntity[size];
		}
	};
}
