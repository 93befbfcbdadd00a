/*
 * Request bean holding the sync type; the service sets it to SYNCTYPE_CONTACT.
 */
package cn.sh.changxing.ct.mobile.contacts.synchronize.entity;

public class QueryMergeStatusRequest {
	private String syncType;

	public String getSyncType() {
		return syncType;
	}

	public void setSyncType(String syncType) {
		this.syncType = syncType;
	}
	
	

}
