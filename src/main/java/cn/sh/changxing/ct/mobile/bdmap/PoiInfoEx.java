package cn.sh.changxing.ct.mobile.bdmap;

import android.os.Parcel;
import android.os.Parcelable;

import cn.sh.changxing.ct.mobile.db.entity.DestHistoryEntity;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.sis.globaleyes.entity.GlobalEyeEntity;

import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.Serializable;

/**
 * POI shown on the map: the fields of Baidu's PoiInfo plus where the POI came from. It travels in intents and
 * bundles both as Parcelable and as Serializable. name and address are never null (the database binds them).
 */
public class PoiInfoEx implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Where the POI came from. The two preliminary types still need a search before their name and address are
	 * known.
	 */
	public enum PoiInfoExType {
		POI_INFO_TYPE_NORMAL,
		POI_INFO_TYPE_PRELIMINARY_OF_GEO,
		POI_INFO_TYPE_PRELIMINARY_OF_MAP_POI,
		POI_INFO_TYPE_FAVORITED,
		POI_INFO_TYPE_MY_CAR,
		POI_INFO_TYPE_GLOBAL_EYE
	}

	public String name = "";
	public String address = "";
	public LatLng location;
	public String uid;
	public String city;
	public String phoneNum;
	private PoiInfoExType mPoiInfoExType = PoiInfoExType.POI_INFO_TYPE_NORMAL;

	private PoiInfoEx() {
	}

	public PoiInfoEx(PoiInfo poiInfo) {
		this.name = notNull(poiInfo.name);
		this.address = notNull(poiInfo.address);
		this.location = poiInfo.location;
		this.uid = poiInfo.uid;
		this.city = poiInfo.city;
		this.phoneNum = poiInfo.phoneNum;
	}

	public PoiInfoEx(PoiInfoEx poiInfoEx) {
		this.name = notNull(poiInfoEx.name);
		this.address = notNull(poiInfoEx.address);
		this.location = poiInfoEx.location;
		this.uid = poiInfoEx.uid;
		this.city = poiInfoEx.city;
		this.phoneNum = poiInfoEx.phoneNum;
		this.mPoiInfoExType = poiInfoEx.mPoiInfoExType;
	}

	public PoiInfoEx(FavoriteAddrEntity favoriteAddrEntity) {
		this.name = notNull(favoriteAddrEntity.getPoiName());
		this.address = notNull(favoriteAddrEntity.getAddr());
		this.location = new LatLng(favoriteAddrEntity.getLatitude(), favoriteAddrEntity.getLongitude());
		this.phoneNum = favoriteAddrEntity.getTelephone();
		this.mPoiInfoExType = PoiInfoExType.POI_INFO_TYPE_FAVORITED;
	}

	public PoiInfoEx(DestHistoryEntity destHistoryEntity) {
		this.name = notNull(destHistoryEntity.getDestName());
		this.address = notNull(destHistoryEntity.getDestAddr());
		this.location = new LatLng(destHistoryEntity.getLatitude(), destHistoryEntity.getLongitude());
	}

	/**
	 * A point of the map (long press, car position): name and address come later from reverse geocoding.
	 */
	public static PoiInfoEx createPrePoiInfoExOfGeo(LatLng location) {
		PoiInfoEx poiInfoEx = new PoiInfoEx();
		poiInfoEx.location = location;
		poiInfoEx.mPoiInfoExType = PoiInfoExType.POI_INFO_TYPE_PRELIMINARY_OF_GEO;
		return poiInfoEx;
	}

	/**
	 * A POI label tapped on the map: its address comes later from a search by name.
	 */
	public static PoiInfoEx createPrePoiInfoExOfMapPoi(MapPoi mapPoi) {
		PoiInfoEx poiInfoEx = new PoiInfoEx();
		poiInfoEx.name = notNull(mapPoi.getName());
		poiInfoEx.location = mapPoi.getPosition();
		poiInfoEx.uid = mapPoi.getUid();
		poiInfoEx.mPoiInfoExType = PoiInfoExType.POI_INFO_TYPE_PRELIMINARY_OF_MAP_POI;
		return poiInfoEx;
	}

	/**
	 * A traffic camera; its position is given in 1/128 arc seconds.
	 */
	public static PoiInfoEx createGloalEyePoiInfoEx(GlobalEyeEntity entity) {
		PoiInfoEx poiInfoEx = new PoiInfoEx();
		poiInfoEx.name = notNull(entity.getCameraName());
		poiInfoEx.uid = entity.getCameraId();
		poiInfoEx.location = new LatLng(entity.getLatitudeSecond128() / 128.0 / 3600.0,
				entity.getLongitudeSecond128() / 128.0 / 3600.0);
		poiInfoEx.mPoiInfoExType = PoiInfoExType.POI_INFO_TYPE_GLOBAL_EYE;
		return poiInfoEx;
	}

	public PoiInfoExType getPoiInfoExType() {
		return mPoiInfoExType;
	}

	public void setPoiInfoExType(PoiInfoExType poiInfoExType) {
		this.mPoiInfoExType = poiInfoExType;
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(address);
		dest.writeParcelable(location, flags);
		dest.writeString(uid);
		dest.writeString(city);
		dest.writeString(phoneNum);
		dest.writeString(mPoiInfoExType.name());
	}

	public static final Parcelable.Creator<PoiInfoEx> CREATOR = new Parcelable.Creator<PoiInfoEx>() {
		@Override
		public PoiInfoEx createFromParcel(Parcel in) {
			PoiInfoEx poiInfoEx = new PoiInfoEx();
			poiInfoEx.name = in.readString();
			poiInfoEx.address = in.readString();
			poiInfoEx.location = in.readParcelable(LatLng.class.getClassLoader());
			poiInfoEx.uid = in.readString();
			poiInfoEx.city = in.readString();
			poiInfoEx.phoneNum = in.readString();
			poiInfoEx.mPoiInfoExType = PoiInfoExType.valueOf(in.readString());
			return poiInfoEx;
		}

		@Override
		public PoiInfoEx[] newArray(int size) {
			return new PoiInfoEx[size];
		}
	};
}
