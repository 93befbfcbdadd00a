/*
 * Response bean holding the merge state; the service proceeds only when it equals
 * MERGE_STATUS_FREE.
 */
package cn.sh.changxing.ct.mobile.contacts.synchronize.entity;

public class QueryMergeStatusResponse {
	private String mergeState;

	public String getMergeState() {
		return mergeState;
	}

	public void setMergeState(String mergeState) {
		this.mergeState = mergeState;
	}
	

}
