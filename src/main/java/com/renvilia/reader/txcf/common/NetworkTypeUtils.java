/*
 * Reads the network type code from ErrorDialog and tests it for the cmwap case.
 */
package com.renvilia.reader.txcf.common;

import android.content.Context;

import com.renvilia.reader.myspace.ErrorDialog;

/**
 * 网络类型. The codes are those of ErrorDialog.getNetworkType: -1 no network, 0 not connected,
 * 1 Wi-Fi, 2 cmnet, 3 cmwap, 4 3gwap, 5 3gnet, 100 other.
 */
public class NetworkTypeUtils {

	public static int getNetworkType(Context context) {
		return ErrorDialog.getNetworkType(context);
	}

	/**
	 * Code 3 is cmwap in the table above; every other code, including -1, gives false.
	 */
	public static boolean isCmwapNetwork(Context context) {
		return getNetworkType(context) == 3;
	}
}
