package cn.sh.changxing.ct.mobile.cloud.login.entity;

import cn.sh.changxing.module.http.entity.base.EmptyBody;

/**
 * @ClassName: ReseUserNameReqBodyEntity
 * @Description: 设置用户名请求实体
 * 
 */

public class ReseUserNameReqBodyEntity extends EmptyBody {
	/**
	 * User name set once for an account that has none.
	 */
	private String mUserName;

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}
}
