/*
 * Plain bean that carries a single road-condition picture ID string through one getter and one
 * setter.
 */
package cn.sh.changxing.ct.mobile.cloud.message.entity;

public class RoadTrafficInfoPicRequest {
	/**
	 * 路况信息图片ID
	 */
	private String roadPicId;

	/**
	 * 获取路况信息图片ID
	 * 
	 * @return
	 */
	public String getRoadPicId() {
		return roadPicId;
	}

	/**
	 * 设置路况信息图片ID
	 * 
	 * @param roadPicId
	 */
	public void setRoadPicId(String roadPicId) {
		this.roadPicId = roadPicId;
	}

}
