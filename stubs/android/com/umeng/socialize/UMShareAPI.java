// Stand-in for the share and third-party sign-in SDK (com.umeng.socialize), written from the app's calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录入口。没有真的授权页面：已登录的账号由测试通过setSignedInAccount给出。
 */
public class UMShareAPI {
    private static final int ACTION_GET_INFO = 2;
    private static UMShareAPI sInstance;
    /**
     * 各平台已登录的账号：uid、name、iconurl
     */
    private static final Map<SHARE_MEDIA, Map<String, String>> sAccounts = new HashMap<>();

    private UMShareConfig mConfig;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * 给某平台设置一个已登录的账号
     */
    public static void setSignedInAccount(SHARE_MEDIA platform, String uid, String name, String iconurl) {
        Map<String, String> account = new HashMap<>();
        account.put("uid", uid);
        account.put("name", name);
        account.put("iconurl", iconurl);
        sAccounts.put(platform, account);
    }

    /**
     * 清除所有平台的账号
     */
    public static void clearSignedInAccounts() {
        sAccounts.clear();
    }

    public void setShareConfig(UMShareConfig config) {
        mConfig = config;
    }

    public void release() {
    }

    /**
     * Empty here, unlike the real SDK, which delivers sign-in results through it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 取该平台的用户信息：有账号时onComplete，否则onError
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // Answers at once, on this thread, from preset accounts; the real SDK signs in through the
        // platform and answers later.
        listener.onStart(platform);
        Map<String, String> account = sAccounts.get(platform);
        if (account != null) {
            listener.onComplete(platform, ACTION_GET_INFO, new HashMap<>(account));
        } else {
            listener.onError(platform, ACTION_GET_INFO, new Throwable("未登录" + platform + "账号"));
        }
    }
}
