/*
 * Reply body of a picture upload, carrying the picture id the server returns.
 */
package cn.sh.changxing.ct.mobile.cloud.share.entity;

/** 图片上传接口返回 */
public class SharePicResponse {
	private String roadPicId; //图片Id

	public String getRoadPicId() {
		return roadPicId;
	}

	public void setRoadPicId(String roadPicId) {
		this.roadPicId = roadPicId;
	}
	

}
