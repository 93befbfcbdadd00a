/*
 * Request body carrying the sync type and an MD5 string for a merge-version check; both fields are
 * plain get/set.
 */
package cn.sh.changxing.ct.mobile.addressbook.synchronize.entity;

public class AddressBookCheckMergeVersionRequest {
	private String syncType;
	private String md5;

	public String getSyncType() {
		return syncType;
	}

	public void setSyncType(String syncType) {
		this.syncType = syncType;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

}
