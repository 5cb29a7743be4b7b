/*
 * Holds a response envelope around a paged list of recommendation entries. Everything is
 * Serializable, so the nested lists serialize along with the envelope.
 */
package net.peldavan.yiping.bean;

import java.io.Serializable;
import java.util.List;

public class TuijianBlowNews implements Serializable{

    public int code;
    public TuijianBlowNewsBean data;
    public String msg;
    public int success;

    public static class TuijianBlowNewsBean implements Serializable{

        public int pageCount;
        public int pageId;
        public List<DefaultRecommend> recommend;
    }

    /**
     * Shares most fields with the news entry types elsewhere, and adds isgood and a list of
     * picture strings.
     */
    public static class DefaultRecommend implements Serializable{

        public String classid;
        public String classname;
        public String id;
        public String isgood;
        public String ispic;
        public String onclick;
        public String plnum;
        public String title;
        public String titlepic;
        public String titleurl;
        public String truetime;
        public String smalltext;
        /**
         * A list of plain strings rather than wrapper objects; it may be null or hold any number
         * of entries.
         */
        public List<String> three_title_picture;
    }
}
