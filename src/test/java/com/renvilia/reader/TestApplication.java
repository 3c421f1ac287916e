/*
 * Sets up the device in onCreate, before any test's activity or service runs, through Robolectric
 * shadows and the app's static proxy settings.
 */
package com.renvilia.reader;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.service.http.HttpUtils;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The application every test and the start run in (robolectric.properties): the device is on
 * Wi-Fi, so the app connects directly, and its proxy setting points at this machine, so no run
 * reaches the operator proxy address the code names. Its SIM is ready and has a subscriber id.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The type is Wi-Fi with subtype 0, and the info is marked available and connected, so a
        // connectivity check finds a usable network.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Shadows.shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        // CM_Utility and HttpUtils each keep their own proxy host, so both are pointed at the
        // loopback address.
        CM_Utility.setProxyHost("127.0.0.1");
        HttpUtils.setProxyHost("127.0.0.1");
    }
}
