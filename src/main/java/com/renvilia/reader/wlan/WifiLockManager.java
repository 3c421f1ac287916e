/*
 * Lazily builds one shared holder of the Wi-Fi and connectivity system services plus a WifiLock,
 * and hands out its WifiManager.
 */
package com.renvilia.reader.wlan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

public final class WifiLockManager {

	private static WifiLockManager instance = null;
	private Context context = null;
	private WifiManager wifiManager = null;
	private WifiManager.WifiLock wifiLock = null;
	private ConnectivityManager connectivityManager = null;

	private WifiLockManager(final Context context) {
		super();
		if (context == null) {
			throw new NullPointerException();
		}
		this.context = context;
		this.wifiManager = (WifiManager) this.context
				.getSystemService(Context.WIFI_SERVICE);
		// The lock is only created here; nothing in this class acquires it.
		this.wifiLock = this.wifiManager
				.createWifiLock("cn.emagsoftware.wifi.WifiUtils");
		this.connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance. The first call's
	 * context is kept, and any context passed later is ignored.
	 */
	public static synchronized WifiLockManager getInstance(
			final Context context) {
		if (instance == null) {
			instance = new WifiLockManager(context);
		}
		return instance;
	}

	public WifiManager getWifiManager() {
		return wifiManager;
	}

}
