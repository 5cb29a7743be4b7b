/*
 * General result holder: code, success and msg, an untyped data payload the caller must cast, and
 * extra fields pwd, isFooterAdd, index and flagId.
 */
package net.peldavan.yiping.bean;

import java.io.Serializable;

/**
 * description: 请求返回的结果
 */

public class ResponseBean implements Serializable {
    public int code;
    public int success;
    public String msg;
    public Object data;
    public String pwd;
    public boolean isFooterAdd;
    public int index;
    public String flagId;

}
