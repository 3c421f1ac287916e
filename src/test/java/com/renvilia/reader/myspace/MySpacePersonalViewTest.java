package com.renvilia.reader.myspace;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.mainscreen.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.ContentServer;

/** My space: a signed-in reader who taps the my space channel sees the account's name and number. */
@RunWith(RobolectricTestRunner.class)
public class MySpacePersonalViewTest {

    @Test
    public void showsTheSignedInReader() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Loading loading = ScreenRun.signIn("13800000001", "reader1");
            loading.channelNavigation.findViewWithTag("CHANNEL_TAG_MYSPACE").performClick();
            ScreenRun.shown(loading);
            Intent open = Shadows.shadowOf(loading).getNextStartedActivity();
            MainScreen main = Robolectric.buildActivity(MainScreen.class, open).setup().get();
            String shown = ScreenRun.shown(main, "读者一");
            assertTrue(shown, shown.contains(" 读者一\n") && shown.contains("\n 13800000001\n"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
