/*
 * Reply to an address book download: a snapshot signature string and a list of favorite addresses,
 * each set and read with no checks, so either may be null.
 */
package cn.sh.changxing.ct.mobile.addressbook.synchronize.entity;

import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;

import java.util.List;

/**
 * 地址簿下载的响应体
 */
public class AddressBookDownloadResponse {
	private String snapshot; // 快照签名
	private List<FavoriteAddrEntity> addressBookList; // 收藏地址列表

	public String getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}

	public List<FavoriteAddrEntity> getAddressBookList() {
		// Returns the list itself, so a caller's changes show here.
		return addressBookList;
	}

	public void setAddressBookList(List<FavoriteAddrEntity> addressBookList) {
		this.addressBookList = addressBookList;
	}
}
