/*
 * Carries an update notice as three strings and flattens them into an Android Parcel so the object
 * can be handed between components; writeToParcel produces the stream that CREATOR consumes.
 */
package cn.sh.changxing.ct.mobile.settings.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields go out in the order version, updateContent, downloadUrl, and CREATOR reads them
 * back in that same order.
 */
public class UpdateVersionResBodyEntity implements Parcelable{
	/**
	 * The fields are assigned directly instead of through the setters. Any field added later must
	 * be read here at the same position it is written in writeToParcel, or every field after it
	 * shifts.
	 */
	public static final Parcelable.Creator<UpdateVersionResBodyEntity> CREATOR = new Parcelable.Creator<UpdateVersionResBodyEntity>() {
		public UpdateVersionResBodyEntity createFromParcel(Parcel in) {
			UpdateVersionResBodyEntity entity = new UpdateVersionResBodyEntity();
			entity.version = in.readString();
			entity.updateContent = in.readString();
			entity.downloadUrl = in.readString();
			return entity;
		}

		public UpdateVersionResBodyEntity[] newArray(int size) {
			return new UpdateVersionResBodyEntity[size];
		}
	};

	private String version;
	private String updateContent;
	private String downloadUrl;
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getUpdateContent() {
		return updateContent;
	}
	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	@Override
	public int describeContents() {
		// Zero, because the object holds only strings and no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(version);
		dest.writeString(updateContent);
		dest.writeString(downloadUrl);
	}

}
