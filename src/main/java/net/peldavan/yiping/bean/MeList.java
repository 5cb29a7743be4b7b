/*
 * Holds a response envelope whose data is a list of url, urlid and urlname entries. All types are
 * Serializable.
 */
package net.peldavan.yiping.bean;

import java.io.Serializable;
import java.util.List;

public class MeList implements Serializable{

    public int code;
    public String msg;
    public int success;
    public List<MeListBean> data;

    public static class MeListBean implements Serializable{

        public String url;
        public String urlid;
        public String urlname;
    }
}
