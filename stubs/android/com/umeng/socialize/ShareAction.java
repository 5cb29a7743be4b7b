// Stand-in for the share and third-party sign-in SDK (com.umeng.socialize), written from the app's calls.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 分享：open显示分享面板（一个AlertDialog），share只记下分享的内容并回调成功。
 */
public class ShareAction {
    /**
     * 最后一次share的ShareAction
     */
    private static ShareAction sLastShared;

    private Activity mActivity;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private ShareBoardlistener mBoardListener;
    private String mText;
    private Object mMedia;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;
    private AlertDialog mBoard;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public static ShareAction getLastShared() {
        return sLastShared;
    }

    public static void clearLastShared() {
        sLastShared = null;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return mPlatform;
    }

    public String getText() {
        return mText;
    }

    /**
     * UMImage或UMWeb，没有时为null
     */
    public Object getMedia() {
        return mMedia;
    }

    /**
     * 记下分享的内容，回调开始和成功
     */
    public void share() {
        // Nothing is sent to any platform here. The content is only kept in sLastShared, and
        // onStart then onResult run at once. The Umeng SDK instead hands the content to the chosen
        // platform and reports the outcome later, which may come through onError or onCancel.
        sLastShared = this;
        if (mCallback != null) {
            mCallback.onStart(mPlatform);
            mCallback.onResult(mPlatform);
        }
    }

    /**
     * 显示分享面板，选中一项后关闭面板并回调；面板是界面，要在主线程打开。
     */
    public void open(ShareBoardConfig config) {
        // The config is ignored here and the board is a plain AlertDialog of platform names,
        // unlike the SDK's own styled share board.
        showBoard();
    }

    private void showBoard() {
        close();
        String[] names = new String[mDisplayList.length];
        for (int i = 0; i < mDisplayList.length; i++) {
            names[i] = getName(mDisplayList[i]);
        }
        mBoard = new AlertDialog.Builder(mActivity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SHARE_MEDIA platform = mDisplayList[which];
                        if (mBoardListener != null) {
                            mBoardListener.onclick(new SnsPlatform(platform, getName(platform)), platform);
                        }
                    }
                })
                .create();
        mBoard.show();
    }

    public void close() {
        if (mBoard != null && mBoard.isShowing()) {
            mBoard.dismiss();
        }
    }

    private static String getName(SHARE_MEDIA platform) {
        switch (platform) {
            case SINA:
                return "新浪微博";
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case QQ:
                return "QQ";
            default:
                return platform.toString();
        }
    }
}
