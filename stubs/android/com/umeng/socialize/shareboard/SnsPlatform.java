// Stand-in for the share and third-party sign-in SDK (com.umeng.socialize), written from the app's calls.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享面板上的一项
 */
public class SnsPlatform {
    private SHARE_MEDIA mPlatform;
    private String mName;

    public SnsPlatform(SHARE_MEDIA platform, String name) {
        mPlatform = platform;
        mName = name;
    }
}
