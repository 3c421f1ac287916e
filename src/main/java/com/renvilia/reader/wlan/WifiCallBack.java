/*
 * Abstract broadcast receiver that turns Wi-Fi state, scan, network-state and signal-strength
 * broadcasts into callbacks that subclasses can override. Subclasses choose event codes through
 * setEventTypes. When a chosen code fires after the first broadcast of its kind, the receiver
 * unregisters itself before delivering the callback, which makes it a one-shot waiter. The first
 * Wi-Fi state broadcast and the first network-state broadcast are treated as initial snapshots,
 * and they are delivered only when no codes are set. Signal-strength broadcasts never reach
 * subclasses; they only update CM_Utility.busy.
 */
package com.renvilia.reader.wlan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.renvilia.reader.midlayer.CM_Utility;

import java.util.Arrays;
import java.util.List;

public abstract class WifiCallBack extends BroadcastReceiver
{
	protected Context context = null;
	/**
	 * Empty by default: nothing triggers self-unregistering, and the initial snapshots are
	 * delivered.
	 */
	protected int[] eventCodes = new int[] {};
	/**
	 * Becomes true on the first Wi-Fi state broadcast and is never reset, so only that first
	 * broadcast is handled as a snapshot.
	 */
	protected boolean stateSeen = false;
	/**
	 * Plays the same role as stateSeen for network-state broadcasts, and is shared by the
	 * connected, obtaining-IP and disconnected states.
	 */
	protected boolean connectionSeen = false;
	/**
	 * Set by the first CONNECTED event, so that code 8 waits for a second disconnect before
	 * unregistering.
	 */
	protected boolean awaitingReconnect = false;
	/**
	 * Counts disconnects after the first network-state broadcast; it is reset whenever a code-8
	 * disconnect unregisters the receiver.
	 */
	protected int disconnectCount = 0;

	public WifiCallBack(Context context)
	{
		if (context == null)
		{
			// register and unregister both go through the stored context, so a null context is
			// rejected up front.
			throw new NullPointerException();
		}

		this.context = context;

		// Keeps eventCodes sorted from the start, as binarySearch in onReceive requires.
		Arrays.sort(eventCodes);
	}

	/**
	 * Sets the event codes after which the receiver unregisters itself.
	 */
	public void setEventTypes(int[] types)
	{
		// The codes are 0 enabled, 1 enabling, 2 disabled, 3 disabling, 4 unknown, 5 scan results,
		// 6 connected, 7 obtaining IP and 8 disconnected. A sorted copy is stored, so later
		// changes to the caller's array have no effect; for example, {8, 6} is stored as {6, 8}.
		eventCodes = types.clone();
		Arrays.sort(eventCodes);
	}

	/**
	 * Called when a connection attempt starts.
	 */
	public void onConnectStart()
	{
	}

	/**
	 * Called when a connection attempt cannot be started.
	 */
	public void onConnectFailed()
	{
	}

	/**
	 * Called when Wi-Fi is enabled.
	 */
	public void onWifiEnabled()
	{
	}

	/**
	 * Called when Wi-Fi is disabling.
	 */
	public void onWifiDisabling()
	{
	}

	/**
	 * Called when Wi-Fi is enabling.
	 */
	public void onWifiEnabling()
	{
	}

	/**
	 * Called when Wi-Fi is disabled.
	 */
	public void onWifiDisabled()
	{
	}

	/**
	 * Called when Wi-Fi is in unknown state.
	 */
	public void onWifiUnknown()
	{
	}

	/**
	 * Called when a connection to an access point is established.
	 * 
	 * @param wifiInfo
	 */
	public void onConnected(WifiInfo wifiInfo)
	{
	}

	/**
	 * Called when the connection to an access point is disconnected.
	 * 
	 * @param wifiInfo
	 */
	public void onDisconnected(WifiInfo wifiInfo)
	{
	}

	/**
	 * Called while an ip address is being obtained.
	 * 
	 * @param wifiInfo
	 */
	public void onObtainingIp(WifiInfo wifiInfo)
	{
	}

	/**
	 * Called when scan results are available.
	 */
	public void onScanResults(List<ScanResult> results)
	{
	}

	public void register()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		// RSSI_CHANGED is included only to drive updateWeakSignal and has no subclass callback.
		context.registerReceiver(WifiCallBack.this, filter);
	}

	public void unregister()
	{
		context.unregisterReceiver(WifiCallBack.this);
	}

	private void updateWeakSignal(int rssi)
	{
		// -70 dBm or weaker sets busy; for example, -75 sets busy to true and -60 sets it to
		// false.
		if (rssi <= -70)
		{
			// busy
			CM_Utility.busy = true;
		}
		else
		{
			CM_Utility.busy = false;
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// Scan results and connection info are read live from the Wi-Fi manager when the broadcast
		// is handled, not from the broadcast's extras.
		WifiLockManager lockManager = WifiLockManager.getInstance(context);
		WifiManager wifiManager = lockManager.getWifiManager();

		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
		{
			// If the extra is missing, the state defaults to DISABLING.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_DISABLING);

			if (wifiState == WifiManager.WIFI_STATE_ENABLED)
			{
				// The first state broadcast is only recorded, and it reaches onWifiEnabled only
				// when no codes are set. Later broadcasts first unregister if code 0 is wanted,
				// then deliver.
				if (!stateSeen)
				{
					stateSeen = true;
					if (eventCodes.length == 0)
					{
						onWifiEnabled();
					}
				}
				else
				{
					// binarySearch returns a non-negative index only when the code is present, so
					// a result above -1 means the subclass asked for this event.
					if (Arrays.binarySearch(eventCodes, 0) > -1)
					{
						unregister();
					}
					onWifiEnabled();
				}
			}
			else if (wifiState == WifiManager.WIFI_STATE_ENABLING)
			{
				// Same snapshot rule as ENABLED, with event code 1.
				if (!stateSeen)
				{
					stateSeen = true;
					if (eventCodes.length == 0)
					{
						onWifiEnabling();
					}
				}
				else
				{
					if (Arrays.binarySearch(eventCodes, 1) > -1)
					{
						unregister();
					}
					onWifiEnabling();
				}
			}
			else if (wifiState == WifiManager.WIFI_STATE_DISABLED)
			{
				// Same snapshot rule, with event code 2.
				if (!stateSeen)
				{
					stateSeen = true;
					if (eventCodes.length == 0)
					{
						onWifiDisabled();
					}
				}
				else
				{
					if (Arrays.binarySearch(eventCodes, 2) > -1)
					{
						unregister();
					}
					onWifiDisabled();
				}
			}
			else if (wifiState == WifiManager.WIFI_STATE_DISABLING)
			{
				// Same snapshot rule, with event code 3.
				if (!stateSeen)
				{
					stateSeen = true;
					if (eventCodes.length == 0)
					{
						onWifiDisabling();
					}
				}
				else
				{
					if (Arrays.binarySearch(eventCodes, 3) > -1)
					{
						unregister();
					}
					onWifiDisabling();
				}
			}
			else if (wifiState == WifiManager.WIFI_STATE_UNKNOWN)
			{
				// Same snapshot rule, with event code 4.
				if (!stateSeen)
				{
					stateSeen = true;
					if (eventCodes.length == 0)
					{
						onWifiUnknown();
					}
				}
				else
				{
					if (Arrays.binarySearch(eventCodes, 4) > -1)
					{
						unregister();
					}
					onWifiUnknown();
				}
			}
		}
		else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
		{
			List<ScanResult> scanResults = wifiManager.getScanResults();
			// Scan results have no snapshot rule: every broadcast is delivered, and code 5
			// unregisters on the first one.
			if (Arrays.binarySearch(eventCodes, 5) > -1)
			{
				unregister();
			}
			onScanResults(scanResults);
		}
		else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
		{
			NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

			// Broadcasts about non-Wi-Fi networks are dropped and do not count as the first
			// network-state broadcast.
			if (netInfo.getType() != ConnectivityManager.TYPE_WIFI)
			{
				return;
			}

			NetworkInfo.DetailedState detailedState = netInfo.getDetailedState();
			if (detailedState == NetworkInfo.DetailedState.CONNECTED)
			{
				// Unlike the other states, the first CONNECTED is delivered whatever codes are
				// set, and it arms awaitingReconnect.
				if (!connectionSeen)
				{
					connectionSeen = true;
					awaitingReconnect = true;
					onConnected(wifiManager.getConnectionInfo());
				}
				else
				{
					if (Arrays.binarySearch(eventCodes, 6) > -1)
					{
						unregister();
					}
					onConnected(wifiManager.getConnectionInfo());
				}
			}
			else if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR)
			{
				// Obtaining IP follows the usual snapshot rule, with event code 7.
				if (!connectionSeen)
				{
					connectionSeen = true;
					if (eventCodes.length == 0)
					{
						onObtainingIp(wifiManager.getConnectionInfo());
					}
				}
				else
				{
					if (Arrays.binarySearch(eventCodes, 7) > -1)
					{
						unregister();
					}
					onObtainingIp(wifiManager.getConnectionInfo());
				}
			}
			else if (detailedState == NetworkInfo.DetailedState.DISCONNECTED)
			{
				if (!connectionSeen)
				{
					connectionSeen = true;
					if (eventCodes.length == 0)
					{
						onDisconnected(wifiManager.getConnectionInfo());
					}
				}
				else
				{
					// The counter grows before the code check, so disconnects also accumulate
					// while code 8 is not wanted.
					++disconnectCount;
					if (Arrays.binarySearch(eventCodes, 8) > -1)
					{
						// Example with code 8 set after a first CONNECTED and a count starting at
						// 0: the next disconnect makes the count 1 and is swallowed without any
						// callback; the one after makes it 2, unregisters the receiver and calls
						// onDisconnected.
						if (awaitingReconnect)
						{
							// after the first connection, only the second
							// disconnect event unregisters the receiver and
							// resets the flag and the counter
							if (disconnectCount >= 2)
							{
								awaitingReconnect = false;
								disconnectCount = 0;
								unregister();
								onDisconnected(wifiManager.getConnectionInfo());
							}
						}
						else
						{
							// Without a first CONNECTED, any disconnect after the first
							// network-state broadcast unregisters the receiver and is delivered.
							disconnectCount = 0;
							unregister();
							onDisconnected(wifiManager.getConnectionInfo());
						}
					}
					else
					{
						onDisconnected(wifiManager.getConnectionInfo());
					}
				}
			}
		}
		else if (action.equals(WifiManager.RSSI_CHANGED_ACTION))
		{
			// The RSSI comes from the current connection info, not from the broadcast's extra.
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int rssi = wifiInfo.getRssi();
			updateWeakSignal(rssi);
		}
	}
}
