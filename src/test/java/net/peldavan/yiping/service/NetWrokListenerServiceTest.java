/*
 * Binds NetWrokListenerService and checks its rebroadcasts. Each connectivity change becomes a
 * com.network.state.action broadcast whose network_state is 1 for Wi-Fi, 2 for mobile and -1 when
 * no network is active.
 */
package net.peldavan.yiping.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.peldavan.yiping.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NetWrokListenerServiceTest extends AppTestCase {

    @Test
    public void boundServiceRebroadcastsTheNetworkKind() {
        // The service is created and bound before any connectivity broadcast is sent.
        Robolectric.buildService(NetWrokListenerService.class).create().bind();
        final List<Integer> states = new ArrayList<>();
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra would be recorded as 0, which the expected list does not
                // contain.
                states.add(intent.getIntExtra("network_state", 0));
            }
        }, new IntentFilter("com.network.state.action"));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The type -1 stands for no active network: the shadow is given null network info.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, -1}) {
            shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Idling the main looper delivers both the system broadcast and the service's
            // rebroadcast, so states grows in step with each type.
            ShadowLooper.idleMainLooper();
        }
        // One entry per change, in order: Wi-Fi 1, mobile 2, none -1.
        assertEquals(Arrays.asList(1, 2, -1), states);
    }
}
