/*
 * Holds a response envelope whose data is a list of first-level categories, each carrying its own
 * list of second-level entries. Every type is Serializable, so the whole tree serializes together.
 */
package net.peldavan.yiping.bean;

import java.io.Serializable;
import java.util.List;

/**
 * description:前台首页一起展示一级和二级栏目
 */

public class FirstAndSecond implements Serializable {

    public int code;
    public String msg;
    public int success;
    public List<FirstAndSecondBean> data;

    public static class FirstAndSecondBean implements Serializable {

        public String classid;
        public String classname;
        public List<Classname> second_class;

    }

    public static class Classname implements Serializable {

        public String bclassid;
        public String classid;
        public String classname;
        public int index;
    }
}
