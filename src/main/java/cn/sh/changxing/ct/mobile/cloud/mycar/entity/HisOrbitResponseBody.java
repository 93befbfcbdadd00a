/*
 * Maps the JSON key "historyData" of the history-track reply onto a list of HisOrbitData.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * <p>Project:CTMobile</p>
 * <p>FileName:HisOrbitResponseBody.java</p>
 * <p>Description:我的爱车-历史轨迹查询</p>
 *
 */
public class HisOrbitResponseBody {
	/**
	 * The list is null when the reply omits the key.
	 */
	@JsonProperty("historyData")
	private List<HisOrbitData> historyDataList;

	public List<HisOrbitData> getHistoryDataList() {
		return historyDataList;
	}

	public void setHistoryDataList(List<HisOrbitData> historyDataList) {
		this.historyDataList = historyDataList;
	}
	
	
}
