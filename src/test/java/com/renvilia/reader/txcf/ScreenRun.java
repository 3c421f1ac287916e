package com.renvilia.reader.txcf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenTaskQueue;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.txcf.login.WLanLogin;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ContentServer;

/** Screen tests' setting: the server stand-in, the app pointed at it over Wi-Fi, and what a screen shows. */
public final class ScreenRun {
    private static ServiceController<CM_Utility> service;

    private ScreenRun() {
    }

    /**
     * Starts the stand-in on a free port and the app's session on it as the splash screen does:
     * the session with the request service it starts, the server and download hosts pointed at the
     * stand-in, Wi-Fi as the network, and the sign-in, waited for until the app is online.
     */
    public static ContentServer startServer() throws Exception {
        ContentServer server = ContentServer.start(0);
        LocalLoginUtil session = LocalLoginUtil.getInstance(Robolectric.buildActivity(Loading.class).get());
        service = Robolectric.buildService(CM_Utility.class).create();
        CM_Utility.setTestMode(true);
        CM_Utility.setTestServerHost(server.getHost());
        CM_Utility.setTestDownloadHost(server.getHost());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CM_Utility.setSessionId(null);
        // this process's id as the session start records it (once a process, LocalLoginUtil); an
        // earlier test's preferences are gone, and the screens check it on resume
        ReaderPreferences2.loadPreferences(RuntimeEnvironment.getApplication());
        ReaderPreferences2.setMyProgressId(android.os.Process.myPid());
        ReaderPreferences2.commitReader();
        session.resumeLogin();
        long end = System.currentTimeMillis() + 6000;
        while ((ReaderPreferences2.isOffline() || CM_Utility.getTokenId().isEmpty() || Authenticator.loginPending)
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return server;
    }

    /**
     * Stops the app's request service, as the end of the app's process would: its request thread
     * ends after the request under way, and the requests still queued go with it; then the stand-in.
     */
    public static void stop(ContentServer server) throws InterruptedException {
        service.destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("CM_StateMachineService.".equals(thread.getName())) {
                thread.join(10000);
            }
        }
        new ScreenTaskQueue();
        server.stop();
    }

    /**
     * Signs in as a reader does: the app launched (the splash screen, which holds the session, up
     * to its channel navigation), then the login screen that LoginManager opens, the account typed
     * in, the login button tapped; waits until the sign-in is done. Returns the splash screen.
     */
    public static Loading signIn(String account, String password) throws InterruptedException {
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        shown(loading, "我的空间");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WLanLogin.class);
        WLanLogin login = Robolectric.buildActivity(WLanLogin.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.usernametext)).setText(account);
        ((EditText) login.findViewById(R.id.passwordtext)).setText(password);
        login.findViewById(R.id.savelogin).performClick();
        long end = System.currentTimeMillis() + 6000;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        } while ((!login.isFinishing() || Authenticator.loginPending) && System.currentTimeMillis() < end);
        return loading;
    }

    /**
     * Lets the app's threads and the main looper work until the activity's window shows every
     * one of the texts, or for at most 6 seconds; returns the visible texts, one a line.
     */
    public static String shown(Activity activity, String... texts) throws InterruptedException {
        long end = System.currentTimeMillis() + 6000;
        String shown;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            shown = texts(activity.getWindow().getDecorView());
        } while (!containsAll(shown, texts) && System.currentTimeMillis() < end);
        return shown;
    }

    private static boolean containsAll(String shown, String[] texts) {
        for (String text : texts) {
            if (!shown.contains(text)) {
                return false;
            }
        }
        return true;
    }

    /** The texts of the visible views under view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
