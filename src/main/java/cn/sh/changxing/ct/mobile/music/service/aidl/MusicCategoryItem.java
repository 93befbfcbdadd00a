/*
 * Parcelable value object for a song category: a name, an id, two logo strings and a song count
 * stored as text. Instances cross process boundaries through writeToParcel and CREATOR, which must
 * handle the five strings in the same order. Both equals and compareTo look at catalogId alone, so
 * two items with the same id but different names count as the same category.
 */
package cn.sh.changxing.ct.mobile.music.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicCategoryItem implements Parcelable,Comparable<MusicCategoryItem>{
	// 歌曲分类名称
	private String catalogName = "";
	// 歌曲分类id
	private String catalogId = "";
	// 歌曲分类大logo
	private String catalogBigLogo = "";
	// 歌曲分类小logo
	private String catalogSmallLogo = "";
	// 歌曲分类下歌的数量
	private String songNumber = "0";

	public MusicCategoryItem() {

	}

	/**
	 * Only the id is set here. The other fields keep their defaults: empty strings, and "0" for
	 * songNumber.
	 */
	public MusicCategoryItem(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getCatalogBigLogo() {
		return catalogBigLogo;
	}

	public void setCatalogBigLogo(String catalogBigLogo) {
		this.catalogBigLogo = catalogBigLogo;
	}

	public String getCatalogSmallLogo() {
		return catalogSmallLogo;
	}

	public void setCatalogSmallLogo(String catalogSmallLogo) {
		this.catalogSmallLogo = catalogSmallLogo;
	}

	public String getSongNumber() {
		return songNumber;
	}

	public void setSongNumber(String songNumber) {
		this.songNumber = songNumber;
	}

	/**
	 * This overloads Object.equals rather than overriding it. Hash-based collections and
	 * equals(Object) calls therefore still use reference identity. A null item throws
	 * NullPointerException.
	 */
	public boolean equals(MusicCategoryItem item) {
		return catalogId.equals(item.getCatalogId());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(catalogName);
		dest.writeString(catalogId);
		dest.writeString(catalogBigLogo);
		dest.writeString(catalogSmallLogo);
		dest.writeString(songNumber);
	}

	/**
	 * Refills an existing instance in place. A field becomes null if a null string was written for
	 * it, and the methods that dereference catalogId would then throw.
	 */
	public void readFromParcel(Parcel parcel) {
		catalogName = parcel.readString();
		catalogId = parcel.readString();
		catalogBigLogo = parcel.readString();
		catalogSmallLogo = parcel.readString();
		songNumber = parcel.readString();
	}

	public static final Parcelable.Creator<MusicCategoryItem> CREATOR = new Parcelable.Creator<MusicCategoryItem>() {
		@Override
		public MusicCategoryItem createFromParcel(Parcel in) {
			MusicCategoryItem category = new MusicCategoryItem();
			category.catalogName = in.readString();
			category.catalogId = in.readString();
			category.catalogBigLogo = in.readString();
			category.catalogSmallLogo = in.readString();
			category.songNumber = in.readString();
			return category;
		}

		@Override
		public MusicCategoryItem[] newArray(int size) {
			return new MusicCategoryItem[size];
		}
	};

	@Override
	public int compareTo(MusicCategoryItem item) {
		// Orders items by catalogId and returns 0 when catalogId matches.
		return catalogId.compareTo(item.getCatalogId());
	}
}
