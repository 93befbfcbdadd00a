/*
 * Request body for package queries: a number plus a type code, "1" for a car plate and "2" for a
 * SIM number. PackageServiceUseReq fills in the number and always sets the type to "1".
 */
package cn.sh.changxing.ct.mobile.packagequery.entity;

public class PackServiceReqEntity {

    public static final String TYPE_CAR_ID = "1";//车牌号
    public static final String TYPE_SIM_NUMBER = "2";//SIM卡号码

    private String type;//1：车牌号  2：sim卡号码

    private String number;//车牌号和sim卡号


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
}
