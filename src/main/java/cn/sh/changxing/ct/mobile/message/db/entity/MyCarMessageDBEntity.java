/*
 * Holds one car-related message as a flat record of fourteen fields: two int codes (commandType,
 * msgType), an int read flag and eleven strings, with the violation count, bill date, amounts and
 * time all kept as text. Callers either fill it in one step through the full constructor or create
 * it empty and use the setters. The getters return the stored values unchanged.
 */
package cn.sh.changxing.ct.mobile.message.db.entity;

public class MyCarMessageDBEntity {

	private int commandType;
	private int msgType;
	private String msgContent;
	private String carNumber;
	private String carName;

	/**
	 * Leaves commandType, msgType and readerFlag at 0 and every String field null until the
	 * setters run.
	 */
	public MyCarMessageDBEntity() {
		super();
	}

	/**
	 * Arguments are assigned in exactly the order listed, so swapping two adjacent String
	 * arguments such as billDate and totalAmount still compiles but stores each value in the
	 * other's field.
	 */
	public MyCarMessageDBEntity(int commandType, int msgType, String msgContent, String carNumber, String carName, String licenseNumber, String violationCount, String billDate, String totalAmount, String ownCharge, String time, String promoter, int readerFlag, String owner) {
		this.commandType = commandType;
		this.msgType = msgType;
		this.msgContent = msgContent;
		this.carNumber = carNumber;
		this.carName = carName;
		this.licenseNumber = licenseNumber;
		this.violationCount = violationCount;
		this.billDate = billDate;
		this.totalAmount = totalAmount;
		this.ownCharge = ownCharge;
		this.time = time;
		this.promoter = promoter;
		this.readerFlag = readerFlag;
		this.owner = owner;
	}

	/**
	 * These fields are declared after the constructor, but Java allocates and defaults them before
	 * any constructor body runs, so the assignments above reach them.
	 */
	private String licenseNumber;
	private String violationCount;
	private String billDate;
	/**
	 * The amount is kept as a String, and so are ownCharge and violationCount, while
	 * MyCarBillEntity holds totalAmount and ownCharge as doubles, so any arithmetic on these
	 * values needs parsing first.
	 */
	private String totalAmount;
	private String ownCharge;
	private String time;
	private String promoter;
	private int readerFlag;
	private String owner;

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public String getViolationCount() {
		return violationCount;
	}

	public void setViolationCount(String violationCount) {
		this.violationCount = violationCount;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getOwnCharge() {
		return ownCharge;
	}

	public void setOwnCharge(String ownCharge) {
		this.ownCharge = ownCharge;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPromoter() {
		return promoter;
	}

	public void setPromoter(String promoter) {
		this.promoter = promoter;
	}

	public int getReaderFlag() {
		return readerFlag;
	}

	public void setReaderFlag(int readerFlag) {
		this.readerFlag = readerFlag;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
