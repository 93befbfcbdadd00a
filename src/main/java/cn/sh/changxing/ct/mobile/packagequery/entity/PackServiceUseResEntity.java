/*
 * Body type of a successful usage query. PackageServiceUseReq parses the reply into this class and
 * passes it to onSuccess. It holds a user-type string and a list of usage items. Unlike
 * PackServiceResEntity, it writes the list first and userType second, and createFromParcel follows
 * that same order.
 */
package cn.sh.changxing.ct.mobile.packagequery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PackServiceUseResEntity implements Parcelable {

    private String userType;//用户类型

    private List<PackServiceUseResItem> usageList;//套餐使用情况

    public static final Parcelable.Creator<PackServiceUseResEntity> CREATOR = new Creator<PackServiceUseResEntity>() {

        @Override
        public PackServiceUseResEntity[] newArray(int size) {
            return new PackServiceUseResEntity[size];
        }

        @Override
        public PackServiceUseResEntity createFromParcel(Parcel source) {
            PackServiceUseResEntity entity = new PackServiceUseResEntity();

            // The list is read first because writeToParcel writes usageList before userType.
            // readTypedList fills a fresh list, so a null list comes back empty.
            List<PackServiceUseResItem> list = new ArrayList<PackServiceUseResItem>();
            source.readTypedList(list, PackServiceUseResItem.CREATOR);
            entity.setUsageList(list);

            entity.setUserType(source.readString());
            return entity;
        }
    };

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public List<PackServiceUseResItem> getUsageList() {
        return usageList;
    }

    public void setUsageList(List<PackServiceUseResItem> useList) {
        this.usageList = useList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel: the typed list first, then userType.
        dest.writeTypedList(usageList);
        dest.writeString(userType);
    }
}
