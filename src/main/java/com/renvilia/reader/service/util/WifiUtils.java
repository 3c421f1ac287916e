/*
 * Wraps WifiManager to connect to a scanned network. When Wifi finds a saved configuration for the
 * scan result, connect updates its key, saves it and connects to it. Otherwise it connects from
 * the scan result with the given key. An optional WifiCallBack is told when the attempt starts and
 * when it fails at once.
 */
package com.renvilia.reader.service.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.renvilia.reader.service.wlan.Wifi;
import com.renvilia.reader.wlan.WifiCallBack;

public final class WifiUtils {

	private static WifiUtils instance = null;
	private Context context = null;
	private WifiManager wifiManager = null;
	private WifiManager.WifiLock wifiLock = null;
	private ConnectivityManager connectivityManager = null;

	private WifiUtils(Context context) {
		// A null context throws NullPointerException before any system service is looked up.
		if (context == null)
			throw new NullPointerException();

		this.context = context;
		this.wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		this.wifiLock = this.wifiManager
				.createWifiLock("cn.emagsoftware.wifi.WifiUtils");
		this.connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public synchronized static WifiUtils getInstance(Context context) {
		if (instance != null)
			return instance;

		return new WifiUtils(context);
	}

	public WifiConfiguration getConfiguration(ScanResult scanResult) {
		return Wifi.getConfiguration(wifiManager, scanResult, null);
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	public boolean connect(ScanResult scanResult, String key,
			WifiCallBack wifiCallBack) {
		// Returns false without notifying the callback when Wi-Fi is off or when saving the
		// updated configuration fails.
		if (!isWifiEnabled())
			return false;

		boolean ret = false;
		WifiConfiguration oldConfiguration = getConfiguration(scanResult);
		if (oldConfiguration != null) {
			String scanKey = getScanKey(scanResult);
			Wifi.setKey(oldConfiguration, scanKey, key);
			if (!this.wifiManager.saveConfiguration())
				return false;
		}

		if (wifiCallBack != null) {
			// The callback's event types are set before onConnectStart is called.
			wifiCallBack.setEventTypes(new int[] { 6, 8 });
			wifiCallBack.onConnectStart();
		}

		if (oldConfiguration != null)
			ret = Wifi.connectToConfiguration(context, wifiManager, oldConfiguration, true);
		else
			ret = Wifi.connectToScanResult(context, wifiManager, scanResult, key, Integer.MAX_VALUE);

		// onConnectFailed fires only when the connect call itself returns false.
		if (!ret && wifiCallBack != null) {
			wifiCallBack.onConnectFailed();
		}

		return ret;
	}

	public WifiManager getWifiManager() {
		return wifiManager;
	}

	public String getScanKey(ScanResult scanResult) {
		return Wifi.getScanKey(scanResult);
	}
}
