/*
 * Carries the single user name sent when asking whether an account name is already taken, and
 * stores it as given.
 */
package cn.sh.changxing.ct.mobile.cloud.login.entity;

import cn.sh.changxing.module.http.entity.base.EmptyBody;

/**
 * @ClassName: CheckAccountReqBodyEntity
 * @Description: 校验帐号是否已被占用
 * 
 */

public class CheckAccountReqBodyEntity extends EmptyBody {
	private String mUserName;

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}
	
}
