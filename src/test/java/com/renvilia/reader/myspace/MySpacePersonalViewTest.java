package com.renvilia.reader.myspace;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvilia.reader.txcf.mainscreen.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** My space: a signed-in reader who taps the my space channel sees the account's name and number. */
@RunWith(RobolectricTestRunner.class)
public class MySpacePersonalViewTest {

    @Test
    public void showsTheSignedInReader() throws Exception {
        try (ScreenTests.Online online = ScreenTests.online()) {
            ScreenTests.signIn("13800000001", "reader1");
            Loading loading = online.loading;
            // The splash gives way to its main view (the channel navigation) after two seconds.
            ScreenTests.settle(loading, "\u0000", 2500);
            loading.channelNavigation.findViewWithTag("CHANNEL_TAG_MYSPACE").performClick();
            ScreenTests.settle(loading, "\u0000", 500);
            Intent open = Shadows.shadowOf(loading).getNextStartedActivity();
            MainScreen main = Robolectric.buildActivity(MainScreen.class, open).setup().get();
            String shown = ScreenTests.settle(main, "读者一", 5000);
            assertTrue(shown, shown.contains(" 读者一\n") && shown.contains("\n 13800000001\n"));
        }
    }
}
