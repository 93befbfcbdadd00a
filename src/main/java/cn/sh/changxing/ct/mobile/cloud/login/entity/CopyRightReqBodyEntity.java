package cn.sh.changxing.ct.mobile.cloud.login.entity;

import cn.sh.changxing.module.http.entity.base.EmptyBody;

/**
 * @ClassName: CopyRightReqBodyEntity
 * @Description: MA系统版权请求实体
 * 
 */
public class CopyRightReqBodyEntity extends EmptyBody {
	
	private String mVersion;

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String version) {
		this.mVersion = version;
	}
	
}
