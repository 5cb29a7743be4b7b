// Stand-in for the share and third-party sign-in SDK (com.umeng.socialize), written from the app's calls.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 各平台的key，只保存下来
 */
public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> sKeys = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        sKeys.put(SHARE_MEDIA.WEIXIN, new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        sKeys.put(SHARE_MEDIA.QQ, new String[]{appId, appKey});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        sKeys.put(SHARE_MEDIA.SINA, new String[]{appKey, appSecret, redirectUrl});
    }

    /**
     * 某平台保存的key，没有设置时为null
     */
    public static String[] getKeys(SHARE_MEDIA platform) {
        return sKeys.get(platform);
    }
}
