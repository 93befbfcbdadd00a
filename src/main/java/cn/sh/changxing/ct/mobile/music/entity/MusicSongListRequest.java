/*
 * Paged song-list request for one catalog: catalogId, pageSize and pageIndex are held as strings
 * and parceled together with fromWhere. fromWhere carries @JsonIgnore but is still written to the
 * parcel.
 */
package cn.sh.changxing.ct.mobile.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;

import org.codehaus.jackson.annotate.JsonIgnore;

public class MusicSongListRequest implements Parcelable {

	private String catalogId;
	private String pageSize;
	private String pageIndex;
	
	@JsonIgnore
	private int fromWhere = 1;
	
	public MusicSongListRequest(MusicCategoryItem item, int pageSize, int pageIndex,int fromWhere) {
		
		// Takes the catalog id from the given category item; the page numbers become decimal
		// strings, so pageSize 20 and pageIndex 1 give "20" and "1".
		catalogId = item.getCatalogId();
		this.pageIndex = new StringBuilder( String.valueOf( pageIndex ) ).toString();
		this.pageSize = new StringBuilder( String.valueOf( pageSize ) ).toString();
		this.fromWhere = fromWhere;
	}
	public MusicSongListRequest(String categoryId, int pageSize, int pageIndex,int fromWhere) {
		
		// Same conversion, with the catalog id passed directly.
		catalogId = categoryId;
		this.pageIndex = new StringBuilder( String.valueOf( pageIndex ) ).toString();
		this.pageSize = new StringBuilder( String.valueOf( pageSize ) ).toString();
		this.fromWhere = fromWhere;
	}
	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	@Override
	public int describeContents() {
	
		return 0;
	}


	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		// Writes four values in the order readFromParcel reads them.
		dest.writeString( catalogId );
		dest.writeString( pageSize );
		dest.writeString( pageIndex );
		dest.writeInt( fromWhere );
	}
	public void readFromParcel(Parcel _reply)
	{
		catalogId = _reply.readString();
		pageSize = _reply.readString();
		pageIndex = _reply.readString();
		fromWhere = _reply.readInt();
	}
	public static final Parcelable.Creator<MusicSongListRequest> CREATOR = new Parcelable.Creator<MusicSongListRequest>() {
		@Override
		public MusicSongListRequest createFromParcel(Parcel in) {
			// The cast to String selects the String constructor, since a bare null would match
			// both constructors; readFromParcel then replaces these placeholder values.
			MusicSongListRequest request = new MusicSongListRequest((String) null, 0, 0, 0);
			request.readFromParcel(in);
			return request;
		}

		@Override
		public MusicSongListRequest[] newArray(int size) {
			return new MusicSongListRequest[size];
		}
	};
	public int getFromWhere() {
		return fromWhere;
	}
	public void setFromWhere(int fromWhere) {
		this.fromWhere = fromWhere;
	}
   
}
