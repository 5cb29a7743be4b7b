// Stand-in for the share and third-party sign-in SDK (com.umeng.socialize), written from the app's calls.
package com.umeng.socialize;

/**
 * 分享和登录的设置，只保存下来
 */
public class UMShareConfig {
    private boolean mNeedAuthOnGetUserInfo;
    private int mSinaAuthType;

    public void isNeedAuthOnGetUserInfo(boolean needAuth) {
        mNeedAuthOnGetUserInfo = needAuth;
    }

    public void setSinaAuthType(int authType) {
        mSinaAuthType = authType;
    }
}
