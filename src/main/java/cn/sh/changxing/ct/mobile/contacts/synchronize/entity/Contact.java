/*
 * Pairs a contact's name with its list of phone numbers, each a Phone; ContactsUploadRequestBody
 * carries a list of these.
 */
package cn.sh.changxing.ct.mobile.contacts.synchronize.entity;

import java.util.List;

/**
 * 上传的一个联系人
 */
public class Contact {
	private String contactName; // 姓名
	private List<Phone> phoneList; // 电话号码列表

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public List<Phone> getPhoneList() {
		return phoneList;
	}

	public void setPhoneList(List<Phone> phoneList) {
		this.phoneList = phoneList;
	}
}
