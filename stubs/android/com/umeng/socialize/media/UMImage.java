// Stand-in for the share and third-party sign-in SDK (com.umeng.socialize), written from the app's calls.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享的图片（网络地址）
 */
public class UMImage {
    private String mUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
