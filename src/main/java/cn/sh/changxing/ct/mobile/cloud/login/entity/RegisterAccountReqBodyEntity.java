/*
 * Carries what an account registration sends: the user name and password, plus a mobile number
 * with the code received on it. The getters and setters do no checks, so any field stays null
 * until it is set.
 */
package cn.sh.changxing.ct.mobile.cloud.login.entity;

import cn.sh.changxing.module.http.entity.base.EmptyBody;

/**
 * @ClassName: RegisterAccountReqBodyEntity
 * @Description: 注册帐号请求实体
 * 
 */

public class RegisterAccountReqBodyEntity extends EmptyBody {
	/**
	 * New account's name and password with the verified mobile and its code.
	 */
	private String mUserName;
	private String mUserPassword;
	private String mMobile;
	private String mMobileVcode;

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public String getUserPassword() {
		return mUserPassword;
	}

	public void setUserPassword(String userPassword) {
		this.mUserPassword = userPassword;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	public String getMobileVcode() {
		return mMobileVcode;
	}

	public void setMobileVcode(String mobileVcode) {
		this.mMobileVcode = mobileVcode;
	}
}
