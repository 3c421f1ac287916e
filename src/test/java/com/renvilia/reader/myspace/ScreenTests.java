package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.login.WLanLogin;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ContentServer;

/** Screen tests: the app pointed at the server stand-in over Wi-Fi, its threads let run, and what a window shows. */
public final class ScreenTests {
    private ScreenTests() {
    }

    /** The stand-in and the app's request service, running while a test is online. */
    public static final class Online implements AutoCloseable {
        final ContentServer server;
        /** The splash screen, which holds the local shelf and the channel navigation. */
        public final Loading loading;
        private final ServiceController<CM_Utility> service;

        Online(ContentServer server, Loading loading, ServiceController<CM_Utility> service) {
            this.server = server;
            this.loading = loading;
            this.service = service;
        }

        @Override
        public void close() {
            service.destroy();
            server.stop();
        }
    }

    /**
     * Starts the stand-in on a free port, points the app's server setting at it over Wi-Fi, and
     * starts the app's session as the splash screen does, with its request service.
     */
    public static Online online() throws Exception {
        ContentServer server = ContentServer.start(0);
        CM_Utility.setTestMode(true);
        CM_Utility.setTestServerHost(server.getHost());
        CM_Utility.setTestDownloadHost(server.getHost());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Loading loading = Robolectric.buildActivity(Loading.class).create().get();
        return new Online(server, loading, Robolectric.buildService(CM_Utility.class).create());
    }

    /**
     * Signs in as a reader does: the login screen that LoginManager opens, the account typed in,
     * the login button tapped; waits for the server's session token.
     */
    public static void signIn(String account, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WLanLogin.class);
        WLanLogin login = Robolectric.buildActivity(WLanLogin.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.usernametext)).setText(account);
        ((EditText) login.findViewById(R.id.passwordtext)).setText(password);
        login.findViewById(R.id.savelogin).performClick();
        long end = System.currentTimeMillis() + 5000;
        while ((CM_Utility.getTokenId() == null || CM_Utility.getTokenId().isEmpty()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        settle(login, "\u0000", 500);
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
