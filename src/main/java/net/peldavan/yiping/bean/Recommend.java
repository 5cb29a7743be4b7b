/*
 * Holds a response envelope whose data groups four lists of items for a daily selection. Three of
 * the lists share the FirstTittle entry shape, and the fourth uses Zhuanti. Everything is
 * Serializable, so the whole tree serializes together.
 */
package net.peldavan.yiping.bean;

import java.io.Serializable;
import java.util.List;

/**
 * description:每日推荐实体类
 */
public class Recommend implements Serializable {

    public int code;
    public RecommendBean data;
    public String msg;
    public int success;

    public static class RecommendBean implements Serializable {
        public List<FirstTittle> area_news;
        public List<FirstTittle> first_title;
        public List<FirstTittle> industry_news;
        /**
         * The only list typed with Zhuanti; the other three lists reuse FirstTittle.
         */
        public List<Zhuanti> topic_news;
    }

    public static class FirstTittle implements Serializable {

        public String classid;
        public String classname;
        public String firsttitle;
        public String ispic;
        public String onclick;
        public String plnum;
        public String title;
        public String titlepic;
        public String titleurl;
        public String truetime;
        public String id;
        public String smalltext;
    }

    /**
     * A separate shape from FirstTittle, with its own id, image, name, intro, path and time
     * fields.
     */
    public static class Zhuanti implements Serializable {

        public String ztid;
        public String ztimg;
        public String ztname;
        public String intro;
        public String ztpath;
        public String addtime;
    }
}
