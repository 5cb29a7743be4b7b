/*
 * Holds a paged video-list response in three nested Parcelable types so it can be passed inside a
 * Parcel. VideoAll carries status fields and one VideoAllBean, which carries page numbers and a
 * list of VideoBean entries made only of strings. Each type writes its fields in writeToParcel and
 * reads them back in the same order in its Parcel constructor. Its CREATOR is how the platform
 * rebuilds it.
 */
package net.peldavan.yiping.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoAll implements Parcelable{

    /**
     * The platform uses CREATOR to rebuild a VideoAll from a Parcel. newArray only allocates, so
     * every slot starts as null.
     */
    public static final Creator<VideoAll> CREATOR = new Creator<VideoAll>() {
        @Override
        public VideoAll createFromParcel(Parcel in) {
            return new VideoAll(in);
        }

        @Override
        public VideoAll[] newArray(int size) {
            return new VideoAll[size];
        }
    };

    public int code;
    public VideoAllBean data;
    public String msg;
    public int success;

    /**
     * Fields are read as code, success, msg, data, which is the exact order writeToParcel writes
     * them, not the order they are declared. Changing one side without the other misreads every
     * later value. data is read with VideoAllBean's class loader so the nested type can be
     * resolved.
     */
    protected VideoAll(Parcel in) {
        code = in.readInt();
        success = in.readInt();
        msg = in.readString();
        data = in.readParcelable(VideoAllBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeInt(success);
        dest.writeString(msg);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class VideoAllBean implements Parcelable {

        public static final Creator<VideoAllBean> CREATOR = new Creator<VideoAllBean>() {
            @Override
            public VideoAllBean createFromParcel(Parcel in) {
                return new VideoAllBean(in);
            }

            @Override
            public VideoAllBean[] newArray(int size) {
                return new VideoAllBean[size];
            }
        };

        public int pageCount;
        public int pageId;
        public List<VideoBean> video;

        protected VideoAllBean(Parcel in) {
            pageCount = in.readInt();
            pageId = in.readInt();
            // createTypedArrayList pairs with writeTypedList below. A null list written there
            // comes back as null here, not as an empty list.
            video = in.createTypedArrayList(VideoBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(pageCount);
            dest.writeInt(pageId);
            dest.writeTypedList(video);
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }

    public static class VideoBean implements Parcelable {

        public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
            @Override
            public VideoBean createFromParcel(Parcel in) {
                return new VideoBean(in);
            }

            @Override
            public VideoBean[] newArray(int size) {
                return new VideoBean[size];
            }
        };

        public String id;
        public String onclick;
        public String plnum;
        public String spurl;
        public String title;
        public String titlepic;
        public String truetime;

        /**
         * All seven strings are read in the order writeToParcel writes them. A field that was null
         * when written comes back as null.
         */
        protected VideoBean(Parcel in) {
            id = in.readString();
            onclick = in.readString();
            plnum = in.readString();
            spurl = in.readString();
            title = in.readString();
            titlepic = in.readString();
            truetime = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(onclick);
            dest.writeString(plnum);
            dest.writeString(spurl);
            dest.writeString(title);
            dest.writeString(titlepic);
            dest.writeString(truetime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }
}
