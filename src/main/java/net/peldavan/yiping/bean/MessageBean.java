/*
 * Minimal result holder with just a numeric code and a message.
 */
package net.peldavan.yiping.bean;

public class MessageBean {

    public int code;
    public String msg;
}
