/*
 * Wraps a single road picture id string, null until setRoadPicId is called.
 */
package cn.sh.changxing.ct.mobile.message.entity;

public class RoadTrafficInfoPic {
    private String roadPicId;

    public String getRoadPicId() {
        return roadPicId;
    }

    public void setRoadPicId(String roadPicId) {
        this.roadPicId = roadPicId;
    }
}
