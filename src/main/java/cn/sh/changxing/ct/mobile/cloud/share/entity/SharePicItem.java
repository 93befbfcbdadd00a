/*
 * Holds a single road picture id, created either empty or with the id.
 */
package cn.sh.changxing.ct.mobile.cloud.share.entity;

/** 共用 */
public class SharePicItem {
	private String roadPicId;

	/**
	 * The empty constructor lets the id be filled in later through the setter.
	 */
	public SharePicItem() {
	}

	public SharePicItem(String roadPicId) {
		this.roadPicId = roadPicId;
	}

	public String getRoadPicId() {
		return roadPicId;
	}

	public void setRoadPicId(String roadPicId) {
		this.roadPicId = roadPicId;
	}

}
