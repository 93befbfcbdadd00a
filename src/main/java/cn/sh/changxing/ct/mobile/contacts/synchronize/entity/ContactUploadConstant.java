/*
 * Shared string codes for sync type, merge status and version status, plus the two broadcast
 * actions the synchronize service sends for progress and for failure.
 */
package cn.sh.changxing.ct.mobile.contacts.synchronize.entity;

public class ContactUploadConstant {
	public static final String SYNCTYPE_CONTACT="1";
	/**
	 * The service tests only for FREE; any other merge state counts as busy.
	 */
	public static final String MERGE_STATUS_FREE="1";
	public static final String MERGE_STATUS_BUSY="2";
	public static final String BT_UPLOAD_STATUS="cn.sh.changxing.ct.mobile.contacts.synchronize.upload.status";
	public static final String BT_UPLOAD_FAIL="cn.sh.changxing.ct.mobile.contacts.synchronize.fail";
	
	public static final String VERSION_STATUS_AGREEMENT="1";
	public static final String VERSION_STATUS_DISAGREEMENT="2";
}
