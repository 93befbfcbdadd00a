/*
 * Holds one shared road-traffic report as the server returns it: who shared it, where, the
 * road-condition type and its pictures. Every value except the picture list is kept as a string,
 * exactly as received.
 */
package cn.sh.changxing.ct.mobile.cloud.message.entity;

import cn.sh.changxing.ct.mobile.message.entity.RoadTrafficInfoPic;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取路况信息返回
 */
public class RoadTrafficInfoResponse {
	private String sendMobile; //分享人手机号
	private String currentPosition; //位置
	/**
	 * lon and lat stay strings and are not parsed here, so a caller must convert them before using
	 * them as numbers.
	 */
	private String lon;
	private String lat;
	private String roadType; //路况类型
	/**
	 * Starts as an empty list, so a response without pictures yields an empty list rather than
	 * null.
	 */
	private List<RoadTrafficInfoPic> roadPicNameArrsy = new ArrayList<RoadTrafficInfoPic>(); //图片列表
	private String roadPicId;

	public String getSendMobile() {
		return sendMobile;
	}

	public void setSendMobile(String sendMobile) {
		this.sendMobile = sendMobile;
	}

	public String getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(String currentPosition) {
		this.currentPosition = currentPosition;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getRoadType() {
		return roadType;
	}

	public void setRoadType(String roadType) {
		this.roadType = roadType;
	}

	public List<RoadTrafficInfoPic> getRoadPicNameArrsy() {
		return roadPicNameArrsy;
	}

	/**
	 * Stores the given list itself, which may be null.
	 */
	public void setRoadPicNameArrsy(List<RoadTrafficInfoPic> roadPicNameArrsy) {
		this.roadPicNameArrsy = roadPicNameArrsy;
	}

	public String getRoadPicId() {
		return roadPicId;
	}

	public void setRoadPicId(String roadPicId) {
		this.roadPicId = roadPicId;
	}

}
