package cn.sh.changxing.ct.mobile.cloud.login.entity;

import cn.sh.changxing.module.http.entity.base.EmptyBody;

/**
 * @ClassName: CopyRightResBodyEntity
 * @Description: MA系统版权响应实体
 * 
 */

public class CopyRightResBodyEntity extends EmptyBody {
	private String mContent;

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	
}
