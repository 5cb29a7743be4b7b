/*
 * Shows a web page in a WebView, sends page data back to Java through a JavaScript bridge, and
 * shares the page through a share board. The start URL from the intent gets a platform=android
 * query parameter, plus a fixed site prefix when it lacks "http". Each link the page follows is
 * rewritten the same way and reloaded through loadUrl. After each page finishes, injected script
 * reports the src and alt of the title_img element to the bridge, which stores them in titlePic
 * and smalltext, and the Chrome client keeps title in step with the page title.
 */
package net.peldavan.yiping.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;

import net.peldavan.yiping.R;
import net.peldavan.yiping.util.NetWorkUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class WebActivity extends BaseActivity {

    /**
     * Intent extra key for the page address. The title, titlePic and smalltext extras are read
     * under their own literal names.
     */
    public final String URLKEY = "url";

    private WebView wb_view;
    private ProgressBar webProgressBar;
    private String source_url;
    private String title;
    private String titlePic;
    private String smalltext;
    /**
     * 自定义的ShareAction
     */
    private ShareAction mShareAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Intent intent = getIntent();
        String url = intent.getStringExtra(URLKEY);
        // A null url skips the suffix. For example, "a?id=3" becomes "a?id=3&platform=android" and
        // "page.html" becomes "page.html?platform=android".
        if (url != null) {
            if (url.indexOf("?") >= 0) {
                url = url + "&platform=android";
            } else {
                url = url + "?platform=android";
            }
        }
        title = intent.getStringExtra("title");
        titlePic = intent.getStringExtra("titlePic");

        smalltext = intent.getStringExtra("smalltext");

        // This is a substring test, so any address containing "http" anywhere is used as it is,
        // and all others get the site prefix. A null url leaves source_url null.
        if (url != null && !url.contains("http")) {
            source_url = "http://www.news-site.example/" + url;
        } else {
            source_url = url;
        }
        Log.d("tag", "WebActivity里面的source_url=" + source_url);
        wb_view = (WebView) findViewById(R.id.wb_view);
        webProgressBar = (ProgressBar) findViewById(R.id.web_progressBar);
        WebSettings settings = wb_view.getSettings();
        // 支持缩放
        settings.setSupportZoom(true);
        // 显示缩放按钮
        settings.setBuiltInZoomControls(true);
        // 使webview允许执行js脚本
        settings.setJavaScriptEnabled(true);
        // 以概览的模式加载网页
        settings.setLoadWithOverviewMode(true);
        // 任何情况下都不要使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置此属性，可任意比例缩放
        settings.setUseWideViewPort(true);
        // 开启应用缓存
        settings.setAppCacheEnabled(true);
        // 开启DOM storage API功能
        settings.setDomStorageEnabled(true);
        // 开启database storage API功能
        settings.setDatabaseEnabled(true);

        // Every navigation is intercepted, so links open inside this WebView and each target gains
        // the platform parameter. source_url is overwritten, so sharing always uses the last
        // followed link. A null url reloads the previous source_url.
        wb_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    if (url.indexOf("?") >= 0) {
                        source_url = url + "&platform=android";
                    } else {
                        source_url = url + "?platform=android";
                    }
                }
                loadUrl(source_url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both scripts read the element with id title_img and reach the bridge's
                // showSource and showSmallText, replacing the values that came from the intent. If
                // the page has no such element, the script throws inside the page and the fields
                // keep their earlier values.
                view.loadUrl("javascript:window.bindJs.showSource(document.getElementById('title_img').src);");
                view.loadUrl("javascript:window.bindJs.showSmallText(document.getElementById('title_img').alt);");
            }

        });

        // This name must match the bindJs prefix used in the injected scripts and in page script.
        wb_view.addJavascriptInterface(new JavaScriptInterface(), "bindJs");
        wb_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows the bar again and updates its
                // progress, so the next page load brings it back.
                if (newProgress == 100) {
                    // 网页加载完成
                    webProgressBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    if (webProgressBar.getVisibility() == View.GONE) {
                        webProgressBar.setVisibility(View.VISIBLE);
                    }
                    webProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Overwrites the intent's title, so shares use the title of the page currently
                // shown.
                WebActivity.this.title = title;
                super.onReceivedTitle(view, title);
            }


        });

        // 加载一个网页
        loadUrl(source_url);

         /*增加自定义按钮的分享面板*/
        UMShareListener mShareListener = new CustomShareListener(this);
        // The board is built once here and only opened later by the bridge. Each platform click
        // then builds a fresh ShareAction using the field values current at that moment.
        mShareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        switch (share_media) {

                            // This entry shares text plus an image rather than a web card, joining
                            // title and URL with a fixed suffix. Both branches fall back to a
                            // default logo URL when titlePic is empty and write that URL back into
                            // titlePic.
                            case SINA:
                                /*图片为空时使用默认图片*/
                                if (TextUtils.isEmpty(titlePic)) {
                                    titlePic = "http://www.news-site.example/skin/default/images/share_logo.png";
                                }
                                new ShareAction(WebActivity.this)
                                        .withText(title + source_url + " (分享来自@示例资讯)")
                                        .withMedia(new UMImage(WebActivity.this, titlePic))
                                        .setPlatform(share_media).setCallback(mShareListener).share();
                                break;
                            default:
                                /*其他分享平台*/
                                UMWeb web = new UMWeb(source_url);
                                web.setTitle(title);//标题
                                web.setDescription(smalltext);//描述
                                if (TextUtils.isEmpty(titlePic)) {
                                    titlePic = "http://www.news-site.example/skin/default/images/share_logo.png";
                                }
                                web.setThumb(new UMImage(WebActivity.this, titlePic));  //缩略图
                                new ShareAction(WebActivity.this).withMedia(web)
                                        .setPlatform(share_media)
                                        .setCallback(mShareListener)
                                        .share();
                                break;
                        }
                    }
                });
    }

    /**
     * 首先判断是否有网络的连接
     */
    private void loadUrl(String source_url) {
        // Being offline only produces a toast; the load is still attempted.
        boolean hasConnected = NetWorkUtils.isConnected(getApplicationContext());
        if (!hasConnected) {
            Toast.makeText(getApplicationContext(), "没有网络连接，请检查您的网络设置", Toast.LENGTH_SHORT).show();
        }
        wb_view.loadUrl(source_url);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** attention to this below ,must add this**/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the UMShareAPI.get(this) calls above, and run after the activity's own
        // teardown.
        UMShareAPI.get(this).release();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes an open share board when the configuration changes.
        mShareAction.close();

    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showStorage() {

    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showRationaleForStoreage(PermissionRequest request) {
        // The rationale step shows nothing to the user and goes straight to the system request.
        request.proceed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher matches its own request code and calls showStorage when the permission is
        // granted.
        WebActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first, and falls through to default handling only
        // when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wb_view.canGoBack()) {
            wb_view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bridge methods exposed to page script as bindJs. login and b call activity methods directly
     * from the bridge thread, while share posts its work to the UI thread.
     */
    private class JavaScriptInterface {
        //在Js那里会写bindJs.b();代表调用这个方法。
        @JavascriptInterface
        public void b() {
            finish();
        }

        @JavascriptInterface
        public void share() {
            // 桥接方法在 WebView 的线程上调用，分享面板要在主线程打开
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The permission check is started, but the board opens straight after without
                    // waiting for its outcome.
                    WebActivityPermissionsDispatcher.showStorageWithPermissionCheck(WebActivity.this);
                    ShareBoardConfig config = new ShareBoardConfig();
                    config.setIndicatorVisibility(false);
                    mShareAction.open(config);
                }
            });

        }

        @JavascriptInterface
        public void login() {
            startActivity(new Intent(WebActivity.this, LoginActivity.class));
            finish();
        }

        @JavascriptInterface
        public void showSource(String img) {
            // An empty value stored here is replaced by the default logo when a share is made.
            titlePic = img;
        }

        @JavascriptInterface
        public void showSmallText(String smalltext) {
            WebActivity.this.smalltext = smalltext;
        }

    }


    /**
     * Static and holding a weak reference, so a pending share callback does not keep the activity
     * alive. mActivity.get() may therefore return null.
     */
    private static class CustomShareListener implements UMShareListener {


        private WeakReference<WebActivity> mActivity;

        private CustomShareListener(WebActivity activity) {
            mActivity = new WeakReference<WebActivity>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(mActivity.get(), "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity.get(), platform + " 分享失败" + ",t.getMessage()=" + t.getMessage(), Toast.LENGTH_SHORT).show();
            if (t != null) {
                com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }


}
