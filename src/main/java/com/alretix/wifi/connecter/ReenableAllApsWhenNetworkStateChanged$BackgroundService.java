package com.alretix.wifi.connecter;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class ReenableAllApsWhenNetworkStateChanged$BackgroundService extends Service {
	/**
	 * Set once the receiver has acted, so repeated broadcasts before the service stops do nothing.
	 */
	boolean         stateHandled;

	
	private BroadcastReceiver receiver = new WifiStateChangeReceiver(this);
	private IntentFilter filter;

	@Override
	public IBinder onBind(Intent intent){
		// Only started, never bound.
		return null;
	}

	@Override
	public void onCreate(){
		super.onCreate();

		// Reset for each new instance. The receiver registered here is unregistered in onDestroy.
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
