/*
 * Saves two networks in the shadow WifiManager and disables both, then sends network-state
 * broadcasts while a created ReenableAllApsWhenNetworkStateChanged.BackgroundService is alive, and
 * counts the saved networks the shadow reports as enabled. sendState idles the main looper after
 * each broadcast so the receiver has run before any assertion. A CONNECTING state must enable both
 * networks and make the service stop itself. DISCONNECTED and SCANNING must leave both disabled
 * and the service running.
 */
package com.alretix.wifi.connecter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The background service re-enables every saved Wi-Fi network once the network state moves on. */
@RunWith(RobolectricTestRunner.class)
public class ReenableAllApsWhenNetworkStateChangedTest {

    private Context context;
    private WifiManager wifi;
    private int first;
    private int second;

    @Before
    public void saveTwoDisabledNetworks() {
        context = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // addNetwork returns the id the shadow assigns, and the two ids are kept so both networks
        // can be disabled by id.
        first = wifi.addNetwork(network("\"home\""));
        second = wifi.addNetwork(network("\"office\""));
        // Both networks start disabled, so an enabled count of two can only come from the service.
        wifi.disableNetwork(first);
        wifi.disableNetwork(second);
    }

    private static WifiConfiguration network(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        return config;
    }

    private void sendState(NetworkInfo.DetailedState state) {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Apart from the detailed state, every call builds the same extra: TYPE_WIFI, subtype 0,
        // available, and a coarse State of UNKNOWN.
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(state,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.UNKNOWN));
        context.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int enabledCount() {
        int count = 0;
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            // Reads the shadow's enabled flag for each saved network id, so the count runs from 0
            // to 2 here.
            if (shadowOf(wifi).isNetworkEnabled(config.networkId)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void connectingReenablesAllSavedNetworksOnceAndStopsTheService() {
        // Only create() runs and no start command is sent, so whatever answers the broadcast must
        // already be in place after onCreate.
        ServiceController<ReenableAllApsWhenNetworkStateChanged.BackgroundService> controller =
                Robolectric.buildService(ReenableAllApsWhenNetworkStateChanged.BackgroundService.class).create();

        sendState(NetworkInfo.DetailedState.CONNECTING);

        assertEquals(2, enabledCount());
        // enabled without disabling the others
        assertFalse(shadowOf(wifi).getLastEnabledNetwork().second);
        // isStoppedBySelf is true only once the service has called stopSelf.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void disconnectStatesLeaveTheNetworksDisabled() {
        ServiceController<ReenableAllApsWhenNetworkStateChanged.BackgroundService> controller =
                Robolectric.buildService(ReenableAllApsWhenNetworkStateChanged.BackgroundService.class).create();

        sendState(NetworkInfo.DetailedState.DISCONNECTED);
        sendState(NetworkInfo.DetailedState.SCANNING);

        // Neither state enables anything, and the service keeps running to wait for a later state.
        assertEquals(0, enabledCount());
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
    }
}
