/*
 * Package list result: a user-type string and a list of PackServiceResItem entries. It is
 * Parcelable with a typed Creator. writeToParcel writes userType and then the list, and
 * createFromParcel reads them back in that same order.
 */
package cn.sh.changxing.ct.mobile.packagequery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PackServiceResEntity implements Parcelable {
    private String userType;
    /**
     * Each element is written and read by PackServiceResItem's own parcel methods.
     */
    private List<PackServiceResItem> packageList;

    public static final Parcelable.Creator<PackServiceResEntity> CREATOR = new Creator<PackServiceResEntity>() {

        @Override
        public PackServiceResEntity[] newArray(int size) {
            return new PackServiceResEntity[size];
        }

        @Override
        public PackServiceResEntity createFromParcel(Parcel source) {
            PackServiceResEntity entity = new PackServiceResEntity();
            entity.setUserType(source.readString());

            // A fresh list is filled by readTypedList, so after a parcel round trip the list is
            // never null; a null list that was written out comes back empty.
            List<PackServiceResItem> lsit = new ArrayList<PackServiceResItem>();
            source.readTypedList(lsit, PackServiceResItem.CREATOR);
            entity.setPackageList(lsit);

            return entity;
        }
    };


    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public List<PackServiceResItem> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<PackServiceResItem> packageList) {
        this.packageList = packageList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with createFromParcel: userType first, then the typed list.
        dest.writeString(userType);
        dest.writeTypedList(packageList);
    }
}
