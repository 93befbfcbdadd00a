/*
 * Response bean holding a version status; ContactUploadConstant defines "1" and "2" for it.
 */
package cn.sh.changxing.ct.mobile.contacts.synchronize.entity;

public class CheckMergeVersionResponse {
	private String verStatus;

	public String getVerStatus() {
		return verStatus;
	}

	public void setVerStatus(String verStatus) {
		this.verStatus = verStatus;
	}
	

}
