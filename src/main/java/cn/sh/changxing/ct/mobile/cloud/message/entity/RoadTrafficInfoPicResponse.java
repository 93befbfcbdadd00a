/*
 * Plain bean that holds the road-condition picture as an array of boxed Byte values.
 */
package cn.sh.changxing.ct.mobile.cloud.message.entity;

public class RoadTrafficInfoPicResponse {
	private Byte[] roadPic;

	public Byte[] getRoadPic() {
		return roadPic;
	}

	public void setRoadPic(Byte[] roadPic) {
		this.roadPic = roadPic;
	}

}
