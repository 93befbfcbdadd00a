package cn.sh.changxing.ct.mobile.cloud.login.entity;

import cn.sh.changxing.module.http.entity.base.EmptyBody;

/**
 * @ClassName: GetUserBindInfoResBodyEntity
 * @Description: 获取用户绑定信息返回实体
 * 
 */

public class GetUserBindInfoResBodyEntity extends EmptyBody {
	/**
	 * Email and mobile bound to the login name.
	 */
	private String mEmail;
	private String mMobile;

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}
}
