package com.renvilia.reader.memoryresident;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.service.cache.PhysicalStorage;
import com.renvilia.reader.service.service.MainService;
import com.renvilia.reader.txcf.ScreenRun;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ContentServer;

/** The resident service posts the server's recommendation as a notice while the reader is not running. */
@RunWith(RobolectricTestRunner.class)
public class ReaderResidentMemoryServiceTest {

    @Test
    public void postsARecommendationWithTheReaderGone() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the device: its Wi-Fi as it names it, free room for the request service's answers, and
            // its running processes: the resident service's own (its process in the manifest), the
            // reader's gone
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
            ShadowStatFs.registerStats(PhysicalStorage.getCacheDirectory(), 65536, 32768, 32768);
            String process = app.getPackageManager().getServiceInfo(
                    new ComponentName(app, ReaderResidentMemoryService.class), 0).processName;
            assertEquals("com.renvilia.reader.txcf:memoryresident", process);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                    Collections.singletonList(new ActivityManager.RunningAppProcessInfo(process, 1, null)));
            // the request service, bound as the system binds it
            Intent bind = new Intent("com.renvilia.reader.service.service.MainService").setPackage(app.getPackageName());
            MainService main = Robolectric.buildService(MainService.class, bind).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName(app, MainService.class), main.onBind(bind));
            // the reader's settings: notices kept on, at the time of day the app drew for them: now
            // (a minute about to end is waited out, so that the tick falls in the same minute)
            if (Calendar.getInstance().get(Calendar.SECOND) >= 56) {
                Thread.sleep(5000);
            }
            Calendar now = Calendar.getInstance();
            ReaderPreferences2.loadPreferences(app);
            ReaderPreferences2.setMemoryAlwaysSetting(true);
            ReaderPreferences2.setResidentMemoryTime(now.get(Calendar.HOUR_OF_DAY) + String.format("%02d", now.get(Calendar.MINUTE)));
            ReaderPreferences2.commitReader();

            // the phone's start: the service that it starts, created as the system does; the minute's tick
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            ShadowLooper.idleMainLooper();
            Robolectric.buildService(ReaderResidentMemoryService.class, shadowOf(app).getNextStartedService()).create();
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));

            NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            long end = System.currentTimeMillis() + 8000;
            List<Notification> shown;
            while ((shown = shadowOf(notices).getAllNotifications()).isEmpty() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            // the most read book of the stand-in
            assertEquals(1, shown.size());
            assertEquals("推荐《山城夜雨》", String.valueOf(shadowOf(shown.get(0)).getContentTitle()));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
