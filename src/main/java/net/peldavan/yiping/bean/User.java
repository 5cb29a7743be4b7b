package net.peldavan.yiping.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of login, register and the third-party logins: the signed-in user in data.userInfo.
 */
public class User implements Serializable {

    public int code;
    public String msg;
    public int success;
    public UserBean data;

    public static class UserBean implements Serializable {

        /**
         * userInfo is a list in the reply, so it maps to a List rather than a single object.
         */
        public List<UserInfo> userInfo;
    }

    public static class UserInfo implements Serializable {

        public String userid;
        public String username;
        public String userpic;
        public String groupid;
        public String groupname;
        public String phone;
    }
}
