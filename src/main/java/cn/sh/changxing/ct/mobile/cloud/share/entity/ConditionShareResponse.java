/*
 * Reply body for a condition share: it inherits the message content and unsent phone list from the
 * position reply and adds a message id and a share page URL.
 */
package cn.sh.changxing.ct.mobile.cloud.share.entity;

/** 路况分享接口返回 */
public class ConditionShareResponse extends PositionShareResponse {
	private String messageId; //消息Id
	private String roadShareUrl; //路况分享网页地址
	
	public String getMessageId() {
		return messageId;
	}
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	public String getRoadShareUrl() {
		return roadShareUrl;
	}
	
	public void setRoadShareUrl(String roadShareUrl) {
		this.roadShareUrl = roadShareUrl;
	}
}
