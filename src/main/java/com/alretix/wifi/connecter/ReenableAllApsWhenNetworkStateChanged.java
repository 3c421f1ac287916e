package com.alretix.wifi.connecter;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 *  Re-enables all saved Wi-Fi networks once the Wi-Fi network state changes.
 */
public class ReenableAllApsWhenNetworkStateChanged {
    /**
     * Start a background service that would monitor wifi connection state and enable all saved Wi-Fi networks.
     */
    public static void startBackgroundService(Context context) {
        // The service stops itself after its first re-enable, so each call covers one state
        // change.
        context.startService(new Intent(context, ReenableAllApsWhenNetworkStateChanged$BackgroundService.class));
    }

    static void reenableAllNetworks(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> cfgs = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration cfg : cfgs) {
            // disableOthers is false, so each network is enabled without forcing a connection to
            // it or disabling the rest.
            wifiManager.enableNetwork(cfg.networkId, false);
        }
    }
}
