/*
 * Request body holding only the sync type for a merge-status query.
 */
package cn.sh.changxing.ct.mobile.addressbook.synchronize.entity;

public class AddressBookQueryMergeStatusRequest {
	private String syncType;

	public String getSyncType() {
		return syncType;
	}

	public void setSyncType(String syncType) {
		this.syncType = syncType;
	}

}
