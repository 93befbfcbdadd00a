/*
 * Reply body for a position share, holding the shared text and the phone numbers it was not sent
 * to.
 */
package cn.sh.changxing.ct.mobile.cloud.share.entity;

import java.util.List;

/** 位置分享接口返回 */
public class PositionShareResponse {
	/**
	 * These fields are protected so that the condition-share reply, which extends this class, can
	 * reach them.
	 */
	protected String messageContent; //分享内容
	protected List<SharePhoneNumItem> unSendPhonList;
	
	public String getMessageContent() {
		return messageContent;
	}
	
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	
	public List<SharePhoneNumItem> getUnSendPhonList() {
		return unSendPhonList;
	}
	
	public void setUnSendPhonList(List<SharePhoneNumItem> unSendPhonList) {
		this.unSendPhonList = unSendPhonList;
	}
}
