/*
 * Wraps a code, message, success flag and an array of strings in an Android Parcelable.
 * writeToParcel writes them in that order, and the Parcel constructor reads them back the same
 * way. CREATOR lets Parcel rebuild instances, and the only constructor takes a Parcel.
 */
package net.peldavan.yiping.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserError implements Parcelable {

    public int code;
    public String msg;
    public int success;
    public String[] data;

    protected UserError(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        success = in.readInt();
        // createStringArray pairs with writeStringArray below. A null array that was written reads
        // back as null rather than empty.
        data = in.createStringArray();
    }

    public static final Creator<UserError> CREATOR = new Creator<UserError>() {
        @Override
        public UserError createFromParcel(Parcel in) {
            return new UserError(in);
        }

        @Override
        public UserError[] newArray(int size) {
            return new UserError[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeInt(success);
        dest.writeStringArray(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
