/*
 * Drives the whole app under Robolectric against the stub content server. It points the app's test
 * hosts at the server, reports a connected Wi-Fi network and free storage, then resolves this
 * package's launcher activity and follows every activity that starts by itself. After that it taps
 * views in a fixed order: the store button, the bottom tabs, search with a typed word, three
 * channels, and my space, signing in if a login screen opens, then the tabs again. The fields hold
 * state across these calls: seen, shots, the running services and the next start id. Each action
 * is followed by settle, so that started services and the main looper have run before a screen is
 * shot or its next started activity is read.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.ScreenRun;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.BindException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.ContentServer;

/**
 * The start: runs the manifest's launcher under Robolectric against the server stand-in, follows
 * each screen the app opens by itself and then goes on as a user would (touches, typed text, as
 * the system runs the services that the app starts), and writes a PNG of each window and its
 * visible texts to target/start/. Run with
 * {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false} (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Output directory from the start.dir system property, else target/start; run creates it
     * before the first shot.
     */
    private final File out = new File(System.getProperty("start.dir", "target/start"));
    /**
     * Pre-incremented by shoot, so the first file is prefixed 01 and the files sort in the order
     * they were taken.
     */
    private int shots;
    /**
     * Simple names of the activities that follow opened, in order. The list is never cleared, so
     * its size caps the openings at 30 over the whole run, not per call.
     */
    private final List<String> seen = new ArrayList<String>();
    /**
     * Keyed by service class name, so a second start of the same service reuses its controller and
     * only gets another start command. An entry is removed and destroyed when the app stops that
     * service.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
    /**
     * Pre-incremented for each startCommand, so start ids begin at 1 and never repeat within a
     * run.
     */
    private int startIds;

    /**
     * The finally block destroys every service still in the map and stops the server, even when a
     * tap's AssertionError fails the run.
     */
    @Test
    public void start() throws Exception {
        // One port from run to run where it is free: the app keeps the pages it fetched, with
        // their image addresses, in its own files between runs.
        ContentServer server;
        try {
            // Integer.getInteger reads the start.port system property and falls back to 18091.
            server = ContentServer.start(Integer.getInteger("start.port", 18091));
        } catch (BindException e) {
            // Port 0 lets the server take any free port; only a BindException leads here, and any
            // other start failure fails the test.
            server = ContentServer.start(0);
        }
        try {
            run(server);
        } finally {
            for (ServiceController<? extends Service> service : services.values()) {
                service.destroy();
            }
            server.stop();
        }
    }

    /**
     * The test hosts, network and storage are all set up before the launcher is opened, so the
     * first screens already see them.
     */
    private void run(ContentServer server) throws Exception {
        out.mkdirs();
        Context context = RuntimeEnvironment.getApplication();
        // The server setting: the app's test server, pointed at the stand-in; Wi-Fi, so no proxy.
        CM_Utility.setTestMode(true);
        CM_Utility.setTestServerHost(server.getHost());
        CM_Utility.setTestDownloadHost(server.getHost());
        CM_Utility.setTestPaperHost(server.getHost());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow connectivity manager now reports an active Wi-Fi network, both connected and
        // available, with subtype 0.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The device has free room where the app keeps its files (it saves no cover without it).
        ShadowStatFs.registerStats(CM_Utility.getStorageRoot(), 65536, 32768, 32768);

        // Restricted to this package, so the query matches only this app's launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first match; an empty result throws IndexOutOfBoundsException before any
        // screen opens.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // An explicit component is needed because open loads the activity class by the component's
        // class name.
        launcher.setClassName(context, info.activityInfo.name);

        Activity loading = follow(launcher);
        // As a user from here on: the local shelf's store button opens the main screen.
        Activity main = tap(loading, find(loading, R.id.title_online_book_store_btn), "store");
        tabs(main);
        // Search: the title's search button, a word typed as an input method commits it, then search.
        Activity search = tap(main, find(main, R.id.top_title_search_button), "search");
        ScreenRun.type(find(search, R.id.key_word), "山城");
        tap(search, find(search, R.id.search), "search-results");
        // The channel list behind the title's channel button, and the channels in it.
        for (String channel : new String[] {"杂志", "漫画", "听书"}) {
            tap(main, find(main, R.id.top_title_channel_switch_button), "channels");
            tap(main, ScreenRun.byText(main.getWindow().getDecorView(), channel), channel);
        }
        tap(main, find(main, R.id.top_title_channel_switch_button), "channels");
        // tap returns main itself when the tap starts no activity, which the check below relies
        // on.
        Activity login = tap(main, find(main, R.id.channel_navigation_item_myspace_imageview), "myspace");
        // My space asks a guest to sign in: an account of the stand-in's data set, typed in.
        if (login != main) {
            ScreenRun.type(find(login, R.id.usernametext), "13800000001");
            ScreenRun.type(find(login, R.id.passwordtext), "reader1");
            tap(login, find(login, R.id.savelogin), "signin");
            // After signing in, the channel list and my space are reached again from main; what
            // these taps return isn't kept.
            tap(main, find(main, R.id.top_title_channel_switch_button), "channels");
            tap(main, find(main, R.id.channel_navigation_item_myspace_imageview), "myspace");
        }
        // A second pass over the tabs, now as a signed-in reader.
        tabs(main);
        System.out.println("start: screens " + seen + " written to " + out);
    }

    /** The main screen's bottom navigation: each tab after the one shown. */
    private void tabs(Activity main) throws Exception {
        // find returns null when the id is absent, and the cast then passes but getChildCount
        // throws NullPointerException.
        ViewGroup tabs = (ViewGroup) find(main, R.id.bottom_navigation_view);
        // Index 0 is skipped. Each child must hold the item image view, or tab is null and getTag
        // throws before tap is reached.
        for (int i = 1; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i).findViewById(R.id.bottom_navigation_item_imageview);
            // The tab's tag becomes the file suffix; a null tag gives the text "null".
            tap(main, tab, String.valueOf(tab.getTag()));
        }
    }

    /** Opens the intent's activity and each one it starts by itself; returns the last one. */
    private Activity follow(Intent next) throws Exception {
        // Stays null, and is returned as null, if next is null at the start or the 30-screen cap
        // is already reached.
        Activity activity = null;
        while (next != null && seen.size() < 30) {
            activity = open(next);
            seen.add(activity.getClass().getSimpleName());
            // A new screen gets 8 seconds, twice what a tap on an open screen gets.
            settle(8000);
            shoot(activity, "");
            // getNextStartedActivity consumes the recorded intent, so each started activity is
            // followed once; null ends the loop.
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /**
     * Taps a shown view as a user does and lets the app work; shoots the screen, or follows the
     * activity that the tap starts and returns it.
     */
    private Activity tap(Activity activity, View view, String what) throws Exception {
        // isShown needs the view and all its ancestors to be visible and attached to a window.
        if (view == null || !view.isShown()) {
            throw new AssertionError("not shown on " + activity.getClass().getSimpleName() + ": " + what);
        }
        ScreenRun.touch(view);
        settle(4000);
        // Only the first intent this activity started is followed; any others stay queued for a
        // later call on the same activity.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            // A tap that opens nothing is shot with its label as suffix, for example
            // 05-MainScreen-search.
            shoot(activity, "-" + what);
            return activity;
        }
        return follow(started);
    }

    private static View find(Activity activity, int id) {
        // Null when the id isn't in the window's view tree.
        return activity.getWindow().getDecorView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        // Needs an explicit component; every intent opened here has its class name set.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // setup runs the activity through create, start, postCreate, resume and visible, so its
        // views are laid out and shown.
        return controller.setup().get();
    }

    /** Lets the app's own threads and the main looper work for up to millis. */
    private void settle(long millis) throws InterruptedException {
        // Wall-clock time, so the app's background threads really run. Each pass idles the looper
        // 100 ms and sleeps 100 ms of real time, so 8000 ms gives at most about 80 passes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            runServices();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** As the system does: creates and starts the services that the app starts, stops those it stops. */
    @SuppressWarnings("unchecked")
    private void runServices() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        // Stops are drained before starts within one pass.
        while ((intent = app.getNextStoppedService()) != null) {
            // Removed by class name; a stop for a service never created here finds nothing and is
            // ignored.
            ServiceController<? extends Service> running = services.remove(intent.getComponent().getClassName());
            if (running != null) {
                running.destroy();
            }
        }
        while ((intent = app.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> running = services.get(name);
            if (running == null) {
                try {
                    // Created once, with the first intent that started it; later starts go to the
                    // same instance.
                    running = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError("service not found: " + name, e);
                }
                services.put(name, running);
            }
            // withIntent sets this start's intent for onStartCommand, with flags 0 and the next
            // start id.
            running.withIntent(intent).startCommand(0, ++startIds);
        }
    }

    private void shoot(Activity activity, String what) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Two-digit shot number, activity name and suffix: the third shot, taken on Loading after
        // the "store" tap, is 03-Loading-store. Past 99 the number simply grows to three digits.
        String name = String.format("%02d-%s%s", ++shots, activity.getClass().getSimpleName(), what);
        // A window that isn't laid out has width or height 0, which createBitmap rejects, so each
        // side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // UTF-8 keeps the Chinese texts readable in the written file.
        try (PrintWriter txt = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            texts(root, txt);
        }
    }

    private static void texts(View view, PrintWriter txt) {
        // A view that isn't visible is skipped along with its whole subtree; texts are written
        // depth-first in tree order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; an EditText is a TextView, so typed input is written as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            txt.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), txt);
            }
        }
    }
}
