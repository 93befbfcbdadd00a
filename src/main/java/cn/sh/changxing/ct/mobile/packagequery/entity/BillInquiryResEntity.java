/*
 * Result of a bill query. It holds dates, totals and amounts as strings, plus two lists: level
 * entries and account entries. The whole tree is Parcelable. writeToParcel writes the four
 * strings, then levelList, then billList, then amount, and CREATOR reads them back in exactly that
 * order. Adding or moving a field means changing both methods the same way, or later values will
 * be read into the wrong fields.
 */
package cn.sh.changxing.ct.mobile.packagequery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BillInquiryResEntity implements Parcelable {

    private String billDate;// 账单日期
    private String userType;// 用户类型
    private String totalAmount;// 总额
    private String ownCharge;// 账目清单总计
    private String amount;// 账户余额 （元）

    /**
     * Each element writes and reads itself through BillInquiryResLevelList's own parcel methods.
     */
    private List<BillInquiryResLevelList> levelList;// 子单信息列表

    private List<BillInquiryResBillList> billList;// 账户列表

    public static final Creator CREATOR = new Creator() {
        @Override
        public BillInquiryResEntity createFromParcel(Parcel source) {
            BillInquiryResEntity entity = new BillInquiryResEntity();

            // The read order must match writeToParcel: billDate, userType, totalAmount, ownCharge,
            // both lists, then amount.
            entity.setBillDate(source.readString());
            entity.setUserType(source.readString());
            entity.setTotalAmount(source.readString());
            entity.setOwnCharge(source.readString());

            // The list is filled by readTypedList, so a null list written out comes back as an
            // empty list, not as null.
            List<BillInquiryResLevelList> levelList = new ArrayList<BillInquiryResLevelList>();
            source.readTypedList(levelList, BillInquiryResLevelList.CREATOR);
            entity.setLevelList(levelList);

            List<BillInquiryResBillList> billList = new ArrayList<BillInquiryResBillList>();
            source.readTypedList(billList, BillInquiryResBillList.CREATOR);
            entity.setBillList(billList);

            // amount is read last because writeToParcel writes it after both lists.
            entity.setAmount(source.readString());
            return entity;
        }

        @Override
        public BillInquiryResEntity[] newArray(int size) {
            return new BillInquiryResEntity[size];
        }

    };

    public BillInquiryResEntity() {
        super();
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getOwnCharge() {
        return ownCharge;
    }

    public void setOwnCharge(String ownCharge) {
        this.ownCharge = ownCharge;
    }

    public List<BillInquiryResLevelList> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<BillInquiryResLevelList> levelList) {
        this.levelList = levelList;
    }

    public List<BillInquiryResBillList> getBillList() {
        return billList;
    }

    public void setBillList(List<BillInquiryResBillList> billList) {
        this.billList = billList;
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
        dest.writeString(billDate);
        dest.writeString(userType);
        dest.writeString(totalAmount);
        dest.writeString(ownCharge);
        // The two lists sit between ownCharge and amount in the stream, and createFromParcel
        // expects them there.
        dest.writeTypedList(levelList);
        dest.writeTypedList(billList);
        dest.writeString(amount);
    }
}
