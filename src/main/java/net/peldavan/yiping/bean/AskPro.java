/*
 * Wraps a paged list of entries in a response envelope that can be written to and rebuilt from an
 * Android Parcel; each entry has a class id, image, name, intro, link count and URL. Each of the
 * three levels writes its fields in writeToParcel and reads them in its Parcel constructor in one
 * fixed order. The outer level delegates to the page bean through writeParcelable, and the page
 * bean delegates to its entries through writeTypedList. Each level's CREATOR is the hook that
 * Parcel calls to rebuild it.
 */
package net.peldavan.yiping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AskPro implements Parcelable {

    public int code;
    public AskProBean data;
    public String msg;
    public int success;

    /**
     * Mirrors writeToParcel, where ints and a string are interleaved as code, msg, success.
     * Swapping any two reads here would misalign every read after it.
     */
    protected AskPro(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        success = in.readInt();
        // Passing the bean's class loader lets readParcelable find AskProBean by the class name
        // that writeParcelable stored. A null data that was written reads back as null.
        data = in.readParcelable(AskProBean.class.getClassLoader());
    }

    public static final Creator<AskPro> CREATOR = new Creator<AskPro>() {
        @Override
        public AskPro createFromParcel(Parcel in) {
            return new AskPro(in);
        }

        @Override
        public AskPro[] newArray(int size) {
            return new AskPro[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeInt(success);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class AskProBean implements Parcelable {

        public int pageCount;
        public int pageId;
        /**
         * May be null after unparcelling, because writeTypedList records a null list separately
         * from an empty one.
         */
        public List<AskProContent> expert;

        protected AskProBean(Parcel in) {
            pageCount = in.readInt();
            pageId = in.readInt();
            // Uses AskProContent.CREATOR directly because writeTypedList stores no per-element
            // class name. The element type must therefore stay the same here and in writeToParcel.
            expert = in.createTypedArrayList(AskProContent.CREATOR);
        }

        public static final Creator<AskProBean> CREATOR = new Creator<AskProBean>() {
            @Override
            public AskProBean createFromParcel(Parcel in) {
                return new AskProBean(in);
            }

            @Override
            public AskProBean[] newArray(int size) {
                return new AskProBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(pageCount);
            dest.writeInt(pageId);
            dest.writeTypedList(expert);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static class AskProContent implements Parcelable {

        public String classid;
        public String classimg;
        public String classname;
        public String intro;
        public String link_num;
        public String titleurl;

        /**
         * Six strings are read in the same order writeToParcel writes them. link_num stays a
         * String, so any arithmetic on it needs parsing first.
         */
        protected AskProContent(Parcel in) {
            classid = in.readString();
            classimg = in.readString();
            classname = in.readString();
            intro = in.readString();
            link_num = in.readString();
            titleurl = in.readString();
        }

        public static final Creator<AskProContent> CREATOR = new Creator<AskProContent>() {
            @Override
            public AskProContent createFromParcel(Parcel in) {
                return new AskProContent(in);
            }

            @Override
            public AskProContent[] newArray(int size) {
                return new AskProContent[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(classid);
            dest.writeString(classimg);
            dest.writeString(classname);
            dest.writeString(intro);
            dest.writeString(link_num);
            dest.writeString(titleurl);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
