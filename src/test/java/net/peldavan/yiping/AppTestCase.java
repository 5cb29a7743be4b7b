package net.peldavan.yiping;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

import net.peldavan.yiping.bean.SecurityCodeBean;
import net.peldavan.yiping.db.MLLCityDBDAO;
import net.peldavan.yiping.fragment.AskFragment;
import net.peldavan.yiping.fragment.FirstFragment;
import net.peldavan.yiping.fragment.MeFragment;
import net.peldavan.yiping.fragment.VideoFragment;
import net.peldavan.yiping.util.ActivityTaskManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: one API server stand-in per JVM behind the http proxy properties, and a fresh start
 * of the app's static singletons, which outlive Robolectric's per-test application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Static, so one server serves every test in the JVM.
     */
    protected static ApiServer server;
    /** A good reply that carries no data. */
    protected static final String NO_DATA = "{\"code\":200,\"msg\":\"成功\",\"success\":1,\"data\":null}";

    @Before
    public void resetApp() throws Exception {
        // The lock makes sure test classes running at the same time start only one server.
        synchronized (AppTestCase.class) {
            if (server == null) {
                server = ApiServer.start();
            }
        }
        // The proxy is pointed at the server again before every test, so properties a test changed
        // do not carry over.
        server.useAsProxy();
        // The DAO and its database handle are both cleared, so the next getInstanceDao builds them
        // for this test's application.
        setStatic(MLLCityDBDAO.class, "instance", null);
        setStatic(MLLCityDBDAO.class, "dbInsDatabase", null);
        // Otherwise getInstance would return a fragment from an earlier test, still holding that
        // test's context.
        for (Class<?> c : new Class<?>[]{FirstFragment.class, VideoFragment.class, AskFragment.class, MeFragment.class}) {
            setStatic(c, "instance", null);
        }
        ((List<?>) getStatic(ActivityTaskManager.class, "mList")).clear();
        UMShareAPI.clearSignedInAccounts();
        ShareAction.clearLastShared();
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Runs the main looper until the condition holds; replies from the server arrive there. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The wait is capped at 20 seconds, after which the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            // The sleep gives network threads time to post their replies to the looper.
            Thread.sleep(20);
        }
        // One last pass runs whatever the reply that met the condition posted.
        ShadowLooper.idleMainLooper();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets pending requests finish (waiting the given time) and their callbacks run. */
    protected static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A step of a test that may wait on the looper. */
    protected interface Step {
        void run() throws InterruptedException;
    }

    /** Runs the step with the server unreachable, then points the app at it again. */
    protected static void withServerDown(Step step) throws InterruptedException {
        // Nothing serves port 1 on the proxy host, so every proxied request fails.
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
        try {
            step.run();
        } finally {
            // This runs in finally, so the proxy is restored even when the step fails an
            // assertion.
            server.useAsProxy();
        }
    }

    /** Scrolls the list to its last row and drags up there. */
    protected static void pullUp(RecyclerView list, View refresh) throws InterruptedException {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The drag waits until the list can scroll no further, so it counts as a pull at the
        // bottom.
        waitUntil(() -> !list.canScrollVertically(1));
        // The finger moves up by 300px.
        drag(refresh, 400, 100);
    }

    /**
     * A pull-up with the server unreachable changes nothing (afterFailure checks the rest of the
     * page), nor does one answered without items; the next one loads the next page.
     */
    protected static void failedLoadmoreIsAskedAgain(View page, int listId, int next, String call, Step afterFailure)
            throws InterruptedException {
        RecyclerView list = (RecyclerView) page.findViewById(listId);
        View refresh = page.findViewById(R.id.refreshLayout);
        int before = list.getAdapter().getItemCount();
        withServerDown(() -> {
            pullUp(list, refresh);
            // This gives the failing request time to end and its callback time to run.
            settle(1000);
        });
        assertEquals(before, list.getAdapter().getItemCount());
        afterFailure.run();
        // The next call of this kind gets a good reply with no items.
        server.replyNext(call, reply(NO_DATA));
        pullUp(list, refresh);
        settle(1000);
        assertEquals(before, list.getAdapter().getItemCount());
        pullUp(list, refresh);
        // The third pull reaches the live server and must grow the list to next rows.
        waitUntil(() -> list.getAdapter().getItemCount() == next);
    }

    /** A reply for ApiServer.replyNext. */
    protected static JsonObject reply(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    protected static int rows(View root, int listId) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        return list.getAdapter().getItemCount();
    }

    /** A vertical drag from y1 to y2 on the view, as a finger would make it. */
    protected static void drag(View view, float y1, float y2) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y1, 0));
        for (int i = 1; i <= 5; i++) {
            // Example: from 400 to 100 the moves go through 340, 280, 220, 160 and 100.
            float y = y1 + (y2 - y1) * i / 5;
            // Moves are 10 ms apart, and the up comes at 60 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y2, 0));
    }

    /** Stores a signed-in user row as a login would. */
    protected static void signIn() {
        SecurityCodeBean user = new SecurityCodeBean();
        user.userid = "1";
        user.username = "yiping01";
        user.phone = "13800138000";
        user.groupid = "1";
        user.groupname = "普通会员";
        // This writes the row through the same DAO the app reads, so screens see a signed-in user.
        MLLCityDBDAO.getInstanceDao().UpdateUser(user);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
