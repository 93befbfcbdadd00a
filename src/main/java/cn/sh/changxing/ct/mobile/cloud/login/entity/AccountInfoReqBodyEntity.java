package cn.sh.changxing.ct.mobile.cloud.login.entity;

import cn.sh.changxing.module.http.entity.base.EmptyBody;

/**
 * @ClassName: AccountInfoReqBodyEntity
 * @Description: 设置用户信息请求实体
 * 
 */

public class AccountInfoReqBodyEntity extends EmptyBody {
	/**
	 * Name, nickname and gender ("1" or "2") sent to the user-info endpoint.
	 */
	private String mName;
	private String mNickName;
	private String mGender;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}

	public String getGender() {
		return mGender;
	}

	public void setGender(String gender) {
		this.mGender = gender;
	}
}
