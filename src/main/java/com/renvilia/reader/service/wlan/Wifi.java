/*
 * Works with WifiManager in three steps. getScanKey classifies a ScanResult's security by
 * substring. setKey fills a WifiConfiguration's key management and key for that class.
 * connectToConfiguration adds or updates the configuration and enables it. connectToScanResult
 * chains these steps for a new configuration, and getConfiguration looks up a saved configuration
 * by quoted SSID.
 */
package com.renvilia.reader.service.wlan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.alretix.wifi.connecter.ReenableAllApsWhenNetworkStateChanged;

import java.util.List;

/**
 * Wi-Fi configuration helpers for WifiUtils: finds the saved configuration of a scanned network,
 * sets its key and connects to it.
 */
public class Wifi {

	static final String OPEN = "Open";
	static final String WEP = "WEP";
	static final String PSK = "PSK";
	static final String EAP = "EAP";

	/**
	 * The security of a scanned network, read from its capabilities.
	 */
	public static String getScanKey(ScanResult scanResult) {
		String cap = scanResult.capabilities;
		if (cap == null) {
			return OPEN;
		}
		// The checks run WEP, then PSK, then EAP, so the first match wins. For example,
		// "[WPA2-PSK][WPA2-EAP]" counts as PSK, and "[ESS]" matches nothing and is OPEN.
		if (cap.contains(WEP)) {
			return WEP;
		}
		if (cap.contains(PSK)) {
			return PSK;
		}
		if (cap.contains(EAP)) {
			return EAP;
		}
		return OPEN;
	}

	/**
	 * Configured SSIDs and keys are kept in double quotes. For example, home becomes "home", which
	 * is the form compared against config.SSID.
	 */
	private static String quoted(String text) {
		return "\"" + text + "\"";
	}

	/**
	 * The saved configuration with the network's SSID (and security, when given), or null.
	 */
	public static WifiConfiguration getConfiguration(WifiManager wifiManager, ScanResult scanResult,
			String scanKey) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null) {
			return null;
		}
		String ssid = quoted(scanResult.SSID);
		for (WifiConfiguration config : configs) {
			// The security test compares scanKey with the scan result's own class, not with the
			// saved config. For a given scan result it either passes for every config or for none.
			// The first config in list order with the quoted SSID is returned.
			if (ssid.equals(config.SSID) && (scanKey == null || scanKey.equals(getScanKey(scanResult)))) {
				return config;
			}
		}
		return null;
	}

	public static void setKey(WifiConfiguration config, String scanKey, String key) {
		// Clearing first ensures a reused config keeps no earlier key-management bit. WEP and open
		// networks both end with NONE and differ only in wepKeys.
		config.allowedKeyManagement.clear();
		if (WEP.equals(scanKey)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			// A null key leaves any existing key fields untouched.
			if (key != null) {
				config.wepKeys[0] = quoted(key);
				config.wepTxKeyIndex = 0;
			}
		} else if (PSK.equals(scanKey)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			if (key != null) {
				config.preSharedKey = quoted(key);
			}
		} else if (EAP.equals(scanKey)) {
			// Only the key-management bit is set here. No EAP credentials are written.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
	}

	public static boolean connectToConfiguration(Context context, WifiManager wifiManager,
			WifiConfiguration config, boolean reassociate) {
		int networkId = config.networkId;
		// -1 marks a configuration that has not been saved yet, which is what connectToScanResult
		// sets. addNetwork and updateNetwork also return -1 on failure, which makes this method
		// return false.
		if (networkId == -1) {
			networkId = wifiManager.addNetwork(config);
		} else {
			networkId = wifiManager.updateNetwork(config);
		}
		if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
			return false;
		}
		// enableNetwork(id, true) disables the other saved networks: they come back once the
		// state changes.
		ReenableAllApsWhenNetworkStateChanged.startBackgroundService(context);
		// reassociate reconnects even when already associated, while reconnect only acts when
		// disconnected. The boolean result is that call's result.
		return reassociate ? wifiManager.reassociate() : wifiManager.reconnect();
	}

	public static boolean connectToScanResult(Context context, WifiManager wifiManager,
			ScanResult scanResult, String key, int priority) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = quoted(scanResult.SSID);
		config.BSSID = scanResult.BSSID;
		// The new config's priority and BSSID are set before setKey, and then networkId is forced
		// to -1 so that connectToConfiguration adds it.
		config.priority = priority;
		setKey(config, getScanKey(scanResult), key);
		config.networkId = -1;
		return connectToConfiguration(context, wifiManager, config, false);
	}
}
