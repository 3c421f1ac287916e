/*
 * Starts a service that waits for Wi-Fi network state broadcasts and then enables every saved
 * Wi-Fi configuration. startBackgroundService launches BackgroundService. Its onCreate clears
 * stateHandled and registers a WifiStateChangeReceiver for the state-change action. The receiver
 * checks and sets that flag, calls reenableAllNetworks once and stops the service. onDestroy then
 * unregisters the receiver.
 */
package com.alretix.wifi.connecter;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.util.List;

/**
 *  Re-enables all saved Wi-Fi networks once the Wi-Fi network state changes.
 */
public class ReenableAllApsWhenNetworkStateChanged {
    /**
     * Start a background service that would monitor wifi connection state and enable all saved Wi-Fi networks.
     */
    public static void startBackgroundService(Context context) {
        context.startService(new Intent(context, BackgroundService.class));
    }

    static void reenableAllNetworks(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> cfgs = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration cfg : cfgs) {
            // Passing false enables each network without disabling the others, so every saved
            // network becomes eligible for connection again.
            wifiManager.enableNetwork(cfg.networkId, false);
        }
    }

    public static class BackgroundService extends Service {
    	boolean         stateHandled;

	
    	private BroadcastReceiver receiver = new WifiStateChangeReceiver(this);
    	private IntentFilter filter;

    	@Override
    	public IBinder onBind(Intent intent){
    		return null;
    	}

    	@Override
    	public void onCreate(){
    		super.onCreate();

    		stateHandled = false;
    		filter = new IntentFilter("android.net.wifi.STATE_CHANGE");
    		registerReceiver(receiver, filter);
    	}

    	@Override
    	public void onDestroy(){
    		super.onDestroy();
            unregisterReceiver(receiver);
        }
    }
}
