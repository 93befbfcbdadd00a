/*
 * Plain data holder for one shared location: message type, address and its name, coordinates, send
 * time kept as text, sender, read flag and owner. It has only getters and setters with no checks,
 * and owner can be set but not read back through this class.
 */
package cn.sh.changxing.ct.mobile.message.db.entity;

/**
 * 地点分享消息。推送的 JSON（Gson）和数据库行（列名即字段名）共用此类。
 */
public class PointMessageEntity {
    /**
     * Primitive fields start at 0 (or 0.0), so a value missing from the source reads as zero, not
     * as absent.
     */
    private int commandType;
    private String address;
    private String addressName;
    /**
     * Latitude and longitude are doubles that are stored and returned unchanged; no range check is
     * made.
     */
    private double latitude;
    private double longitude;
    /**
     * The time is kept as an unparsed string, so its format is whatever the sender or the stored
     * row supplied.
     */
    private String time;
    private String promoter;
    /**
     * Stays 0 until set.
     */
    private int readerFlag;
    private String owner;

    public int getCommandType() {
        return commandType;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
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

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
