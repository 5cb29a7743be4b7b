/*
 * Carries a paged list of news entries in a response envelope and moves it through Android
 * Parcels. The outer object writes code, msg and success, then delegates to the page bean through
 * writeParcelable. The page bean writes pageCount and pageId, then the entries with
 * writeTypedList. Each NewsContent writes its eleven strings one after another. Every Parcel
 * constructor reads back in the same order its writeToParcel writes, and each CREATOR lets Parcel
 * rebuild its level.
 */
package net.peldavan.yiping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewsListOthers implements Parcelable {

    public int code;
    public String msg;
    public int success;
    public NewsListOthersBean data;

    /**
     * The read order must stay code, msg, success, data to match writeToParcel; a mismatch
     * misreads everything after it.
     */
    protected NewsListOthers(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        success = in.readInt();
        // The class loader lets readParcelable resolve NewsListOthersBean from the stored class
        // name. A null bean that was written comes back null.
        data = in.readParcelable(NewsListOthersBean.class.getClassLoader());
    }

    public static final Creator<NewsListOthers> CREATOR = new Creator<NewsListOthers>() {
        @Override
        public NewsListOthers createFromParcel(Parcel in) {
            return new NewsListOthers(in);
        }

        @Override
        public NewsListOthers[] newArray(int size) {
            return new NewsListOthers[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeInt(success);
        // Writes the bean's class name before its fields, which readParcelable needs to choose the
        // CREATOR.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class NewsListOthersBean implements Parcelable {

        public int pageCount;
        public int pageId;
        /**
         * Null after unparcelling if a null list was written, because writeTypedList keeps null
         * and empty apart.
         */
        public List<NewsContent> newsContent;

        protected NewsListOthersBean(Parcel in) {
            pageCount = in.readInt();
            pageId = in.readInt();
            // NewsContent.CREATOR is named explicitly because writeTypedList records no element
            // classes.
            newsContent = in.createTypedArrayList(NewsContent.CREATOR);
        }

        public static final Creator<NewsListOthersBean> CREATOR = new Creator<NewsListOthersBean>() {
            @Override
            public NewsListOthersBean createFromParcel(Parcel in) {
                return new NewsListOthersBean(in);
            }

            @Override
            public NewsListOthersBean[] newArray(int size) {
                return new NewsListOthersBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(pageCount);
            dest.writeInt(pageId);
            // Pairs with the createTypedArrayList read in the constructor, after the two page
            // numbers.
            dest.writeTypedList(newsContent);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static class NewsContent implements Parcelable {

        public String classid;
        public String classname;
        public String id;
        /**
         * Kept as a String, not a boolean, so checks on it compare text.
         */
        public String ispic;
        public String onclick;
        public String plnum;
        public String title;
        public String titlepic;
        public String titleurl;
        public String truetime;
        public String smalltext;

        /**
         * Eleven strings are read in the same sequence writeToParcel uses. A field added to one
         * method but not the other shifts every later value.
         */
        protected NewsContent(Parcel in) {
            classid = in.readString();
            classname = in.readString();
            id = in.readString();
            ispic = in.readString();
            onclick = in.readString();
            plnum = in.readString();
            title = in.readString();
            titlepic = in.readString();
            titleurl = in.readString();
            truetime = in.readString();
            smalltext = in.readString();
        }

        public static final Creator<NewsContent> CREATOR = new Creator<NewsContent>() {
            @Override
            public NewsContent createFromParcel(Parcel in) {
                return new NewsContent(in);
            }

            @Override
            public NewsContent[] newArray(int size) {
                return new NewsContent[size];
            }
        };

        /**
         * The order here defines the Parcel layout that the constructor above reads.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(classid);
            dest.writeString(classname);
            dest.writeString(id);
            dest.writeString(ispic);
            dest.writeString(onclick);
            dest.writeString(plnum);
            dest.writeString(title);
            dest.writeString(titlepic);
            dest.writeString(titleurl);
            dest.writeString(truetime);
            dest.writeString(smalltext);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
