// Stand-in for the share and third-party sign-in SDK (com.umeng.socialize), written from the app's calls.
package com.umeng.socialize.media;

/**
 * 分享的网页卡片
 */
public class UMWeb {
    private String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public UMImage getThumb() {
        return mThumb;
    }
}
