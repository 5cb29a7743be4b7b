/*
 * Holds a response envelope with a numeric code, message and success flag around one category that
 * carries its list of sub-categories. Every type here implements Serializable, so whole instances
 * can go through Java serialization.
 */
package net.peldavan.yiping.bean;

import java.io.Serializable;
import java.util.List;

public class AskAndSecond implements Serializable {

    public int code;
    public AskAndSecondBean data;
    public String msg;
    public int success;

    public static class AskAndSecondBean implements Serializable {

        public String classid;
        public String classname;
        public List<AskSecondData> question_class;

    }

    public static class AskSecondData implements Serializable {

        public String classid;
        public String classname;
    }
}
