/*
 * Response body holding only the merge state string returned by a merge-status query.
 */
package cn.sh.changxing.ct.mobile.addressbook.synchronize.entity;

public class AddressBookQueryMergeStatusResponse {
	private String mergeState;

	public String getMergeState() {
		return mergeState;
	}

	public void setMergeState(String mergeState) {
		this.mergeState = mergeState;
	}
}
