/*
 * Plain Serializable holder of eleven public String fields describing a user account, including
 * ids, names, phone, pictures and group. Every field defaults to null until assigned.
 */
package net.peldavan.yiping.bean;

import java.io.Serializable;

/**
 * description:产品防尾货左下角二维码Bean
 */
public class SecurityCodeBean implements Serializable {
    public String userid;
    public String name;
    public String openId;
    public String phone;
    public String username;
    public String userpic;
    public String pwd;
    public String groupname;
    public String groupid;
    public String headerImg;
    public String appType;//区分app类型(普通用户和防尾货用户)
}
