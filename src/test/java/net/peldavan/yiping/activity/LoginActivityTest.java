/*
 * Drives the login screen under Robolectric and checks what each way of signing in leaves behind:
 * whether the login button is enabled, which toast appears, whether the screen finishes, and which
 * user the local database holds afterwards. Each test builds a fresh activity with launch(), fills
 * both fields with type(), then clicks or sends an editor action and waits or asserts. user()
 * reads the stored row back through the DAO singleton, so null means nothing was saved. Tests that
 * need a particular server answer queue it with server.replyNext before acting.
 */
package net.peldavan.yiping.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.peldavan.yiping.AppTestCase;
import net.peldavan.yiping.R;
import net.peldavan.yiping.bean.SecurityCodeBean;
import net.peldavan.yiping.db.MLLCityDBDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    private LoginActivity launch() {
        // setup() carries the activity through create, start and resume, so its views and
        // listeners exist when the test touches them.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity activity, String account, String pwd) {
        ((EditText) activity.findViewById(R.id.login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.login_pwd)).setText(pwd);
    }

    private static SecurityCodeBean user() {
        return MLLCityDBDAO.getInstanceDao().QueryUser();
    }

    @Test
    public void loginByPhoneStoresTheUserAndFinishes() throws Exception {
        LoginActivity activity = launch();
        // The button starts disabled and stays disabled while either field is empty; only the
        // third pair, with both fields filled, enables it.
        assertFalse(activity.findViewById(R.id.loginBtn).isEnabled());
        type(activity, "13800138000", "");
        assertFalse(activity.findViewById(R.id.loginBtn).isEnabled());
        type(activity, "", "yp123456");
        assertFalse(activity.findViewById(R.id.loginBtn).isEnabled());
        type(activity, "13800138000", "yp123456");
        assertTrue(activity.findViewById(R.id.loginBtn).isEnabled());
        activity.findViewById(R.id.loginBtn).performClick();
        // The login answer arrives asynchronously, so the test polls for the screen to finish
        // before reading the database.
        waitUntil(activity::isFinishing);
        assertEquals("yiping01", user().username);
        assertEquals("13800138000", user().phone);
    }

    @Test
    public void doneKeySubmitsAnEmailAccount() throws Exception {
        LoginActivity activity = launch();
        type(activity, "yiping01@mail.example", "yp123456");
        ((EditText) activity.findViewById(R.id.login_pwd)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(activity::isFinishing);
        assertEquals("yiping01", user().username);
    }

    @Test
    public void noNetworkGivesAToast() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        LoginActivity activity = launch();
        type(activity, "yiping01", "yp123456");
        activity.findViewById(R.id.loginBtn).performClick();
        // With the active network reported as disconnected, the toast is already shown without any
        // wait and the screen stays open.
        assertEquals("网络不可用", lastToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStoresNoUser() throws Exception {
        LoginActivity activity = launch();
        type(activity, "yiping01", "wrong99");
        activity.findViewById(R.id.loginBtn).performClick();
        waitUntil(() -> ShadowToast.showedToast("密码错误"));
        // A rejected password saves no user row and keeps the screen open.
        assertNull(user());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void repliesWithoutAUserStoreNoneAndLeaveNoLoginOpen() throws Exception {
        // a password login answered without data: the error shows, the screen stays
        server.replyNext("user,login,login", reply(
                "{\"code\":200,\"msg\":\"登录失败\",\"success\":1,\"data\":null}"));
        LoginActivity activity = launch();
        type(activity, "yiping01", "yp123456");
        activity.findViewById(R.id.loginBtn).performClick();
        waitUntil(() -> ShadowToast.showedToast("登录失败"));
        assertFalse(activity.isFinishing());

        // a Weibo login answered with an empty user list closes the screen without an error
        UMShareAPI.setSignedInAccount(SHARE_MEDIA.SINA, "wb1", "微博1", "http://media.example/wb.jpg");
        // The key picks the request that the queued reply answers, here the Weibo login rather
        // than the password login.
        server.replyNext("user,login,weiBo", reply(
                "{\"code\":200,\"msg\":\"成功\",\"success\":1,\"data\":{\"userInfo\":[]}}"));
        LoginActivity third = launch();
        third.findViewById(R.id.sinaLogin).performClick();
        waitUntil(third::isFinishing);
        // The whole test shows a single toast, the failure from the first half, so the Weibo path
        // showed none.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(user());
    }

    @Test
    public void forgottenPasswordAndRegisterLinks() {
        LoginActivity activity = launch();
        activity.findViewById(R.id.forgetpwd).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("e/member/GetpPassword", intent.getStringExtra("url"));
        activity.findViewById(R.id.regist).performClick();
        assertEquals(RegistActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Opening registration also finishes the login screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weiboAndWechatLoginStoreTheUser() throws Exception {
        // Adding 100000 to nextInt(900000) gives a six-digit suffix from 100000 to 999999 (42
        // gives 100042), so each run uses names unlikely to match an earlier user.
        String id = String.valueOf(100000 + new Random().nextInt(900000));
        UMShareAPI.setSignedInAccount(SHARE_MEDIA.SINA, "wb" + id, "微博" + id, "http://media.example/wb.jpg");
        UMShareAPI.setSignedInAccount(SHARE_MEDIA.WEIXIN, "wx" + id, "微信" + id, "http://media.example/wx.jpg");
        LoginActivity activity = launch();
        activity.findViewById(R.id.sinaLogin).performClick();
        waitUntil(() -> user() != null);
        assertEquals("微博" + id, user().username);
        assertTrue(activity.isFinishing());

        // A second screen signs in through WeChat, and the stored username changes to the WeChat
        // name, so the new login replaces the Weibo one.
        launch().findViewById(R.id.wechatLogin).performClick();
        waitUntil(() -> ("微信" + id).equals(user().username));
    }

    @Test
    public void thirdPartyLoginWithoutAnAccountShowsTheError() {
        LoginActivity activity = launch();
        activity.findViewById(R.id.sinaLogin).performClick();
        // No account was signed in through the share API in this test, so the third-party login
        // fails with an error toast and stores nothing.
        assertTrue(lastToast().startsWith("错误！"));
        assertNull(user());
        assertFalse(activity.isFinishing());
    }
}
