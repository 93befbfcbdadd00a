/*
 * Holds a snapshot string together with the contacts list; both fields are plain holders and stay
 * null until set.
 */
package cn.sh.changxing.ct.mobile.contacts.synchronize.entity;

import java.util.List;

/**
 * 联系人上传的消息体（下载的响应体同此格式）
 */
public class ContactsUploadRequestBody {
	private String snapshot; // 快照签名
	private List<Contact> contactList; // 联系人列表

	public String getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}

	public List<Contact> getContactList() {
		return contactList;
	}

	public void setContactList(List<Contact> contactList) {
		this.contactList = contactList;
	}
}
