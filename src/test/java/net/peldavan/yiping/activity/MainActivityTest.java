/*
 * Starts the main screen under Robolectric and checks what start-up sets on the application, how
 * the bottom tabs swap fragments, how a destroyed activity leaves the shared task list, the timed
 * back-key window, the network receiver's toasts and the storage permission request. Most tests
 * launch with setup(). Two keep the ActivityController so they can destroy the activity or reuse
 * its permission request. Fragment checks go through each fragment's getInstance(), comparing
 * against the very object the activity shows.
 */
package net.peldavan.yiping.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.peldavan.yiping.AppTestCase;
import net.peldavan.yiping.R;
import net.peldavan.yiping.control.MyApplication;
import net.peldavan.yiping.db.MLLCityDBDAO;
import net.peldavan.yiping.fragment.FirstFragment;
import net.peldavan.yiping.fragment.VideoFragment;
import net.peldavan.yiping.util.ActivityTaskManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startSetsUpTheAppAndOpensTheHomeTab() {
        MainActivity activity = launch();
        MyApplication app = MyApplication.getInstance();
        // The application singleton is the object the activity runs in, so anything start-up sets
        // on it can be read here.
        assertSame(activity.getApplication(), app);
        assertNotNull(app.gson);
        // The first key registered for Weibo is the configured app key.
        assertEquals("YOUR_SINA_APP_KEY", PlatformConfig.getKeys(SHARE_MEDIA.SINA)[0]);
        assertEquals("on", MyApplication.logSwitch);
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(ImageLoader.getInstance().isInited());
        // the picture cache on disk is kept within its size
        assertTrue(ImageLoader.getInstance().getDiskCache() instanceof LruDiskCache);
        // the user table exists and is empty
        assertNull(MLLCityDBDAO.getInstanceDao().QueryUser());
        // The home fragment, found by its tag, is the same object FirstFragment.getInstance()
        // returns, and its tab icon starts selected.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("FirstFragment");
        assertSame(FirstFragment.getInstance(), home);
        assertTrue(activity.findViewById(R.id.first_imageView).isSelected());
        // The network receiver is registered on the application, which is how the network test
        // later reaches it with a broadcast.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof MainActivity.NetStateReceiver));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The first permission asked for at start is external storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    @Test
    public void bottomTabsSwitchFragmentsByShowAndHide() {
        MainActivity activity = launch();
        activity.findViewById(R.id.type_subscription).performClick();
        // Fragment transactions are posted, so the main looper must run before the shown and
        // hidden state is checked.
        idleFor(0);
        Fragment video = VideoFragment.getInstance();
        assertTrue(video.isAdded());
        assertTrue(FirstFragment.getInstance().isHidden());
        assertTrue(activity.findViewById(R.id.subscription_imageView).isSelected());
        assertFalse(activity.findViewById(R.id.first_imageView).isSelected());
        assertEquals(activity.getResources().getColor(R.color.bottom_text_in),
                ((TextView) activity.findViewById(R.id.subscription_textView)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.bottom_text_out),
                ((TextView) activity.findViewById(R.id.first_textView)).getCurrentTextColor());

        activity.findViewById(R.id.type_first_layout).performClick();
        idleFor(0);
        assertTrue(video.isHidden());
        assertFalse(FirstFragment.getInstance().isHidden());
        // After going to the video tab and back, only two tagged fragments exist, so switching
        // shows and hides the existing fragments rather than adding a new one each time.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getTag() != null && f.getTag().endsWith("Fragment")).count());
    }

    @Test
    public void aDestroyedActivityLeavesTheTaskListWhereverItStands() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        main.destroy();
        // The private static list is read by reflection. MainActivity was set up before
        // LoginActivity, yet destroying it still takes it out and leaves the later activity in
        // place.
        List<?> tasks = (List<?>) getStatic(ActivityTaskManager.class, "mList");
        assertFalse(tasks.contains(main.get()));
        assertTrue(tasks.contains(login));
    }

    @Test
    public void firstBackPressWarnsAndTheWindowClosesAfterTwoSeconds() {
        MainActivity activity = launch();
        // the second press within the window ends the process (System.exit) and is left out here
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isExit);
        assertEquals("再按一次退出程序", lastToast());
        // The flag is still up after 1900 ms and down after 2100 ms in all, so the window closes
        // somewhere between the two, about two seconds.
        idleFor(1900);
        assertTrue(activity.isExit);
        idleFor(200);
        assertFalse(activity.isExit);
    }

    @Test
    public void networkChangesAreShownByKind() {
        MainActivity activity = launch();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each broadcast is delivered through the looper, hence idleFor(0) before reading the
        // toast; Wi-Fi, mobile and no network each give their own text.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);
        assertEquals("您已连接wifi", lastToast());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);
        assertEquals("您已连接移动网络", lastToast());
        // A null active network is reported as a disconnection.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);
        assertEquals("网络断开了连接", lastToast());
    }

    @Test
    public void storagePermissionIsAskedAndGrantedThroughTheDispatcher() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // This start-up request uses request code 0, while the web screen's share request uses 1.
        assertEquals(0, request.requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is handed to the activity directly, as the system would pass it once the
        // dialog is answered.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // once granted, a new start asks no more
        MainActivity again = launch();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }
}
