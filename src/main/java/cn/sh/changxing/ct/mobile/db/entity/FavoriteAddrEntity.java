/*
 * Holds one saved address. The two POI constructors copy name, address, coordinates and phone from
 * a PoiInfoEx and stamp the current time in seconds. Jackson maps the address, coordinate and
 * save-name fields to the JSON keys "address", "lon", "lat" and "saveName". The entity travels
 * between Android components as a Parcelable, and writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package cn.sh.changxing.ct.mobile.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @category描述：收藏地址实体类
 */
public class FavoriteAddrEntity implements Parcelable {
	private String poiName;				// poi中文名称
	/**
	 * Jackson reads and writes this field under the JSON key "address" rather than the field name.
	 */
	@JsonProperty("address")
	private String addr;						// 详细地址
	
	/**
	 * The coordinates use the short JSON keys "lon" and "lat".
	 */
	@JsonProperty("lon")
	private Double longitude; 				// 经度
	@JsonProperty("lat")
	private Double latitude;					// 纬度

	/**
	 * The user's own label for the favorite is exchanged as "saveName" in JSON.
	 */
	@JsonProperty("saveName")
	private String favoriteName;				// 收藏的名字
	
	/**
	 * Whole seconds since the epoch held in an int, the same unit that getCurrentTime returns.
	 */
	private Integer lastUpdateTime; 				// 上次更新时间（秒）
	private String lastUpdateTimeStrFmt; 			// 上次更新时间的格式化字符串
	
	private String telephone;			// 电话号码
	private String coordinateFormat;		// 坐标格式	
	
	private String owner;
	
	public FavoriteAddrEntity(){
		
	}
	

	/**
	 * Both poiinfo and poiinfo.location are dereferenced, so neither may be null. favoriteName
	 * stays null in this form.
	 */
	public FavoriteAddrEntity(PoiInfoEx poiinfo) {
	    super();
	    this.poiName = poiinfo.name;
	    this.addr = poiinfo.address;
	    this.longitude = poiinfo.location.longitude;
	    this.latitude = poiinfo.location.latitude;
		this.telephone = poiinfo.phoneNum;
	    // Milliseconds are divided by 1000 before the int cast, so 1,234,567 ms becomes 1234 s.
	    this.lastUpdateTime = (int) (System.currentTimeMillis() / 1000);
    }
	
	/**
	 * Same copy as the one-argument constructor, plus the user's chosen save name.
	 */
	public FavoriteAddrEntity(PoiInfoEx poiinfo,String saveName) {
	    super();
	    this.favoriteName = saveName;
	    this.poiName = poiinfo.name;
	    this.addr = poiinfo.address;
	    this.longitude = poiinfo.location.longitude;
	    this.latitude = poiinfo.location.latitude;
		this.telephone = poiinfo.phoneNum;
		this.lastUpdateTime = (int) (System.currentTimeMillis() / 1000);
    }



	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longtitude) {
		this.longitude = longtitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getFavoriteName() {
		return favoriteName;
	}

	public void setFavoriteName(String favoriteName) {
		this.favoriteName = favoriteName;
	}

	public Integer getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Integer lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getLastUpdateTimeStrFmt() {
		return lastUpdateTimeStrFmt;
	}

	public void setLastUpdateTimeStrFmt(String lastUpdateTimeStrFmt) {
		this.lastUpdateTimeStrFmt = lastUpdateTimeStrFmt;
	}
	
	/**
	 * Gives the current time in the same seconds-as-int unit as lastUpdateTime, so the two can be
	 * compared or assigned directly.
	 */
	public int getCurrentTime(){
		return (int) (System.currentTimeMillis() / 1000);
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCoordinateFormat() {
		return coordinateFormat;
	}

	public void setCoordinateFormat(String coordinateFormat) {
		this.coordinateFormat = coordinateFormat;
	}


	public String getOwner() {
		return owner;
	}


	public void setOwner(String owner) {
		this.owner = owner;
	}




	@Override
    public int describeContents() {
	    // 0 means the parcel holds no file descriptors.
	    return 0;
    }


	/**
	 * The order of these writes is the parcel format, and the Parcel constructor reads the fields
	 * back in exactly this sequence. A new field must go in at the same position in both methods.
	 * The two Double fields and the Integer are unboxed to primitives when they are written.
	 */
	@Override
    public void writeToParcel(Parcel dest, int flags) {
	    dest.writeString(poiName);
	    dest.writeString(addr);
	    dest.writeDouble(longitude);
	    dest.writeDouble(latitude);
	    dest.writeString(favoriteName);
	    dest.writeInt(lastUpdateTime);
	    dest.writeString(lastUpdateTimeStrFmt);
	    dest.writeString(telephone);
	    dest.writeString(coordinateFormat);
	    dest.writeString(owner);
    }
	
	/**
	 * Android uses this static CREATOR to rebuild instances and arrays from a Parcel. Each entity
	 * is delegated to the Parcel constructor.
	 */
	public static final Parcelable.Creator<FavoriteAddrEntity> CREATOR = new Parcelable.Creator<FavoriteAddrEntity>() {
		@Override
		public FavoriteAddrEntity[] newArray(int size) {
			return new FavoriteAddrEntity[size];
		}

		@Override
		public FavoriteAddrEntity createFromParcel(Parcel in) {
			return new FavoriteAddrEntity(in);
		}
	};


	/**
	 * Reads the fields in writeToParcel's order. The primitive double and int values are autoboxed
	 * back into the wrapper fields.
	 */
	public FavoriteAddrEntity(Parcel in){
		poiName = in.readString();
		addr = in.readString();
		longitude = in.readDouble();
		latitude = in.readDouble();
		favoriteName = in.readString();
		lastUpdateTime = in.readInt();
		lastUpdateTimeStrFmt = in.readString();
		telephone = in.readString();
		coordinateFormat = in.readString();
		owner = in.readString();
	}	
	
	

}
