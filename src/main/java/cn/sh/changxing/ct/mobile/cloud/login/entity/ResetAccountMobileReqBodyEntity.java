/*
 * Carries a mobile number and its verification code, two plain strings, for resetting the
 * account's mobile.
 */
package cn.sh.changxing.ct.mobile.cloud.login.entity;

public class ResetAccountMobileReqBodyEntity {
	private String mMobile;
	private String mMobileVcode;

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
