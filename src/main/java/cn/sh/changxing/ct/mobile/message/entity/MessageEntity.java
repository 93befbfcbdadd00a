/*
 * Holds one message row for display: a type, a post time, the content, a count, a command code and
 * a boolean named onClicView.
 */
package cn.sh.changxing.ct.mobile.message.entity;

public class MessageEntity {
	private String mType;
	private String mPostTime;
	private String mMessageContent;
	private int mCount;
	private int commondType;
	private boolean onClicView;

	/**
	 * There is no empty constructor, so all six values must be given. Type, postTime,
	 * messageContent and count have no setters and stay fixed after this, while commondType and
	 * onClicView can still be changed.
	 */
	public MessageEntity(int commondType, String type, String postTime, String messageContent, int count, boolean onClicView) {
		this.mType = type;
		this.mPostTime = postTime;
		this.mMessageContent = messageContent;
		this.mCount = count;
		this.commondType = commondType;
		this.onClicView = onClicView;
	}

	public String getType() {
		return mType;
	}

	public String getPostTime() {
		return mPostTime;
	}

	public String getMessageContent() {
		return mMessageContent;
	}

	public int getCount() {
		return mCount;
	}

	public int getCommondType() {
		return commondType;
	}

	public void setCommondType(int commondType) {
		this.commondType = commondType;
	}

	public boolean isOnClicView() {
		return onClicView;
	}

	public void setOnClicView(boolean onClicView) {
		this.onClicView = onClicView;
	}
}
