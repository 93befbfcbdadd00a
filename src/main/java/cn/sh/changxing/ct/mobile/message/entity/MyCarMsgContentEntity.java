/*
 * Groups the violation list and the bill list of one car message. Both are null until set, and the
 * getters return the stored lists rather than copies.
 */
package cn.sh.changxing.ct.mobile.message.entity;

import java.util.List;

public class MyCarMsgContentEntity {

    private List<MyCarViolationEntity> violationList;
    private List<MyCarBillEntity> billList;

    public List<MyCarViolationEntity> getViolationList() {
        return violationList;
    }

    public void setViolationList(List<MyCarViolationEntity> violationList) {
        this.violationList = violationList;
    }

    public List<MyCarBillEntity> getBillList() {
        return billList;
    }

    public void setBillList(List<MyCarBillEntity> billList) {
        this.billList = billList;
    }
}
