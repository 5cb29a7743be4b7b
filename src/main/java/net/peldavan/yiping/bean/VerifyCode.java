package net.peldavan.yiping.bean;

import java.io.Serializable;

/**
 * Reply of getVrifyCode: the SMS code sent to the phone.
 */
public class VerifyCode implements Serializable {

    public int code;
    public String msg;
    public int success;
    public VerifyCodeBean data;

    public static class VerifyCodeBean implements Serializable {

        /**
         * This holds the SMS code itself, which is separate from the status code at the top level.
         */
        public String code;
    }
}
