package cn.sh.changxing.ct.mobile.cloud.login.entity;

import cn.sh.changxing.module.http.entity.base.EmptyBody;

/**
 * @ClassName: QueryUserInfoResBodyEntity
 * @Description: 查询用户信息返回实体
 * 
 */

public class QueryUserInfoResBodyEntity extends EmptyBody {
	/**
	 * User info of the logged-in account; an empty mobile means no phone is bound yet.
	 */
	private String mAccountName;
	private String mNickName;
	private String mMobile;
	private String mGender;

	public String getAccountName() {
		return mAccountName;
	}

	public void setAccountName(String accountName) {
		this.mAccountName = accountName;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	public String getGender() {
		return mGender;
	}

	public void setGender(String gender) {
		this.mGender = gender;
	}
}
