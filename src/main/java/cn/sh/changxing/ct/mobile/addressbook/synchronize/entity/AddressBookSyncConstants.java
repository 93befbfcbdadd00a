/*
 * String codes for address-book sync: the sync type, merge and version status pairs, the
 * coordinate format, and an action string with two origin tags.
 */
package cn.sh.changxing.ct.mobile.addressbook.synchronize.entity;

/**
 * 
 * AddressBookSyncConstants 地址簿同步接口的常量
 * 
 */
public class AddressBookSyncConstants {
	// 同步数据的类型
	public static final String SYNCTYPE_ADDRESSBOOK = "2";

	// 合并的状态
	public static final String MERGE_STATUS_FREE = "1";
	public static final String MERGE_STATUS_BUSY = "2";

	// 协议版本号状态
	public static final String VERSION_STATUS_AGREEMENT = "1";
	/**
	 * Both status pairs use "1" and "2", so a value alone does not tell merge status from version
	 * status; compare it against the matching pair.
	 */
	public static final String VERSION_STATUS_DISAGREEMENT = "2";

	// 坐标格式 1-百度坐标
	public static final String COORDINATEFORMAT_BAIDU = "1";

	// 开始地址簿同步的起源
	public static final String ADDRESS_SYNC_START = "cn.sh.changxing.ct.mobile.addressbook.synchronize.start";
	public static final String SYNC_START_FROM_IN_MAP = "SYNC_IN_MAP";
	public static final String SYNC_START_FROM_OUT_MAP = "SYNC_OUT_MAP";
}
