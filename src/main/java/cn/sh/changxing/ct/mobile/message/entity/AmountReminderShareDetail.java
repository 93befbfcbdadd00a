/*
 * Describes an amount-reminder share: a command code, a message type, a nested MsgObject holding a
 * car number and message text, and the promoter and time strings.
 */
package cn.sh.changxing.ct.mobile.message.entity;

public class AmountReminderShareDetail {
	/**
	 * This is a boxed Integer, so it is null until set, and unboxing it into an int before then
	 * throws NullPointerException. msgType behaves the same way.
	 */
	private Integer commandType;
	public Integer getCommandType() {
		return commandType;
	}
	public void setCommandType(Integer commandType) {
		this.commandType = commandType;
	}
	public Integer getMsgType() {
		return msgType;
	}
	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}
	public String getPromoter() {
		return promoter;
	}
	public void setPromoter(String promoter) {
		this.promoter = promoter;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public MsgObject getMsgObject() {
		return msgObject;
	}
	public void setMsgObject(MsgObject msgObject) {
		this.msgObject = msgObject;
	}
	private Integer msgType;
	private MsgObject msgObject;
	private String promoter;
	private String time;

	/**
	 * The class is static, so it can be created without an outer instance. Its fields are public
	 * and can be reached through the getters or directly.
	 */
	public static class MsgObject {
		public String getCarNumber() {
			return carNumber;
		}
		public void setCarNumber(String carNumber) {
			this.carNumber = carNumber;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public String carNumber;
		public String message;
		
	}
	

}
