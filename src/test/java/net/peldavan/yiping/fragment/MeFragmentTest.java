/*
 * Checks MeFragment inside MainActivity. The signed-out layout shows its three-row menu. The
 * signed-in layout shows the username and opens three member pages in WebActivity by relative url.
 * Logout, after a confirm dialog, clears the stored user, the cookie store and the signed-in
 * layout.
 */
package net.peldavan.yiping.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.peldavan.yiping.AppTestCase;
import net.peldavan.yiping.R;
import net.peldavan.yiping.activity.MainActivity;
import net.peldavan.yiping.activity.WebActivity;
import net.peldavan.yiping.db.MLLCityDBDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.http.cookie.DbCookieStore;

import java.net.HttpCookie;
import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MeFragmentTest extends AppTestCase {

    /** Opens the me tab in MainActivity and returns the fragment's view. */
    private View openMeTab(MainActivity activity) {
        activity.findViewById(R.id.type_me_layout).performClick();
        // idleFor(0) runs pending main-thread work after the tab click, before the fragment's view
        // is read.
        idleFor(0);
        return MeFragment.getInstance().getView();
    }

    @Test
    public void signedOutViewWithTheMenuList() throws Exception {
        View me = openMeTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Signed out: only the unLoginContainer is visible, and the exit button is hidden.
        assertEquals(View.VISIBLE, me.findViewById(R.id.unLoginContainer).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.loginContainer).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.exit).getVisibility());
        waitUntil(() -> rows(me, R.id.mList) == 3);
    }

    @Test
    public void signedInViewAndMemberPages() {
        // signIn runs before the activity is built, so the fragment sees a stored user when it
        // first shows.
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = openMeTab(activity);
        assertEquals(View.VISIBLE, me.findViewById(R.id.loginContainer).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.unLoginContainer).getVisibility());
        assertEquals("yiping01", ((TextView) me.findViewById(R.id.username)).getText().toString());
        // ids and urls are paired by index. Each click must start WebActivity with that relative
        // path as its url extra.
        int[] ids = {R.id.setting, R.id.collectContainer, R.id.messageContainer};
        String[] urls = {"e/member/EditInfo/", "e/member/fava/", "e/member/msg/"};
        for (int i = 0; i < ids.length; i++) {
            me.findViewById(ids[i]).performClick();
            Intent intent = nextStarted(activity);
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(urls[i], intent.getStringExtra("url"));
        }
    }

    @Test
    public void logoutAsksThenClearsTheUserAndCookies() throws Exception {
        signIn();
        // A cookie is stored first, so the last assertion proves that logout emptied the cookie
        // store.
        DbCookieStore.INSTANCE.add(URI.create("http://api.videoapp.example/"), new HttpCookie("sid", "abc"));
        View me = openMeTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        me.findViewById(R.id.exit).performClick();
        // The exit click should have shown a confirm dialog. Nothing is cleared until its sure
        // button is pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_sure).performClick();
        // The user row is removed asynchronously, so the test waits for QueryUser to return null
        // before checking the view, the toast and the cookies.
        waitUntil(() -> MLLCityDBDAO.getInstanceDao().QueryUser() == null);
        assertEquals(View.VISIBLE, me.findViewById(R.id.unLoginContainer).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.exit).getVisibility());
        assertEquals("注销成功", lastToast());
        assertTrue(DbCookieStore.INSTANCE.getCookies().isEmpty());
    }
}
