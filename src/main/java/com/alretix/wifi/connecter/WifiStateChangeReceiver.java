/*
 * Handles Wi-Fi network state broadcasts for BackgroundService by reading the detailed state from
 * the intent's network info. On a qualifying state it uses the service's shared stateHandled flag
 * so that the re-enable runs at most once before the service stops itself.
 */
package com.alretix.wifi.connecter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

class WifiStateChangeReceiver extends BroadcastReceiver {
	final ReenableAllApsWhenNetworkStateChanged.BackgroundService service;
	WifiStateChangeReceiver(ReenableAllApsWhenNetworkStateChanged.BackgroundService service) {
		this.service = service;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())){
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo.DetailedState state = info.getDetailedState();

			// on the first state other than disconnected, disconnecting or scanning, re-enable all saved networks once and stop
            switch (state) {
				case DISCONNECTED:
				case DISCONNECTING:
				case SCANNING:
                    break;
				default:
					if (!service.stateHandled) {
						// The flag is set before the work, so a broadcast arriving before the
						// service is destroyed does nothing.
						service.stateHandled = true;
						ReenableAllApsWhenNetworkStateChanged.reenableAllNetworks(context);
						service.stopSelf();
                    }
			}
        }
    }
}
