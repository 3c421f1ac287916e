/*
 * Reports whether no network is connected, by handing the call to NetworkUtil.isNoNetwork.
 */
package com.renvilia.reader.txcf.common;

import android.content.Context;

/**
 * The check of NetworkUtil under the name the comment screens use.
 */
public class NetworkChecker {

	public static boolean isNoNetwork(Context context) {
		return NetworkUtil.isNoNetwork(context);
	}
}
