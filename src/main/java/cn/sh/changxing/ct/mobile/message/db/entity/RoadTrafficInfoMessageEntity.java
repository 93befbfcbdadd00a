/*
 * Holds one road-traffic message: a command code, the message id, the sender and position,
 * coordinates, road type, two int flags, a picture id and a picture list, and then the time,
 * promoter, read flag and owner. The six-argument constructor sets only the message id and the
 * header fields around it. Every other field is filled later through its own setter. Getters and
 * setters pass values straight through with no checks.
 */
package cn.sh.changxing.ct.mobile.message.db.entity;

import java.util.List;

public class RoadTrafficInfoMessageEntity {
    private int commandType;

    public RoadTrafficInfoMessageEntity() {
        super();
    }

    /**
     * Assigns only commandType, roadMsgId, time, promoter, readerFlag and owner. sendMobile,
     * position, coordinates, road type, flags and pictures stay null, 0 or 0.0 until their setters
     * are called.
     */
    public RoadTrafficInfoMessageEntity(int commandType, String roadMsgId,
            String time, String promoter, int readerFlag, String owner) {
        super();
        this.commandType = commandType;
        this.roadMsgId = roadMsgId;
        this.time = time;
        this.promoter = promoter;
        this.readerFlag = readerFlag;
        this.owner = owner;
    }

    public int getCommandType() {
        return commandType;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public String getRoadMsgId() {
        return roadMsgId;
    }

    public void setRoadMsgId(String roadMsgId) {
        this.roadMsgId = roadMsgId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPromoter() {
        return promoter;
    }

    public void setPromoter(String promoter) {
        this.promoter = promoter;
    }

    public int getReaderFlag() {
        return readerFlag;
    }

    public void setReaderFlag(int readerFlag) {
        this.readerFlag = readerFlag;
    }

    /**
     * This field is declared below the accessors that use it, and Java resolves field names
     * anywhere in the class body, so the order has no effect.
     */
    private String roadMsgId;

    private String sendMobile;
    private String currentPosition;
    private double longitude;
    private double latitude;
    private String roadType;
    private int roadMessageFlag;
    private int roadPicFlag;
    /**
     * This picture id is an int, while RoadTrafficInfoDetailEntity keeps roadPicId as a String.
     */
    private int roadPicImageId;
    /**
     * Null until setRoadPicList is called.
     */
    private List<String> roadPicList;

    private String time;
    private String promoter;
    private int readerFlag;
    private String owner;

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

    public String getRoadType() {
        return roadType;
    }

    public void setRoadType(String roadType) {
        this.roadType = roadType;
    }

    public int getRoadMessageFlag() {
        return roadMessageFlag;
    }

    public void setRoadMessageFlag(int roadMessageFlag) {
        this.roadMessageFlag = roadMessageFlag;
    }

    public int getRoadPicFlag() {
        return roadPicFlag;
    }

    public void setRoadPicFlag(int roadPicFlag) {
        this.roadPicFlag = roadPicFlag;
    }

    public int getRoadPicImageId() {
        return roadPicImageId;
    }

    public void setRoadPicImageId(int roadPicImageId) {
        this.roadPicImageId = roadPicImageId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * entity.
     */
    public List<String> getRoadPicList() {
        return roadPicList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are seen here too.
     */
    public void setRoadPicList(List<String> roadPicList) {
        this.roadPicList = roadPicList;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

}
