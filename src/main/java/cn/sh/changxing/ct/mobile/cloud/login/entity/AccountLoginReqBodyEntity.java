/*
 * Holds the login name, account type and password for an account-and-password login request, each
 * a plain string that its setter stores and its getter returns unchanged.
 */
package cn.sh.changxing.ct.mobile.cloud.login.entity;

import cn.sh.changxing.module.http.entity.base.EmptyBody;

/**
 * @ClassName: AccountLoginReqBodyEntity
 * @Description: 帐号密码登陆请求实体
 * 
 */

public class AccountLoginReqBodyEntity extends EmptyBody {
	private String mLoginName;
	private String mAccountType;
	private String mPassWord;
	
	public String getLoginName() {
		return mLoginName;
	}
	public void setLoginName(String loginName) {
		this.mLoginName = loginName;
	}
	public String getAccountType() {
		return mAccountType;
	}
	public void setAccountType(String accountType) {
		this.mAccountType = accountType;
	}
	public String getPassword() {
		return mPassWord;
	}
	/**
	 * Writes mPassWord, the field that getPassword reads, so these two accessors form the password
	 * pair.
	 */
	public void setPassword(String passWord) {
		this.mPassWord = passWord;
	}
}
