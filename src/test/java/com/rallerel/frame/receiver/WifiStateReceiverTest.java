/*
 * Registers the test as an EventBus subscriber and a WifiStateReceiver for connectivity
 * broadcasts. It then sends four broadcasts with the active network set to wifi, wifi, mobile and
 * none. Each broadcast is delivered by idling the main looper. Only three posts are expected: the
 * repeated wifi state is dropped, and a link speed appears only for wifi.
 */
package com.rallerel.frame.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.rallerel.frame.entity.NetworkEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiStateReceiverTest {

    /**
     * Event text in arrival order. Its toString forms the expected string.
     */
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onNetwork(NetworkEntity entity) {
        // Appends the link speed only when the entity carries one. The receiver supplies the unit,
        // as in "WIFI 72Mbps".
        posted.add(entity.state + (entity.wifiLinkSpeed == null ? "" : " " + entity.wifiLinkSpeed));
    }

    @After
    public void tearDown() {
        // Removes this instance from the shared default bus so it does not receive posts from
        // later tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void postsTheNetworkOnlyWhenItChanges() {
        Application app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        app.registerReceiver(new WifiStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setLinkSpeed(72);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // -1 stands for no active network and is mapped to null below.
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, -1};
        for (int type : types) {
            shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
        }
        // The two wifi broadcasts produce one post, because the second does not change the
        // network.
        assertEquals("[WIFI 72Mbps, MOBILE, NONE]", posted.toString());
    }
}
