package cn.sh.changxing.ct.mobile.cloud.share.entity;

import java.util.List;

/** 路况分享接口请求 */
public class ConditionShareRequest {
	private String currentPosition; //当前位置
	private String lat; //纬度
	private String lon; //经度
	private String roadType; //路况类型
	/**
	 * Ids of the pictures uploaded before this request; left null when none was uploaded.
	 */
	private List<SharePicItem> roadPicList;
	/**
	 * Recipients; left null when the share goes to friends only.
	 */
	private List<ShareObject> shareObjectList;

	public String getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(String currentPosition) {
		this.currentPosition = currentPosition;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getRoadType() {
		return roadType;
	}

	public void setRoadType(String roadType) {
		this.roadType = roadType;
	}

	public List<SharePicItem> getRoadPicList() {
		return roadPicList;
	}

	public void setRoadPicList(List<SharePicItem> roadPicList) {
		this.roadPicList = roadPicList;
	}

	public List<ShareObject> getShareObjectList() {
		return shareObjectList;
	}

	public void setShareObjectList(List<ShareObject> shareObjectList) {
		this.shareObjectList = shareObjectList;
	}
}
