/*
 * Carries a paged list of question entries inside a response envelope and moves it through Android
 * Parcels. Each of the three levels writes its fields in writeToParcel and reads them back in its
 * Parcel constructor in the same fixed order. The outer object writes code, msg and success, then
 * hands off to the page bean with writeParcelable. The page bean writes its two page numbers, then
 * the entry list with writeTypedList. The CREATOR field of each level is what Parcel calls to
 * rebuild it, and the only constructors take a Parcel.
 */
package net.peldavan.yiping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AskDetail implements Parcelable {

    public int code;
    public AskDetailBean data;
    public String msg;
    public int success;

    /**
     * Reads in exactly the order writeToParcel writes: code, msg, success, then data. Reordering
     * either side shifts every later read onto the wrong bytes.
     */
    protected AskDetail(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        success = in.readInt();
        // The nested bean's class loader lets readParcelable resolve AskDetailBean from the class
        // name that writeParcelable stored. A null data that was written reads back as null.
        data = in.readParcelable(AskDetailBean.class.getClassLoader());
    }

    public static final Creator<AskDetail> CREATOR = new Creator<AskDetail>() {
        @Override
        public AskDetail createFromParcel(Parcel in) {
            return new AskDetail(in);
        }

        @Override
        public AskDetail[] newArray(int size) {
            return new AskDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeInt(success);
        // Stores the class name of data ahead of its fields, which readParcelable needs to pick
        // the matching CREATOR.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    public static class AskDetailBean implements Parcelable {

        public int pageCount;
        public int pageId;
        public List<AskContent> questionAll;

        protected AskDetailBean(Parcel in) {
            pageCount = in.readInt();
            pageId = in.readInt();
            // Builds an ArrayList through AskContent.CREATOR to match writeTypedList. No element
            // class names are stored, so the element type must be the same on both sides. A null
            // list that was written comes back as null, not as an empty list.
            questionAll = in.createTypedArrayList(AskContent.CREATOR);
        }

        public static final Creator<AskDetailBean> CREATOR = new Creator<AskDetailBean>() {
            @Override
            public AskDetailBean createFromParcel(Parcel in) {
                return new AskDetailBean(in);
            }

            @Override
            public AskDetailBean[] newArray(int size) {
                return new AskDetailBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(pageCount);
            dest.writeInt(pageId);
            dest.writeTypedList(questionAll);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static class AskContent implements Parcelable {

        public String id;
        public String plnum;
        public String smalltext;
        public String title;
        public String titleurl;
        public String truetime;
        public String username;
        public String userpic;

        /**
         * Eight strings are read in the same order writeToParcel writes them. A new field needs a
         * read and a write at the same position in both methods.
         */
        protected AskContent(Parcel in) {
            id = in.readString();
            plnum = in.readString();
            smalltext = in.readString();
            title = in.readString();
            titleurl = in.readString();
            truetime = in.readString();
            username = in.readString();
            userpic = in.readString();
        }

        public static final Creator<AskContent> CREATOR = new Creator<AskContent>() {
            @Override
            public AskContent createFromParcel(Parcel in) {
                return new AskContent(in);
            }

            @Override
            public AskContent[] newArray(int size) {
                return new AskContent[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(plnum);
            dest.writeString(smalltext);
            dest.writeString(title);
            dest.writeString(titleurl);
            dest.writeString(truetime);
            dest.writeString(username);
            dest.writeString(userpic);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
