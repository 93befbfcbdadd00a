/*
 * Request body naming one road-traffic message by its ID; the ID starts null and is not checked.
 */
package cn.sh.changxing.ct.mobile.cloud.message.entity;

/**
 * 获取路况信息请求
 */
public class RoadTrafficInfoRequest {
	/**
	 * 路况信息消息ID
	 */
	private String messageId;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

}
