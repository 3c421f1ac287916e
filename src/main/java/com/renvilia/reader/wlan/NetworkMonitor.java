/*
 * Keeps one process-wide monitor that watches connectivity through two channels. The first is a
 * NetworkConnectivityListener that posts state messages to a NetworkHandler running on its own
 * HandlerThread; the second is a NetworkConnectivityCallback broadcast receiver. Construction
 * creates the thread, handler and listener, posts NetworkRegisterTask to do the registration on
 * the handler's thread, and then registers the callback. The package-private fields are the state
 * that NetworkHandler reads and writes on each event. release() stops listening and drops the
 * instance, so the next getInstance builds a fresh one.
 */
package com.renvilia.reader.wlan;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkConnectivityListener;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.renvilia.reader.midlayer.CM_Utility;

public class NetworkMonitor
{
	NetworkConnectivityListener networkUtil;
	private HandlerThread handlerThread;
	NetworkHandler handler;
	private NetworkConnectivityCallback stateListener;
	/**
	 * Content URI queried by readProxyFromApn.
	 */
	public static final Uri preferredApnUri = Uri.parse("content://telephony/carriers/preferapn");
	private ConnectivityManager connectivityManager;
	Context context = null;
	/**
	 * Starts empty, so the first connected event never matches any cmwap, cmnet or wlan transition
	 * check in NetworkHandler.
	 */
	String lastNetType = "";
	private static NetworkMonitor instance = null;
	/**
	 * Set by NetworkHandler; stopListening unregisters anything only while this is true.
	 */
	boolean started = false;
	/**
	 * Set by NetworkHandler when login detection has to wait for a connected event.
	 */
	boolean pendingLogin = false;

	private NetworkMonitor(Context context)
	{
		this.context = context;
		initialize();
		startListening();
	}

	/**
	 * Returns the singleton instance of this class. A new instance is created if the previous instance is null.
	 * 
	 * @param context
	 * @return NetworkMonitor
	 */
	public synchronized static NetworkMonitor getInstance(Context context)
	{
		if (instance == null)
		{
			// The first caller's context is kept for the lifetime of the instance; contexts passed
			// in later calls are ignored.
			instance = new NetworkMonitor(context);
		}

		return instance;
	}

	public synchronized static void release()
	{
		if (instance != null)
		{
			instance.stopListening();
			instance = null;
		}
	}

	private void startListening()
	{
		if (stateListener == null)
		{
			stateListener = new NetworkConnectivityCallback(this, context);
		}

		stateListener.register();
	}

	private synchronized void initialize()
	{
		if (connectivityManager == null)
		{
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		if (handler == null)
		{
			handlerThread = new HandlerThread("NetworkListener");
			handlerThread.start();

			Looper looper = handlerThread.getLooper();
			handler = new NetworkHandler(this, looper);

		}

		if (networkUtil == null)
		{
			networkUtil = new NetworkConnectivityListener();
		}

		// Registration runs later on the background thread through the handler, after initialize
		// has returned.
		handler.post(new NetworkRegisterTask(this));
	}

	private synchronized void stopListening()
	{
		if (started)
		{
			if (connectivityManager != null)
			{
			}
			if (networkUtil != null)
			{
				networkUtil.unregisterHandler(handler);
				networkUtil.stopListening();
			}
			if (stateListener != null)
			{
				stateListener.unregister();
			}
		}
	}

	final void readProxyFromApn()
	{
		try
		{
			Cursor cursor = context.getContentResolver().query(preferredApnUri, null, null, null, null);
			if (null != cursor)
			{
				// Only the first row is read; a null or empty user column skips the proxy check
				// entirely.
				cursor.moveToFirst();
				String user = cursor.getString(cursor.getColumnIndex("user"));
				if (!TextUtils.isEmpty(user))
				{
					Log.i("", "=====================>代理"
							+ cursor.getString(cursor.getColumnIndex("proxy")));
					// When the proxy column equals this value, the utility's proxy host is set to
					// the same value.
					if (cursor.getString(cursor.getColumnIndex("proxy")).equals("10.0.0.200"))
					{
						CM_Utility.setProxyHost("10.0.0.200");
					}
					if (user.startsWith("ctwap"))
					{
						Log.i("", "=====================>电信wap网络");
					}
					else if (user.startsWith("ctnet"))
					{
					}
				}
			}
			cursor.close();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		stopListening();
		instance = null; // set to initial value
		super.finalize();
	}
}
