/*
 * Holds the detail of one road-traffic record: a message id, position text, road type, picture
 * names and ids, two int flags, coordinates and a sender number. It has no constructor of its own,
 * so every instance starts with null strings, zero flags and 0.0 coordinates. Fields are then
 * filled only through the setters, which store values without checks.
 */
package cn.sh.changxing.ct.mobile.message.db.entity;

public class RoadTrafficInfoDetailEntity {
    /**
     * Has the same name and type as roadMsgId in RoadTrafficInfoMessageEntity.
     */
    private String roadMsgId;
    private String currentPosition;
    private String roadType;
    /**
     * Pictures are held here as one String, whereas RoadTrafficInfoMessageEntity keeps them in a
     * List<String>.
     */
    private String roadPicNameArrsy;
    /**
     * This id is a String here, while RoadTrafficInfoMessageEntity stores an int roadPicImageId.
     */
    private String roadPicId;
    private int roadMessageFlag;
    private int roadMessagePicFlag;
    /**
     * Longitude and latitude are plain doubles, so a record whose setters never ran reads as 0.0,
     * 0.0.
     */
    private double longitude;
    private double latitude;
    private String fialroadMessagePicId;
    private String sendMobile;
    


	public String getRoadMsgId() {
		return roadMsgId;
	}

	public void setRoadMsgId(String roadMsgId) {
		this.roadMsgId = roadMsgId;
	}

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

    public String getRoadType() {
        return roadType;
    }

    public void setRoadType(String roadType) {
        this.roadType = roadType;
    }

    public String getRoadPicNameArrsy() {
        return roadPicNameArrsy;
    }

    public void setRoadPicNameArrsy(String roadPicNameArrsy) {
        this.roadPicNameArrsy = roadPicNameArrsy;
    }

    public String getRoadPicId() {
        return roadPicId;
    }

    public void setRoadPicId(String roadPicId) {
        this.roadPicId = roadPicId;
    }

    public int getRoadMessageFlag() {
        return roadMessageFlag;
    }

    public void setRoadMessageFlag(int roadMessageFlag) {
        this.roadMessageFlag = roadMessageFlag;
    }

    public int getRoadMessagePicFlag() {
        return roadMessagePicFlag;
    }

    public void setRoadMessagePicFlag(int roadMessagePicFlag) {
        this.roadMessagePicFlag = roadMessagePicFlag;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getFialroadMessagePicId() {
        return fialroadMessagePicId;
    }

    public void setFialroadMessagePicId(String fialroadMessagePicId) {
        this.fialroadMessagePicId = fialroadMessagePicId;
    }

}
