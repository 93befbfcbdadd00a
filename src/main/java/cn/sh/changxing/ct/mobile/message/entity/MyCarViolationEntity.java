/*
 * Read-only holder for one car's violation summary. With no setters or constructor, its fields can
 * be filled only from outside Java-level accessors, for example by reflection.
 */
package cn.sh.changxing.ct.mobile.message.entity;

/**
 * 违章消息中的一辆车（violationList 的一项）
 */
public class MyCarViolationEntity {
    private String carNumber;
    private String carName;
    private String licenseNumber;
    /**
     * The count is a string, not a number.
     */
    private String violationCount;

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarName() {
        return carName;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getViolationCount() {
        return violationCount;
    }
}
