/*
 * Holds the car list from the list-with-base-info reply, mapping the JSON key "carList" onto a
 * list of MyCarBaseInfo.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * <p>
 * Project:CTMobile
 * </p>
 * <p>
 * FileName:BaseInfoResponseBody.java
 * </p>
 * <p>
 * Description:查询我的爱车列表（带基本信息） - 我的车下显示的数据
 * </p>
 * 
 */
public class BaseInfoResponseBody {

	/**
	 * The Java name differs from the JSON key, so renaming the field needs no change on the wire,
	 * but changing "carList" does.
	 */
	@JsonProperty("carList")
	private List<MyCarBaseInfo> baseInfoList;

	public List<MyCarBaseInfo> getBaseInfoList() {
		return baseInfoList;
	}

	public void setBaseInfoList(List<MyCarBaseInfo> baseInfoList) {
		this.baseInfoList = baseInfoList;
	}


}
