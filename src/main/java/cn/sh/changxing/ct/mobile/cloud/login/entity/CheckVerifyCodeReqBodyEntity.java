/*
 * Carries what is needed to check a mobile verification code: the mobile number, a module type
 * string, the code the user typed and the login name. It is a plain class that does not extend
 * EmptyBody.
 */
package cn.sh.changxing.ct.mobile.cloud.login.entity;

/**
 * @ClassName: CheckVerifyCodeReqBodyEntity
 * @Description:校验手机验证码请求实体
 * 
 */

public class CheckVerifyCodeReqBodyEntity {
	private String	mMobile;
	private String	mModuleType;
	/**
	 * The code as the user entered it, with no format or length check here.
	 */
	private String	mMobileVcode;
	private String mLoginName;

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	public String getModuleType() {
		return mModuleType;
	}

	public void setModuleType(String moduleType) {
		this.mModuleType = moduleType;
	}

	public String getMobileVcode() {
		return mMobileVcode;
	}

	public void setMobileVcode(String mobileVcode) {
		this.mMobileVcode = mobileVcode;
	}
	
	public String getLoginName() {
		return mLoginName;
	}

	public void setLoginName(String loginName) {
		this.mLoginName = loginName;
	}
}
