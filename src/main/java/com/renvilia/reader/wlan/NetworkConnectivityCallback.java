/*
 * Reacts to Wi-Fi state events for a NetworkMonitor; only a completed connection does real work,
 * and the other events just log. On connect it reads the login type from CM_Utility and the
 * monitor's lastNetType. Coming from "cmwap" with login type 1, it raises
 * Authenticator.wapToNetLogin, moves the login type to 2 and records "wlan"; in every other case
 * it clears that flag.
 */
package com.renvilia.reader.wlan;

import android.content.Context;
import android.net.wifi.WifiInfo;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.login.Authenticator;

import java.util.List;

/**
 * 回调类
 */
class NetworkConnectivityCallback extends WifiCallBack {

	/**
	 * Shared monitor whose lastNetType onConnected both reads and rewrites.
	 */
	final NetworkMonitor owner;

	public NetworkConnectivityCallback(final NetworkMonitor owner,
			final Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public void onConnected(WifiInfo wifiInfo) {
		Logger.logError("dd", "NetworkConnectivity onNetworkConnected");
		int loginType = CM_Utility.getInstance().getLoginType();
		// lastNetType is the receiver of equals, so it must be non-null here or a
		// NullPointerException escapes the callback.
		if(this.owner.lastNetType.equals("cmwap") && loginType == 1)
		{
			Authenticator.wapToNetLogin=true;
			CM_Utility.getInstance().setLoginType(2);
			// Recording "wlan" makes a second onConnected take the else branch, which clears the
			// flag instead of switching again.
			this.owner.lastNetType = "wlan";
		}
		else{
			Authenticator.wapToNetLogin=false;
		}
	}

	@Override
	public void onDisconnected(WifiInfo wifiInfo) {
		Logger.logError("dd", "NetworkConnectivity onNetworkDisconnected");

	}

	@Override
	public void onObtainingIp(WifiInfo wifiInfo) {
		Logger.logError("dd", "NetworkConnectivity onNetworkObtainingIp");
	}

	@Override
	public void onScanResults(List wifiList) {
		Logger.logError("dd", "NetworkConnectivity onScanResults");
	}

	@Override
	public void onWifiDisabled() {
		Logger.logError("dd", "NetworkConnectivity onWifiDisabled");
	}

	@Override
	public void onWifiDisabling() {
		Logger.logError("dd", "NetworkConnectivity onWifiDisabling");
	}

	@Override
	public void onWifiEnabled() {
		Logger.logError("dd", "NetworkConnectivity onWifiEnabled");
	}

	@Override
	public void onWifiEnabling() {
		Logger.logError("dd", "NetworkConnectivity onWifiEnabling");
	}

	@Override
	public void onWifiUnknown() {
	}
}
