package com.renvilia.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;

import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.UpgradeDialog;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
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
import org.robolectric.util.ReflectionHelpers;

import stubserver.ContentServer;

/**
 * The build's manifest and resources reach the app: its launcher is the splash screen; a session
 * start that the server answers with a newer client version prompts for the upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /** Each test is a new process of the app: the last one's session, on its own launcher screen, goes with it. */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LocalLoginUtil.class, "instance", null);
    }

    @Test
    public void launcherIsLoadingWithTheAppsName() {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        assertEquals("com.renvilia.reader.myspace.Loading", found.get(0).activityInfo.name);
        assertEquals("阅读", found.get(0).loadLabel(context.getPackageManager()).toString());
    }

    @Test
    public void anOfferedUpgradePromptsAtLaunchUntilTheReaderAsksNotToBePromptedAgain() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            server.setSignInUpdate("false");
            Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
            UpgradeDialog prompt = prompted(loading);
            View shown = promptShowing();
            assertTrue(ScreenRun.texts(shown).contains("新版本V1.03：书架整理更方便，翻页更流畅。"));
            ScreenRun.touch(ScreenRun.byText(shown, "不再提示"));
            assertTrue(prompt.isFinishing());

            Loading again = Robolectric.buildActivity(Loading.class).setup().get();
            ScreenRun.shown(again, "书架");
            LocalLoginUtil session = LocalLoginUtil.getInstance(again);
            for (long end = System.currentTimeMillis() + 6000; session.loadingStatus == 0 && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            assertEquals(1, session.loadingStatus);
            assertNull(Shadows.shadowOf(again).getNextStartedActivity());
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void aRequiredUpgradesButtonDownloadsTheNewVersionForTheInstaller() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats("/sdcard/", 100000, 100000, 100000);
            server.setSignInUpdate("true");
            Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
            prompted(loading);
            View shown = promptShowing();
            assertTrue(ScreenRun.texts(shown).contains("退出"));
            ScreenRun.touch(ScreenRun.byText(shown, "立即升级"));

            Intent installer = null;
            for (long end = System.currentTimeMillis() + 10000; installer == null && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                installer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals("application/vnd.android.package-archive", installer.getType());
            assertEquals("reader client V1.03\n", new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath()),
                    StandardCharsets.UTF_8));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** The prompt that the launcher's session start opens, once the server has answered (within 6 seconds). */
    private static UpgradeDialog prompted(Loading loading) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 6000; Shadows.shadowOf(loading).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return ScreenRun.next(loading, UpgradeDialog.class);
    }

    /** The window of the prompt that shows. */
    private static View promptShowing() {
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        return prompt.getWindow().getDecorView();
    }
}
