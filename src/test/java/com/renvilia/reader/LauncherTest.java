/*
 * Drives the app through Robolectric against a local stub content server that each upgrade test
 * starts in a try block and stops in finally. Both upgrade tests first call launched(), which
 * waits until the sign-in answer has arrived and checks that nothing has opened yet. They then
 * touch a shelf entry to go on and read the prompt through promptShowing(), which takes the newest
 * Robolectric dialog. The first test needs no server and only asks the package manager which
 * activity handles the launcher intent.
 */
package com.renvilia.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.UpgradeDialog;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.bplusc.NewsPaperViewTest;
import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;
import com.renvilia.reader.txcf.login.WLanLogin;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.ContentServer;

/**
 * The build's manifest and resources reach the app: its launcher is the splash screen; a session
 * start that the server answers with a newer client version prompts for the upgrade when the
 * reader first goes on from the shelf (its clips, a channel).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherIsLoadingWithTheAppsName() {
        Context context = RuntimeEnvironment.getApplication();
        // Restricting the query to this package keeps launcher activities of other installed
        // packages out of the count.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one match, so the manifest declares a single launcher entry.
        assertEquals(1, found.size());
        assertEquals("com.renvilia.reader.myspace.Loading", found.get(0).activityInfo.name);
        // The label is loaded through the package manager, so it comes from the manifest's
        // resources, not from a string in the test.
        assertEquals("阅读", found.get(0).loadLabel(context.getPackageManager()).toString());
    }

    @Test
    public void anOfferedUpgradeWaitsForTheClipsTouchAndGoesOnWhenNotToBePromptedAgain() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // The sign-in answer carries "false" as its update flag, which is the case this test
            // treats as an offered upgrade that can be turned down.
            server.setSignInUpdate("false");
            Loading loading = launched();
            // The touch on the clips entry is the first step on from the shelf, so the held
            // upgrade answer must open the prompt here instead of the clips page.
            ScreenRun.touch(ScreenRun.byText(loading.getWindow().getDecorView(), "报纸剪报"));
            UpgradeDialog prompt = ScreenRun.next(loading, UpgradeDialog.class);
            // promptShowing fails the test unless a dialog is up, so this also proves the prompt
            // activity presents its content in a dialog.
            View shown = promptShowing();
            // back does not close the prompt
            shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // A press is sent as a down followed by an up, so a back handler that reacts to either
            // event is exercised.
            shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // The dialog is looked up again after the back press; promptShowing's assertion fails
            // if back had dismissed it.
            shown = promptShowing();
            String texts = ScreenRun.texts(shown);
            // The gathered texts are the failure message, so a failing run shows what the prompt
            // did display.
            assertTrue(texts, texts.contains("新版本V1.03：书架整理更方便，翻页更流畅。") && texts.contains("立即升级"));
            ScreenRun.touch(ScreenRun.byText(shown, "不再提示"));
            // Choosing not to be prompted again must finish the prompt activity, which lets the
            // flow go on.
            assertTrue(prompt.isFinishing());

            // a guest goes on by signing in, then the clips load
            WLanLogin login = ScreenRun.next(loading, WLanLogin.class);
            ScreenRun.type(login.findViewById(R.id.usernametext), "13800000001");
            ScreenRun.type(login.findViewById(R.id.passwordtext), "reader1");
            ScreenRun.touch(login.findViewById(R.id.savelogin));
            // The clips page is a WebView; its last loaded URL shows which page the flow reached
            // after the sign-in.
            String url = shadowOf(NewsPaperViewTest.waitForPage(loading)).getLastLoadedUrl();
            // The URL must name the stub server's host, so the clips request went to the local
            // server.
            assertTrue(url, url.startsWith("http://" + server.getHost() + "/paper/clips"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void aRequiredUpgradeWaitsForAChannelAndItsButtonDownloadsTheNewVersionForTheInstaller() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // The upgrade download goes to external storage, so the card must read as mounted.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Registers block counts for /sdcard/ so that a free-space check on the card finds
            // room.
            ShadowStatFs.registerStats("/sdcard/", 100000, 100000, 100000);
            // The flag "true" is the case this test treats as a required upgrade.
            server.setSignInUpdate("true");
            Loading loading = launched();
            ScreenRun.touch(loading.findViewById(R.id.top_title_channel_switch_button));
            // Ten draw passes over the activity give the opened channel panel its layout before
            // its entries are looked up by text.
            for (int i = 0; i < 10; i++) {
                NewsPaperViewTest.draw(loading);
            }
            ScreenRun.touch(ScreenRun.byText(loading.getWindow().getDecorView(), "杂志"));
            // the panel slides back before the channel opens
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Choosing a channel goes on from the shelf, so the held required upgrade opens its
            // prompt here.
            ScreenRun.next(loading, UpgradeDialog.class);
            View shown = promptShowing();
            // Unlike the offered prompt, the required prompt offers an exit.
            assertTrue(ScreenRun.texts(shown).contains("退出"));
            ScreenRun.touch(ScreenRun.byText(shown, "立即升级"));

            // The stub server serves this body as the new version; an exact match means the whole
            // download reached the file handed to the installer.
            assertEquals("reader client V1.03\n", ScreenRun.installedFile());
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * The launcher's shelf once the session start has been answered (within 6 seconds): the
     * answer is held, nothing opens until the reader's touch.
     */
    private static Loading launched() throws InterruptedException {
        // setup() takes the activity through create, start and resume, as a launch does.
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        ScreenRun.shown(loading, "报纸剪报");
        // Polls the session's loading status until it leaves 0 or 6 seconds pass; each pass moves
        // the main looper 100 ms of clock time and sleeps 50 ms of real time, so the background
        // answer can land, giving at most about 120 passes.
        for (long end = System.currentTimeMillis() + 6000; LocalLoginUtil.getInstance(loading).loadingStatus == 0
                && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The answer must be held: no activity may have been started while it arrived.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        return loading;
    }

    /** The window of the prompt that shows. */
    private static View promptShowing() {
        // Runs pending main-thread work first, so a dialog whose showing was posted is up before
        // it is read.
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        return prompt.getWindow().getDecorView();
    }
}
