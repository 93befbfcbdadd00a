/*
 * Response body whose only content is the list of maintenance records; the list stays null until
 * it is set.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

import java.util.List;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:SafeResponseBody.java</p>
 * <p>Description:保养记录（响应）</p>
 *
 */
public class SafeResponseBody {
	private List<SafeInfo> safeListsArray; // 保养记录列表

	public List<SafeInfo> getSafeListsArray() {
		return safeListsArray;
	}

	public void setSafeListsArray(List<SafeInfo> safeListsArray) {
		this.safeListsArray = safeListsArray;
	}
}
