// Stand-in for the share and third-party sign-in SDK (com.umeng.socialize), written from the app's calls.
package com.umeng.socialize.shareboard;

/**
 * 分享面板的设置
 */
public class ShareBoardConfig {
    private boolean mIndicatorVisibility = true;

    public void setIndicatorVisibility(boolean visibility) {
        mIndicatorVisibility = visibility;
    }
}
