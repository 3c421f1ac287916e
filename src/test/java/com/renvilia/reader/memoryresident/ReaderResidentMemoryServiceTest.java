/*
 * Runs the resident service as it would run after the phone starts, with the reader's own process
 * absent, against the stub server. noticeAtItsTime prepares the device, the request service
 * binding and the settings, sends the boot and time-tick broadcasts and polls for a notice with
 * the given title. The upgrade test then sends the notice's pending intent and follows the started
 * activities through SMS_wakeup to Loading and the prompt.
 */
package com.renvilia.reader.memoryresident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.SMS_wakeup;
import com.renvilia.reader.myspace.UpgradeDialog;
import com.renvilia.reader.service.service.MainService;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;

import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ContentServer;

/** The resident service posts the server's recommendation and its upgrade offer as notices while the reader is not running. */
@RunWith(RobolectricTestRunner.class)
public class ReaderResidentMemoryServiceTest {

    @Test
    public void postsARecommendationWithTheReaderGone() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // the most read book of the stand-in, and no upgrade notice: the data offers none at sign-in
            assertNotNull(noticeAtItsTime("推荐《山城夜雨》"));
            Application app = RuntimeEnvironment.getApplication();
            // Exactly one notice is posted, so no upgrade notice joined the recommendation.
            assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** The server's sign-in answer to the service offers a must upgrade: its notice, touched, opens the prompt. */
    @Test
    public void anUpgradeNoticeTouchedOpensTheUpgradePrompt() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // The server's sign-in answer now marks the upgrade as required.
            server.setSignInUpdate("true");
            Notification notice = noticeAtItsTime("发现新版本，请升级");
            // a touch on the notice: the system sends its intent, which opens the reader's start, whose
            // sign-in opens the prompt
            Application app = RuntimeEnvironment.getApplication();
            // Sending the pending intent stands for the user's touch; Robolectric records the
            // activity start it causes.
            notice.contentIntent.send();
            Intent touched = shadowOf(app).getNextStartedActivity();
            assertEquals(SMS_wakeup.class.getName(), touched.getComponent().getClassName());
            // Building SMS_wakeup from the touched intent and running setup lets it start Loading,
            // which ScreenRun.next picks up.
            Loading loading = ScreenRun.next(Robolectric.buildActivity(SMS_wakeup.class, touched).setup().get(), Loading.class);
            // the start holds the prompt of the notice's kind (a must) for when its sign-in confirms it
            Intent held = (Intent) loading.getIntent().getExtras().get("SMS_wakeupintent");
            // The held intent's dialog type is 1; its default of 0 is what a missing extra would
            // give.
            assertEquals(1, held.getIntExtra(UpgradeDialog.dialogTypeExtra, 0));
            long end = System.currentTimeMillis() + 8000;
            // Polls for up to 8 seconds until Loading starts any activity, which happens once its
            // sign-in answer arrives.
            while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                ScreenRun.shown(loading);
            }
            ScreenRun.next(loading, UpgradeDialog.class);
            String prompt = ScreenRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // The required prompt shows the version text, the upgrade button and an exit.
            assertTrue(prompt, prompt.contains("新版本V1.03：书架整理更方便，翻页更流畅。") && prompt.contains("立即升级")
                    && prompt.contains("退出"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * The resident service started as the phone's start starts it, with the reader gone, at the
     * minute the app drew for it; returns its notice with the given title once shown, or null.
     */
    private static Notification noticeAtItsTime(String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device: its Wi-Fi as it names it, free room for the request service's answers, and
        // its running processes: the resident service's own (its process in the manifest), the
        // reader's gone (and its start and session with it)
        ScreenRun.namedWifiWithRoom();
        // Reads the service's process name from the manifest, so the check below fails if the
        // manifest moves it.
        String process = app.getPackageManager().getServiceInfo(
                new ComponentName(app, ReaderResidentMemoryService.class), 0).processName;
        assertEquals("com.renvilia.reader.txcf:memoryresident", process);
        // The running process list holds only the resident service's process, with pid 1, so the
        // reader looks as if it is not running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(new ActivityManager.RunningAppProcessInfo(process, 1, null)));
        // Static instances left by earlier tests in this JVM are cleared by reflection, so no old
        // start screen or session makes the reader look alive.
        ReflectionHelpers.setStaticField(Loading.class, "sInstance", null);
        ReflectionHelpers.setStaticField(LocalLoginUtil.class, "instance", null);
        // the request service, bound as the system binds it
        Intent bind = new Intent("com.renvilia.reader.service.service.MainService").setPackage(app.getPackageName());
        // Created only, since creation is enough for the binding below, which hands out main's
        // binder for the bind intent.
        MainService main = Robolectric.buildService(MainService.class, bind).create().get();
        // Any bindService call with this intent now connects to main, as the system would connect
        // it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MainService.class), main.onBind(bind));
        // the reader's settings: notices kept on, at the time of day the app drew for them: now
        // (a minute about to end is waited out, so that the tick falls in the same minute)
        if (Calendar.getInstance().get(Calendar.SECOND) >= 56) {
            // Example: at 12:34:57 the sleep moves the clock to 12:35:02, so the time set below
            // and the tick both fall within 12:35.
            Thread.sleep(5000);
        }
        Calendar now = Calendar.getInstance();
        ReaderPreferences2.loadPreferences(app);
        ReaderPreferences2.setMemoryAlwaysSetting(true);
        // The hour is not padded but the minute is, so 9:05 gives "905" and 14:30 gives "1430".
        ReaderPreferences2.setResidentMemoryTime(now.get(Calendar.HOUR_OF_DAY) + String.format("%02d", now.get(Calendar.MINUTE)));
        ReaderPreferences2.commitReader();

        // the phone's start: the service that it starts, created as the system does; the minute's tick
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // Robolectric only records the service the boot receiver started, so it is created here
        // from that recorded intent.
        Robolectric.buildService(ReaderResidentMemoryService.class, shadowOf(app).getNextStartedService()).create();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));

        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 8000;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            for (Notification notice : shadowOf(notices).getAllNotifications()) {
                // String.valueOf turns a missing title into "null", so a notice without a title
                // never matches.
                if (title.equals(String.valueOf(shadowOf(notice).getContentTitle()))) {
                    return notice;
                }
            }
        } while (System.currentTimeMillis() < end);
        // Null after 8 seconds without a matching notice; callers turn that into a failure.
        return null;
    }
}
