/*
 * Answers whether the device is online through many positively and negatively named checks that
 * all reduce to isNetworkAvailable, plus a check that prompts, a proxy check and a test for the
 * resident-memory service. Each call queries ConnectivityManager afresh, so nothing is cached and
 * two calls can disagree.
 */
package com.renvilia.reader.txcf.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;

/**
 * 网络状态判断. Every check reads the active network of the ConnectivityManager; the negative
 * forms (unavailable, offline, blocked, ...) are true when no network is connected.
 */
public class NetworkUtil {

	/**
	 * Fully qualified class name looked up by isMemoryResidentHidden; it must match the declared
	 * service component exactly, or the setting is hidden.
	 */
	private static final String RESIDENT_SERVICE = "com.renvilia.reader.memoryresident.ReaderResidentMemoryService";

	/** True when an active network is connected. */
	public static boolean isNetworkAvailable(Context context) {
		// A null context or a missing connectivity service counts as offline, so every negative
		// check is true for a null context.
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// getActiveNetworkInfo is null when there is no default network; a network that is present
		// but still connecting also gives false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkUnavailable(Context context) {
		return !isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isOnline(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkReady(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean checkOnline(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isDisconnected(Context context) {
		return !isNetworkAvailable(context);
	}

	public static boolean isOffline(Context context) {
		return !isNetworkAvailable(context);
	}

	public static boolean isNetworkError(Context context) {
		return !isNetworkAvailable(context);
	}

	public static boolean isNetworkBlocked(Context context) {
		return !isNetworkAvailable(context);
	}

	public static boolean isNoNetwork(Context context) {
		return !isNetworkAvailable(context);
	}

	public static boolean isUnavailable(Context context) {
		return !isNetworkAvailable(context);
	}

	public static boolean isConnectionRestricted(Context context) {
		return !isNetworkAvailable(context);
	}

	/** True when there is no network, so the caller stops and shows its error. */
	public static boolean checkNetwork(Context context) {
		return !isNetworkAvailable(context);
	}

	/** True when a network is connected; otherwise shows the "-2" error message. */
	public static boolean checkNetworkAndPrompt(Context context) {
		if (isNetworkAvailable(context)) {
			return true;
		}
		// The toast carries whatever text CM_Utility returns for code "-2" and is shown on the
		// caller's thread.
		Toast.makeText(context, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
		return false;
	}

	/** Without a network the login is skipped and the local shelf opens at once. */
	public static boolean shouldSkipLogin(Context context) {
		return !isNetworkAvailable(context);
	}

	/** Server counts are announced only while the network that brought them is up. */
	public static boolean shouldNotify(Context context) {
		return isNetworkAvailable(context);
	}

	/** True when the system routes HTTP through a proxy host. */
	public static boolean isProxyActive(Context context) {
		// Only the http.proxyHost system property is read; an empty host counts as no proxy.
		String host = System.getProperty("http.proxyHost");
		return host != null && host.length() > 0;
	}

	/** The resident-memory setting is hidden when its service is not installed with the app. */
	public static boolean isMemoryResidentHidden(Context context) {
		// The explicit intent names RESIDENT_SERVICE inside this app's own package, and
		// resolveService returns null when no such service is declared, which gives true.
		Intent intent = new Intent();
		intent.setClassName(context, RESIDENT_SERVICE);
		return context.getPackageManager().resolveService(intent, 0) == null;
	}
}
