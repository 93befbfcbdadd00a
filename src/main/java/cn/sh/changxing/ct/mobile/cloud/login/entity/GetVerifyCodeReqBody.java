/*
 * Carries the fields for requesting a verification code: a login name, a graphic code id with the
 * text the user typed for that image, a module type string and a mobile number. All five are plain
 * strings with paired getters and setters. None is validated, and the class does not extend
 * EmptyBody.
 */
package cn.sh.changxing.ct.mobile.cloud.login.entity;

/**
 * @ClassName: GetVerifyCodeReqBody
 * @Description: 获取验证码请求实体
 * 
 */

public class GetVerifyCodeReqBody {
	private String mloginName;
	private String mGraphicId;
	private String mInputGraphicVcode;
	private String mModuleType;
	private String mMobile;

	public String getLoginName() {
		return mloginName;
	}

	public void setLoginName(String loginName) {
		this.mloginName = loginName;
	}

	public String getGraphicId() {
		return mGraphicId;
	}

	public void setGraphicId(String graphicId) {
		this.mGraphicId = graphicId;
	}

	public String getInputGraphicVcode() {
		return mInputGraphicVcode;
	}

	public void setInputGraphicVcode(String inputGraphicVcode) {
		this.mInputGraphicVcode = inputGraphicVcode;
	}

	public String getModuleType() {
		return mModuleType;
	}

	public void setModuleType(String moduleType) {
		this.mModuleType = moduleType;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

}
