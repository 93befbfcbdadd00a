/*
 * Holds one bill for a car: the car number and name, an mdn string, the bill date, and the total
 * amount and own charge as doubles.
 */
package cn.sh.changxing.ct.mobile.message.entity;

public class MyCarBillEntity {

    private String carNumber;
    private String mdn;
    private String carName;
    private String billDate;
    /**
     * Both amounts are doubles that default to 0.0. MyCarMessageDBEntity stores the same-named
     * values as Strings, so moving between the two needs conversion.
     */
    private double totalAmount;
    private double ownCharge;

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getMdn() {
        return mdn;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getOwnCharge() {
        return ownCharge;
    }

    public void setOwnCharge(double ownCharge) {
        this.ownCharge = ownCharge;
    }

}
