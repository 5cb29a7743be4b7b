// Stand-in for the share and third-party sign-in SDK (com.umeng.socialize), written from the app's calls.
package com.umeng.socialize.bean;

/**
 * 分享和登录的平台
 */
public enum SHARE_MEDIA {
    /**
     * Only four values; the SDK's enum has many more.
     */
    SINA, WEIXIN, WEIXIN_CIRCLE, QQ
}
