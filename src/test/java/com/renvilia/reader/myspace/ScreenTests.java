package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ContentServer;

/** Screen tests: the app pointed at the server stand-in over Wi-Fi, its threads let run, and what a window shows. */
public final class ScreenTests {
    private ScreenTests() {
    }

    /** Starts the stand-in on a free port and points the app's server setting at it. */
    public static ContentServer online() throws Exception {
        ContentServer server = ContentServer.start(0);
        CM_Utility.setTestMode(true);
        CM_Utility.setTestServerHost(server.getHost());
        CM_Utility.setTestDownloadHost(server.getHost());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return server;
    }

    /** Lets the app's threads and the main looper work until the window shows text, or millis pass. */
    public static String settle(Activity activity, String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        String shown;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            shown = texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
        } while (!shown.contains(text) && System.currentTimeMillis() < end);
        return shown;
    }

    /** The texts of the visible views under view, one a line. */
    public static StringBuilder texts(View view, StringBuilder out) {
        if (view.isShown() && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
