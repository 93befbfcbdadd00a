/*
 * Carries the mobile number sent when asking whether it is already in use, and passes it through
 * its accessors unchanged.
 */
package cn.sh.changxing.ct.mobile.cloud.login.entity;

import cn.sh.changxing.module.http.entity.base.EmptyBody;

/**
 * @ClassName: CheckPhoneReqBodyEntity
 * @Description: 校验手机号码是否已经被占用
 * 
 */

public class CheckPhoneReqBodyEntity extends EmptyBody {
	private String mMobile;

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

}
