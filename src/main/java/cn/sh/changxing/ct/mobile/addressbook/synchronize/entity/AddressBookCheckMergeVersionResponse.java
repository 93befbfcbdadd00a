/*
 * Response body holding one version status string from the merge-version check.
 */
package cn.sh.changxing.ct.mobile.addressbook.synchronize.entity;

/**
 * 地址簿合并版本检查 返回消息体
 */
public class AddressBookCheckMergeVersionResponse {
	
	private String verStatus;

	public String getVerStatus() {
		return verStatus;
	}

	public void setVerStatus(String verStatus) {
		this.verStatus = verStatus;
	}
	


}
