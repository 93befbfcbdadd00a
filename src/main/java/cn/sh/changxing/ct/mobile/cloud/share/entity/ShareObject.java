/*
 * One share recipient, made of a target type and a number, both set at construction and changeable
 * through setters.
 */
package cn.sh.changxing.ct.mobile.cloud.share.entity;

/** 共用 */
public class ShareObject {
	private String objectType; // 分享对象类型，手机
	private String shareNumber; // 分享对象号码
	
	public ShareObject(String objectType, String shareNumber) {
		this.objectType = objectType;
		this.shareNumber = shareNumber;
	}
	
	/**
	 * This constructor sets only the number and leaves objectType null.
	 */
	public ShareObject(String shareNumber) {
		this.shareNumber = shareNumber;
	}
	
	public String getObjectType() {
		return objectType;
	}
	
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	
	public String getShareNumber() {
		return shareNumber;
	}
	
	public void setShareNumber(String shareNumber) {
		this.shareNumber = shareNumber;
	}
	
}
