/*
 * Carries a password reset: the login name, a verification-code type string, the code the user
 * entered and the new password. All four are plain strings passed through their getters and
 * setters unchanged.
 */
package cn.sh.changxing.ct.mobile.cloud.login.entity;

import cn.sh.changxing.module.http.entity.base.EmptyBody;

/**
 * @ClassName: ResetPwdReqBodyEntity
 * @Description: 重置密码请求实体
 * 
 */

public class ResetPwdReqBodyEntity extends EmptyBody {

	private String mLoginName;
	/**
	 * Says which kind of code mInputVcode holds, and its allowed values are not checked here.
	 */
	private String mVcodeType;
	private String mInputVcode;
	private String mPassword;

	public String getLoginName() {
		return mLoginName;
	}

	public void setLoginName(String loginName) {
		this.mLoginName = loginName;
	}

	public String getVcodeType() {
		return mVcodeType;
	}

	public void setVcodeType(String vcodeType) {
		this.mVcodeType = vcodeType;
	}

	public String getInputVcode() {
		return mInputVcode;
	}

	public void setInputVcode(String inputVcode) {
		this.mInputVcode = inputVcode;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}
}
