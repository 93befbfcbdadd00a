/*
 * One package entry: a name, a business-rules text, and a start and end validity time. Every field
 * is a string, and the times are stored without parsing or format checks. It is Parcelable so
 * PackServiceResEntity can carry a list of these. writeToParcel writes packageName, businessRules,
 * validBeginTime and validEndTime in that order, and CREATOR reads them in the same order. Because
 * all four fields have the same type, a mismatch between the two orders would still run but would
 * put values in the wrong fields.
 */
package cn.sh.changxing.ct.mobile.packagequery.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PackServiceResItem implements Parcelable {


    private String packageName;//套餐名
    private String businessRules;//业务规则
    private String validBeginTime;//有效起始时间
    private String validEndTime;//有效结束时间

    /**
     * Typed Creator, passed to readTypedList by PackServiceResEntity.
     */
    public static final Parcelable.Creator<PackServiceResItem> CREATOR = new Creator<PackServiceResItem>() {

        @Override
        public PackServiceResItem[] newArray(int size) {
            return new PackServiceResItem[size];
        }

        @Override
        public PackServiceResItem createFromParcel(Parcel source) {
            PackServiceResItem entity = new PackServiceResItem();

            // The read order here is the write order in writeToParcel.
            entity.setPackageName(source.readString());
            entity.setBusinessRules(source.readString());
            entity.setValidBeginTime(source.readString());
            entity.setValidEndTime(source.readString());

            return entity;
        }
    };

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getBusinessRules() {
        return businessRules;
    }

    public void setBusinessRules(String businessRules) {
        this.businessRules = businessRules;
    }

    public String getValidBeginTime() {
        return validBeginTime;
    }

    public void setValidBeginTime(String validBeginTime) {
        this.validBeginTime = validBeginTime;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(String validEndTime) {
        this.validEndTime = validEndTime;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these four writes is the contract with createFromParcel; change both
        // together.
        dest.writeString(packageName);
        dest.writeString(businessRules);
        dest.writeString(validBeginTime);
        dest.writeString(validEndTime);
    }
}
