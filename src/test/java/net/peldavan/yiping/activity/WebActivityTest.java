/*
 * Opens the in-app web page with an address and a title in its intent. It checks how the address
 * is completed, how Back walks the page history, and what the page's JavaScript bridge does for
 * login, closing and sharing. js() calls bridge methods by reflection, as page script would, and
 * pick() chooses a platform on the latest share dialog. ShareAction.getLastShared() then shows
 * what was sent. The picture and summary reports must reach the bridge before share for the shared
 * card to carry them.
 */
package net.peldavan.yiping.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import net.peldavan.yiping.AppTestCase;
import net.peldavan.yiping.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTestCase {
    private static final String SITE = "http://www.news-site.example/";
    private static final String DEFAULT_PIC = SITE + "skin/default/images/share_logo.png";

    private WebActivity open(String url, String title) {
        Intent intent = new Intent(app(), WebActivity.class).putExtra("url", url).putExtra("title", title);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(WebActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.wb_view));
    }

    /** Calls a method of the page's JavaScript bridge, as the page script would. */
    private static void js(WebActivity activity, String name, String... args) throws Exception {
        // The bridge is the object registered under the name bindJs. Each method is looked up with
        // one String parameter per argument.
        Object bridge = web(activity).getJavascriptInterface("bindJs");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    private static void pick(int item) {
        // The share board is the most recent alert dialog, and it must be showing before an item
        // is clicked.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        shadowOf(board).clickOnItem(item);
    }

    @Test
    public void addressGetsSitePrefixAndPlatformAndBackWalksHistory() {
        // An absolute address is kept and, since it already has a query, gets &platform=android; a
        // relative one is put after SITE and gets ?platform=android.
        assertEquals("http://news.example/a?id=1&platform=android",
                web(open("http://news.example/a?id=1", "t")).getLastLoadedUrl());

        WebActivity activity = open("html/news/1.html", "t");
        ShadowWebView web = web(activity);
        assertEquals(SITE + "html/news/1.html?platform=android", web.getLastLoadedUrl());
        // a link in the page loads through the app, with the platform added
        WebView view = (WebView) activity.findViewById(R.id.wb_view);
        // The client handles the link itself, returns true and loads the link with the platform
        // added.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, SITE + "html/news/2.html"));
        assertEquals(SITE + "html/news/2.html?platform=android", web.getLastLoadedUrl());

        web.setCanGoBack(true);
        // With history, Back goes back one page, is consumed and leaves the screen open; without
        // history the go-back count stays at 1.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());

        // a row without a link opens the page with no address
        WebActivity empty = Robolectric.buildActivity(WebActivity.class, new Intent(app(), WebActivity.class)).setup().get();
        assertFalse(empty.isFinishing());
    }

    @Test
    public void bridgeLoginOpensLoginAndBCloses() throws Exception {
        WebActivity activity = open("html/news/1.html", "t");
        js(activity, "login");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // The login bridge call opens the login screen and finishes this page.
        assertTrue(activity.isFinishing());

        // A fresh page is needed, since the first one is already finishing.
        WebActivity other = open("html/news/1.html", "t");
        js(other, "b");
        assertTrue(other.isFinishing());
    }

    @Test
    public void shareToWeiboSendsTextAndImageAndOthersAWebCard() throws Exception {
        WebActivity activity = open("html/news/1.html", "标题");
        String url = SITE + "html/news/1.html?platform=android";
        js(activity, "share");
        pick(0);
        ShareAction shared = ShareAction.getLastShared();
        assertEquals(SHARE_MEDIA.SINA, shared.getPlatform());
        // Item 0 is Weibo, which gets text made of the title, the full address and a fixed suffix,
        // plus an image.
        assertEquals("标题" + url + " (分享来自@示例资讯)", shared.getText());
        // no page picture yet: the default one
        assertEquals(DEFAULT_PIC, ((UMImage) shared.getMedia()).getUrl());
        assertEquals("分享成功", lastToast());

        // the page reports its picture and summary through the bridge
        WebActivity page = open("html/news/2.html", "标题2");
        js(page, "showSource", "http://media.example/p.jpg");
        js(page, "showSmallText", "摘要");
        js(page, "share");
        // Item 1 is WeChat, which gets a web card with the address, the title, the reported
        // summary and the reported picture.
        pick(1);
        shared = ShareAction.getLastShared();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        UMWeb card = (UMWeb) shared.getMedia();
        assertEquals(SITE + "html/news/2.html?platform=android", card.getUrl());
        assertEquals("标题2", card.getTitle());
        assertEquals("摘要", card.getDescription());
        assertEquals("http://media.example/p.jpg", card.getThumb().getUrl());
        // Each share ended with a success toast, two in all.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void shareFromThePageThreadOpensTheBoardOnTheMainThread() throws Exception {
        WebActivity activity = open("html/news/1.html", "标题");
        // The bridge call runs on another thread, as page script calls do. The board only appears
        // after the main looper runs, so the dialog work is posted there.
        Thread bridge = new Thread(() -> {
            try {
                js(activity, "share");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        bridge.join();
        idleFor(0);
        pick(0);
        assertEquals(SHARE_MEDIA.SINA, ShareAction.getLastShared().getPlatform());
    }

    @Test
    public void shareAsksStorageThroughTheRationaleWhichProceeds() throws Exception {
        WebActivity activity = open("html/news/1.html", "t");
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        js(activity, "share");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // When a rationale is due, share still requests storage, with request code 1.
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }
}
