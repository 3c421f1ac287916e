/*
 * Shared helpers for the Robolectric screen tests. startServer resets app singletons and points
 * the app at a ContentServer, signIn drives the login screen, and the other helpers simulate
 * touches, typing and flings or read back visible text. All waiting is done by polling: the paused
 * main looper is idled by virtual time, the thread sleeps in real time so app threads advance, and
 * a condition is checked until a deadline. The request service created by startServer is held in a
 * static field and destroyed by stop, so every startServer must be paired with a stop before the
 * next one.
 */
package com.renvilia.reader.txcf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.data.CatalogDao;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenTaskQueue;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.service.cache.PhysicalStorage;
import com.renvilia.reader.txcf.common.BookShelfManager;
import com.renvilia.reader.txcf.component.NoContextAlertDialog;
import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.txcf.login.WLanLogin;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.ContentServer;

/** Screen tests' setting: the server stand-in, the app pointed at it over Wi-Fi, and what a screen shows. */
public final class ScreenRun {
    /**
     * Set by startServer and read by stop, which calls destroy on it, so stop needs a startServer
     * first.
     */
    private static ServiceController<CM_Utility> service;

    private ScreenRun() {
    }

    /**
     * Starts the stand-in on a free port and the app's session on it as the splash screen does:
     * the session with the request service it starts, the server and download hosts pointed at the
     * stand-in, Wi-Fi as the network, and the sign-in, waited for until the app is online.
     */
    public static ContentServer startServer() throws Exception {
        // as a fresh install: the app's fixed folders hold nothing that an earlier run left there
        for (String dir : new String[] {"/data/data/com.renvilia.reader.txcf", "/sdcard/Reader_txcf"}) {
            // Paths are deleted deepest first by reverse order, so each directory is emptied
            // before its own delete. The root directory itself is kept.
            if (new java.io.File(dir).isDirectory()) {
                try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(java.nio.file.Paths.get(dir))) {
                    files.sorted(java.util.Comparator.reverseOrder()).filter(f -> !f.toString().equals(dir))
                            .forEach(f -> f.toFile().delete());
                }
            }
        }
        // Port 0 lets the server take any free port, and getHost then gives the actual address
        // used below.
        ContentServer server = ContentServer.start(0);
        // each test is a new process of the app: the catalog store that the last one opened goes
        // with it (it would write into the last test's database, beside the provider's new one),
        // and so does the session, on the last test's launcher screen, and the shelf's store (its
        // downloads and reading places), and the last test's refusal dialog
        ReflectionHelpers.setStaticField(CatalogDao.class, "instance", null);
        ReflectionHelpers.setStaticField(BookmarkDao.class, "instance", null);
        ReflectionHelpers.setStaticField(BookShelfManager.class, "instance", null);
        NoContextAlertDialog.instance = null;
        ReflectionHelpers.setStaticField(LocalLoginUtil.class, "instance", null);
        // Loading is built but not set up, so it gives a context without running its lifecycle.
        LocalLoginUtil session = LocalLoginUtil.getInstance(Robolectric.buildActivity(Loading.class).get());
        // create runs only the service's creation. The service stays until stop destroys it.
        service = Robolectric.buildService(CM_Utility.class).create();
        CM_Utility.setTestMode(true);
        // The server, download and paper hosts all point at the one ContentServer.
        CM_Utility.setTestServerHost(server.getHost());
        CM_Utility.setTestDownloadHost(server.getHost());
        CM_Utility.setTestPaperHost(server.getHost());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as connected Wi-Fi.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // No session id is carried over from an earlier test.
        CM_Utility.setSessionId(null);
        // this process's id as the session start records it (once a process, LocalLoginUtil); an
        // earlier test's preferences are gone, and the screens check it on resume
        ReaderPreferences2.loadPreferences(RuntimeEnvironment.getApplication());
        ReaderPreferences2.setMyProgressId(android.os.Process.myPid());
        ReaderPreferences2.commitReader();
        session.resumeLogin();
        // Waits up to 6 seconds while the app is offline, has no token, or has a login pending.
        // When the deadline passes the method still returns, and later waits then fail.
        long end = System.currentTimeMillis() + 6000;
        while ((ReaderPreferences2.isOffline() || android.text.TextUtils.isEmpty(CM_Utility.getTokenId()) || Authenticator.loginPending)
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return server;
    }

    /**
     * Stops the app's request service, as the end of the app's process would: its request thread
     * ends after the request under way, and the requests still queued go with it; its image
     * downloads end; then the stand-in.
     */
    public static void stop(ContentServer server) throws InterruptedException {
        // The service goes first and its threads are joined next, then a new ScreenTaskQueue is
        // built, and the server is stopped last, so no request still under way meets a stopped
        // server.
        service.destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // the request thread, and the image thread, which ends with its queue
            if ("CM_StateMachineService.".equals(thread.getName()) || "ImageThread_Test".equals(thread.getName())) {
                thread.join(10000);
            }
        }
        // The new instance is not kept, so only its construction matters here.
        new ScreenTaskQueue();
        server.stop();
    }

    /**
     * Signs in as a reader does: the app launched (the splash screen, which holds the session, up
     * to its channel navigation), then the login screen that LoginManager opens, the account typed
     * in, the login button tapped; waits until the sign-in is done. Returns the splash screen.
     */
    public static Loading signIn(String account, String password) throws InterruptedException {
        // setup runs the splash screen through resume, and shown waits for 我的空间 before the login
        // screen is built on its own.
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        shown(loading, "我的空间");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WLanLogin.class);
        WLanLogin login = Robolectric.buildActivity(WLanLogin.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.usernametext)).setText(account);
        ((EditText) login.findViewById(R.id.passwordtext)).setText(password);
        // The login button's click is performed directly, not through touch.
        login.findViewById(R.id.savelogin).performClick();
        // Runs at least one round, then continues until the login screen is finishing and no login
        // is pending, or until 30 seconds pass.
        long end = System.currentTimeMillis() + 30000;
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
        // The do-while runs at least once even when texts is empty, which callers use as a single
        // step of 100 ms of looper time plus 50 ms of sleep.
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
        // An empty array gives true.
        for (String text : texts) {
            if (!shown.contains(text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A finger's press and release at the middle of a shown view, as a user touches it; a view
     * below or above the window is first scrolled into it, as a user scrolls to it. Then lets
     * the main looper run what the touch posted.
     */
    public static void touch(View view) {
        // Both events share the same down time. The up event comes 80 ms later, which keeps the
        // press well under the long-press timeout.
        float[] at = middle(view);
        long now = SystemClock.uptimeMillis();
        // Dispatching at the root sends the event through normal hit testing, so a view drawn on
        // top of the target gets it instead.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, at[0], at[1], 0));
        // Without a duration this runs only the tasks already due.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A finger held at the middle of a shown view (scrolled into the window as for touch) until the
     * press is a long one, then lifted; then lets the main looper run what the long press posted.
     */
    public static void hold(View view) {
        // Same coordinates as touch, so the same scrolling applies.
        float[] at = middle(view);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // The looper clock advances past the tap timeout plus the long-press timeout plus 100 ms,
        // so the long-press callback fires while the finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100,
                TimeUnit.MILLISECONDS);
        // The up event's time is read from the advanced clock, so the press lasts the full held
        // time.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                at[0], at[1], 0));
        ShadowLooper.idleMainLooper();
    }

    /** The middle of a shown view in its window, scrolled into the window first when outside it. */
    private static float[] middle(View view) {
        // A null or hidden view fails at once, with an assertion error that names it.
        if (view == null || !view.isShown()) {
            throw new AssertionError("not shown: " + view);
        }
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Only the vertical span is checked. For example, a view at top 700 with height 200 in an
        // 800-high window is scrolled with immediate set to true and then measured again.
        if (at[1] < 0 || at[1] + view.getHeight() > window.getHeight()) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            ShadowLooper.idleMainLooper();
            view.getLocationInWindow(at);
        }
        // Window coordinates are what dispatch at the root expects.
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /**
     * A finger's fling across the middle of a shown view by dx pixels (to the left when negative):
     * a press, moves a frame (16 ms) apart, a release. Then the main looper runs frame by frame
     * for a second, as a screen's animations run while time passes.
     */
    public static void fling(View view, float dx) {
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The stroke is centred on the view. With width 400 and dx -200, x is 0 + (400 + 200) / 2
        // = 300 and the finger ends at 100.
        float x = at[0] + (view.getWidth() - dx) / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Seven steps a frame apart: the six moves reach dx at step 6, and the seventh is an up at
        // the same place, because min(i, 6) caps it.
        for (int i = 1; i <= 7; i++) {
            frames(1);
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    i < 7 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + dx * Math.min(i, 6) / 6, y, 0));
        }
        // 60 frames is 960 ms on the clock.
        frames(60);
    }

    /** n frames of 16 ms: the clock moves on, then the main looper runs the tasks due (a few a frame). */
    private static void frames(int n) {
        // Uses the paused looper so tasks run one at a time against the advanced clock.
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        for (int i = 0; i < n; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // At most 20 tasks a frame, so a task that keeps reposting itself cannot hold the loop
            // within one frame.
            for (int k = 0; k < 20 && !looper.isIdle(); k++) {
                looper.runOneTask();
            }
        }
    }

    /** Text typed into a shown field: focused, then committed as an input method commits it. */
    public static void type(View field, String text) {
        // Only a shown EditText is accepted.
        if (!(field instanceof EditText) || !field.isShown()) {
            throw new AssertionError("no field to type into: " + field);
        }
        field.requestFocus();
        // With a cursor position of 1 the cursor ends after the text, which goes through the
        // field's input connection as keyboard input does, not through setText.
        field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    /**
     * The device's Wi-Fi as it names it ("WIFI", which the request service's network check reads),
     * and free room where the request service keeps its answers.
     */
    public static void namedWifiWithRoom() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so the field is set directly.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The cache directory gets 65536 blocks, 32768 of them free and available.
        ShadowStatFs.registerStats(PhysicalStorage.getCacheDirectory(), 65536, 32768, 32768);
    }

    /**
     * The text of the file that the app hands to the package installer (within 10 seconds, the
     * main looper running), once it has downloaded it.
     */
    public static String installedFile() throws Exception {
        Intent installer = null;
        // getNextStartedActivity removes the intent it returns, so each round sees only a newly
        // started activity.
        for (long end = System.currentTimeMillis() + 10000; installer == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            installer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Only an intent whose type is the package archive MIME type counts as the installer.
        if (installer == null || !"application/vnd.android.package-archive".equals(installer.getType())) {
            throw new AssertionError("no package handed to the installer: " + installer);
        }
        // The data URI's path is read as a local file, and its content is decoded as UTF-8.
        return new String(java.nio.file.Files.readAllBytes(new java.io.File(installer.getData().getPath()).toPath()),
                java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The shown text view under view that reads the given text, or null. */
    public static View byText(View view, String text) {
        // Search is depth first, with children in index order, and a hidden view hides its whole
        // subtree. contentEquals compares against the text of any CharSequence type, spans
        // included.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The activity that the given one started last (after a touch), opened as the system opens
     * it, with the intent it was given; fails when it started none.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is removed when read, so asking again about the same start finds nothing.
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        // Compared by the class name of the intent's component.
        if (started == null || !type.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no " + type.getSimpleName()
                    + " but " + started);
        }
        // Built and set up here, because Robolectric only records a start and does not perform it.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The texts of the visible views under view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Collects only non-empty TextView texts, each followed by a newline, in depth-first
        // order. The label-then-value checks in the tests rely on each label's view coming
        // directly before its value's view.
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
