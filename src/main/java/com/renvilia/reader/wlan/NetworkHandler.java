/*
 * Runs on the monitor's background looper and reacts to message code 1, the code that
 * NetworkRegisterTask registers with the connectivity listener. For a connected network it works
 * out the current type name: "wlan" for Wi-Fi, otherwise the APN extra info. It compares that name
 * with the monitor's lastNetType and with the utility's extra info to set
 * Authenticator.wapToNetLogin and the login type. It then publishes the type through
 * CM_Utility.applyNetworkType and stores it as lastNetType. The monitor's package-private fields,
 * pendingLogin and started included, are the state shared between the two classes.
 */
package com.renvilia.reader.wlan;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.Authenticator;

class NetworkHandler extends Handler
{
	final NetworkMonitor owner;

	public NetworkHandler(NetworkMonitor owner, Looper looper)
	{
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// Only code 1 is handled; every other what value is ignored.
			case 1:
			{
				if (owner.networkUtil != null)
				{
					NetworkInfo networkinfo = owner.networkUtil.getNetworkInfo();

					if (networkinfo != null)
					{
						if (networkinfo.getState() == NetworkInfo.State.CONNECTED)
						{
							Logger.logError("jdoe_mms", "networkinfo is " + networkinfo.getReason());
							String currentNetType;

							if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI)
							{
								CM_Utility.applyNetworkType("wlan");
								currentNetType = "wlan";
							}
							else
							{
								currentNetType = networkinfo.getExtraInfo();
								// A mobile connection with no extra info leaves the switch at
								// once, so lastNetType, the applied network type and started are
								// all left unchanged for this event.
								if (currentNetType == null)
								{
									break;
								}
							}

							String extraInfo = CM_Utility.getInstance().getNetworkExtraInfo(owner.context);
							int loginType = CM_Utility.getInstance().getLoginType();

							// When the utility reports cmnet but the connection itself says cmwap,
							// cmnet wins; for example, extraInfo "CMNET" with currentNetType
							// "cmwap" becomes "cmnet".
							if ("cmnet".equalsIgnoreCase(extraInfo) && "cmwap".equalsIgnoreCase(currentNetType))
							{
								currentNetType = "cmnet";
							}

							Logger.logError("asmith ", "networkinfo loginType:--------" + loginType);

							Logger.logError("dd", "handleMessage currentNetType: " + currentNetType
									+ "#mLastNetType: " + owner.lastNetType);

							// A login deferred while the network was down is run once a named
							// connection exists. The flag is then cleared, so detection runs only
							// once per deferral.
							if (!currentNetType.equalsIgnoreCase("") && owner.pendingLogin)
							{
								Authenticator.getInstance().detectLoginType();
								owner.pendingLogin = false;
							}

							// such as wifi,cmwap,cmnet
							if ((((extraInfo.equalsIgnoreCase("cmnet") && currentNetType.equalsIgnoreCase("cmnet")) || currentNetType
									.equalsIgnoreCase("wlan"))) && owner.lastNetType.equalsIgnoreCase("cmwap"))
							{
								// Reached when leaving cmwap for cmnet or Wi-Fi. Login type 1 is
								// switched to 2 and flagged as a wap-to-net login; any other login
								// type clears the flag.
								if (loginType == 1)
								{
									Authenticator.wapToNetLogin = true;
									CM_Utility.getInstance().setLoginType(2);
								}
								else
								{
									Authenticator.wapToNetLogin = false;
								}
							}
							if (extraInfo.equalsIgnoreCase("cmwap") && currentNetType.equalsIgnoreCase("cmwap")
									&& owner.lastNetType.equalsIgnoreCase("cmnet"))
							{
								Authenticator.wapToNetLogin = false;
							}

							// Falling back from Wi-Fi to cmwap clears the wap-to-net flag, resets
							// the listen-book first-entry preference and commits it immediately.
							if (extraInfo.equalsIgnoreCase("cmwap") && currentNetType.equalsIgnoreCase("cmwap")
									&& owner.lastNetType.equalsIgnoreCase("wlan"))
							{
								Authenticator.wapToNetLogin = false;
								ReaderPreferences2.setFirstInListenbookChannel(false);
								ReaderPreferences2.commitReader();
								Logger.logError("dd", "NetworkConnectivity Authenticate.WLAN_CHANGE_WAP");
							}

							// The same preference reset and flag clearing happen when Wi-Fi gives
							// way to cmnet.
							if (extraInfo.equalsIgnoreCase("cmnet") && currentNetType.equalsIgnoreCase("cmnet")
									&& owner.lastNetType.equalsIgnoreCase("wlan"))
							{
								ReaderPreferences2.setFirstInListenbookChannel(false);
								Authenticator.wapToNetLogin = false;
								ReaderPreferences2.commitReader();
							}

							// For operator type 3, proxy settings are read from the preferred APN
							// before the new type is applied.
							if (WlanAuthManager.getOperatorType(owner.context) == 3)
							{
								owner.readProxyFromApn();
							}
							// After this step lastNetType always holds currentNetType, so the next
							// event compares against this one.
							if (owner.lastNetType != currentNetType)
							{
								owner.lastNetType = currentNetType;
							}

							CM_Utility.applyNetworkType(currentNetType);
						}
						else
						{
							// This network is not connected, but NetworkUtil still reports a
							// connection, so login detection is deferred to the next connected
							// event.
							if (NetworkUtil.isConnected(owner.context))
							{
								owner.pendingLogin = true;
							}
						}

						// started is true only for CONNECTED; DISCONNECTED and every other state
						// set it to false.
						if (networkinfo.getState() == NetworkInfo.State.CONNECTED)
						{
							owner.started = true;
						}
						else if (networkinfo.getState() == NetworkInfo.State.DISCONNECTED)
						{
							owner.started = false;
						}
						else
						{
							owner.started = false;
						}
					} // NetworkInfo from FlipListener is not null.
				} // FlipListener is not null.
			} // case 1.
	    } // handle message.
	} // NetworkHandler.
}
