/*
 * One line of package usage: a cost term, a unit-type code, the total amount and the amount used.
 * All four are strings, so any arithmetic such as remaining = total - used is left to the caller.
 * It is Parcelable so it can travel inside PackServiceUseResEntity. The writes and reads follow
 * the same order: costTerm, unitType, total, used.
 */
package cn.sh.changxing.ct.mobile.packagequery.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PackServiceUseResItem implements Parcelable {

    /**
     * Unit-type codes "0" to "3", compared as strings against unitType.
     */
    public static String UNIT_TYPE_MONEY = "0";//金额

    public static String UNIT_TYPE_SMS = "1";//短信

    public static String UNIT_TYPE_TALK = "2";//通话

    public static String UNIT_TYPE_DATA_FLOW = "3";//数据流量

    private String costTerm;//资费科目

    /**
     * Holds one of the UNIT_TYPE_* codes; the setter does not check it.
     */
    private String unitType;//单位类型  0：金额   1：短信 2：通话 3：数据流量

    /**
     * Numeric text kept as a string. Parsing it, and handling empty or non-numeric values, is left
     * to the caller.
     */
    private String total;//套餐总量

    private String used;//已使用量

    public static final Parcelable.Creator<PackServiceUseResItem> CREATOR = new Creator<PackServiceUseResItem>() {

        @Override
        public PackServiceUseResItem[] newArray(int size) {
            return new PackServiceUseResItem[size];
        }

        @Override
        public PackServiceUseResItem createFromParcel(Parcel source) {

            // The reads follow writeToParcel exactly. All four fields are strings, so a mismatch
            // in order would still run but would swap the values.
            PackServiceUseResItem entity = new PackServiceUseResItem();
            entity.setCostTerm(source.readString());
            entity.setUnitType(source.readString());
            entity.setTotal(source.readString());
            entity.setUsed(source.readString());
            return entity;
        }
    };

    public String getCostTerm() {
        return costTerm;
    }

    public void setCostTerm(String costTerm) {
        this.costTerm = costTerm;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the contract with CREATOR.createFromParcel; change both
        // together.
        dest.writeString(costTerm);
        dest.writeString(unitType);
        dest.writeString(total);
        dest.writeString(used);
    }
}
