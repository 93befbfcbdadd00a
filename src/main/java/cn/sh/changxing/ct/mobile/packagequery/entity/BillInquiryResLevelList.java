/*
 * Sub-item of a bill result: a level name and an amount string, both Parcelable.
 * BillInquiryResEntity writes and reads a list of these through writeTypedList and readTypedList
 * with CREATOR. Both methods here handle levelName first and amount second.
 */
package cn.sh.changxing.ct.mobile.packagequery.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BillInquiryResLevelList implements Parcelable {

    private String levelName;//子单信息
    private String amount;//账户余额 （元）

    /**
     * Rebuilds each element of levelList. Its two reads must stay in the same order as
     * writeToParcel.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public BillInquiryResLevelList createFromParcel(Parcel source) {
            BillInquiryResLevelList entity = new BillInquiryResLevelList();
            entity.setLevelName(source.readString());
            entity.setAmount(source.readString());
            return entity;
        }

        @Override
        public BillInquiryResLevelList[] newArray(int size) {
            return new BillInquiryResLevelList[size];
        }
    };

    /**
     * No-argument constructor, used by createFromParcel before the setters run.
     */
    public BillInquiryResLevelList() {

    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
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
        dest.writeString(levelName);
        dest.writeString(amount);
    }
}
