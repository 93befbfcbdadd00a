/*
 * Carries the login name whose binding information is requested, and passes it through its
 * accessors unchanged.
 */
package cn.sh.changxing.ct.mobile.cloud.login.entity;

/**
 * @ClassName: GetUserBindInfoReqBodyEntity
 * @Description: 获取用户绑定信息请求实体
 * 
 */

public class GetUserBindInfoReqBodyEntity {
	private String mLoginName;

	public String getLoginName() {
		return mLoginName;
	}

	public void setLoginName(String loginName) {
		this.mLoginName = loginName;
	}
	
	
}
