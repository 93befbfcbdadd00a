/*
 * Holds a reply's result code and message and can be written to and rebuilt from a Parcel.
 */
package cn.sh.changxing.module.http.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response head: result code ("0" is success) and message. Parcelable, so it can travel in a Bundle.
 */
public class ResponseHead implements Parcelable {

    private String resCode;

    private String resMessage;

    /**
     * The public no-argument constructor lets a JSON mapper and CREATOR build an empty head before
     * filling it.
     */
    public ResponseHead() {
    }

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public void setResMessage(String resMessage) {
        this.resMessage = resMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order, and createFromParcel must read them back in the same
        // order, since a Parcel stores values without names.
        dest.writeString(resCode);
        dest.writeString(resMessage);
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling.
     */
    public static final Parcelable.Creator<ResponseHead> CREATOR = new Parcelable.Creator<ResponseHead>() {
        @Override
        public ResponseHead createFromParcel(Parcel source) {
            ResponseHead head = new ResponseHead();
            head.resCode = source.readString();
            head.resMessage = source.readString();
            return head;
        }

        @Override
        public ResponseHead[] newArray(int size) {
            return new ResponseHead[size];
        }
    };

    @Override
    public String toString() {
        return "ResponseHead [resCode=" + resCode + ", resMessage=" + resMessage + "]";
    }
}
