/*
 * Plain request bean carrying a sync type and an MD5 string through getters and setters.
 */
package cn.sh.changxing.ct.mobile.contacts.synchronize.entity;

public class CheckMergeVersionRequest {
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
