/*
 * One account entry in a bill result: a business-type string and an amount string. It is
 * Parcelable so it can travel inside BillInquiryResEntity between Android components.
 * writeToParcel and CREATOR handle busiType first and amount second, and both must keep that same
 * order.
 */
package cn.sh.changxing.ct.mobile.packagequery.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BillInquiryResBillList implements Parcelable {

    /**
     * Known busiType values, written as plain strings in the same form as the field.
     */
    public static String TYPE_SCP = "SCP";
    public static String TYPE_SMSC = "SMSC";
    public static String TYPE_AAA = "AAA";
    public static String TYPE_ISMP = "ISMP";
    public static String TYPE_RC = "RC";

    private String busiType;// 账户分类
    private String amount;// 账户余额 （元）

    /**
     * Raw Creator. BillInquiryResEntity passes it to readTypedList to rebuild each entry of
     * billList.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public BillInquiryResBillList createFromParcel(Parcel source) {
            BillInquiryResBillList entity = new BillInquiryResBillList();
            entity.setBusiType(source.readString());
            entity.setAmount(source.readString());
            return entity;
        }

        @Override
        public BillInquiryResBillList[] newArray(int size) {
            return new BillInquiryResBillList[size];
        }
    };

    /**
     * No-argument constructor, used by createFromParcel before it fills in the fields.
     */
    public BillInquiryResBillList() {

    }

    public String getBusiType() {
        return busiType;
    }

    public void setBusiType(String busiType) {
        this.busiType = busiType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busiType);
        dest.writeString(amount);
    }
}
