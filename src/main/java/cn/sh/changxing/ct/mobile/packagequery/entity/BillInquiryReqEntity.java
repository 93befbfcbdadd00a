/*
 * Request body for a bill query. It holds a number, a type code saying whether the number is a car
 * plate ("1") or a SIM number ("2"), and the bill month, each as a plain string field with
 * accessors.
 */
package cn.sh.changxing.ct.mobile.packagequery.entity;

public class BillInquiryReqEntity {

    public static final String TYPE_CAR_ID = "1";//车牌号
    public static final String TYPE_SIM_NUMBER = "2";//SIM卡号码

    /**
     * Expected to hold TYPE_CAR_ID or TYPE_SIM_NUMBER; the setter does not check this.
     */
    private String type;//1：车牌号  2：sim卡号码

    private String number;//车牌号和sim卡号

    private String billDate;//账单月份

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

}
