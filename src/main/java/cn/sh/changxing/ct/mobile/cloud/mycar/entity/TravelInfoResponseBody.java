/*
 * Maps the JSON key "travelInfo" onto a list of MyCarTravelInfo; GetMyCarTravelInfo passes this
 * object to onSuccess.
 */
package cn.sh.changxing.ct.mobile.cloud.mycar.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TravelInfoResponseBody {
	@JsonProperty("travelInfo")
	private List<MyCarTravelInfo> travelInfoList;

	public List<MyCarTravelInfo> getTravelInfoList() {
		return travelInfoList;
	}

	public void setTravelInfoList(List<MyCarTravelInfo> travelInfoList) {
		this.travelInfoList = travelInfoList;
	}
	
}
