/*
 * Holds one number of a contact together with its remark string; no format is checked.
 */
package cn.sh.changxing.ct.mobile.contacts.synchronize.entity;

/**
 * 联系人的一个电话号码
 */
public class Phone {
	private String phone; // 号码
	private String remark; // 号码类型

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
