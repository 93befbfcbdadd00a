package cn.sh.changxing.ct.mobile.settings.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only writeToParcel is defined. The fields go out in the order version, updateContent,
 * downloadUrl, and any reader must read them back in that same order.
 */
public class UpdateVersionResBodyEntity implements Parcelable{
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
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(version);
		dest.writeString(updateContent);
		dest.writeString(downloadUrl);
	}

}
