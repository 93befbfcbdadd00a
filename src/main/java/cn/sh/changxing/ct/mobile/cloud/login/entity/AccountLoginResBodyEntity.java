/*
 * Carries the result of an account-and-password login: the account id, access token, account
 * status and last login time. All four are kept as strings and set and read through paired
 * accessors, with no checking or conversion.
 */
package cn.sh.changxing.ct.mobile.cloud.login.entity;

import cn.sh.changxing.module.http.entity.base.EmptyBody;

/**
 * @ClassName: AccountLoginResBodyEntity
 * @Description: 帐号密码登陆返回实体
 * 
 */

public class AccountLoginResBodyEntity extends EmptyBody {
	/**
	 * Unlike its neighbours this field has no m prefix, but its accessors follow the same
	 * getX/setX pattern.
	 */
	private String accountId;
	private String mAccessToken;
	private String mAccountStatus;
	/**
	 * Kept as the raw string it was set with, and never parsed as a date here.
	 */
	private String mLastloginTime;

	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getAccessToken() {
		return mAccessToken;
	}
	public void setAccessToken(String accessToken) {
		this.mAccessToken = accessToken;
	}
	public String getAccountStatus() {
		return mAccountStatus;
	}
	public void setAccountStatus(String accountStatus) {
		this.mAccountStatus = accountStatus;
	}
	public String getLastloginTime() {
		return mLastloginTime;
	}
	public void setLastloginTime(String lastloginTime) {
		this.mLastloginTime = lastloginTime;
	}
}
