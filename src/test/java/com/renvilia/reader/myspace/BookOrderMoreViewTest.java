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

/** My space's orders: a signed-in reader who taps its order tab and its 已购 page sees the book he has paid for. */
@RunWith(RobolectricTestRunner.class)
public class BookOrderMoreViewTest {

    /** Signed in as reader1, my space opened from the channel bar, and its order tab tapped. */
    private static MainScreen orderTab() throws Exception {
        Loading loading = ScreenRun.signIn("13800000001", "reader1");
        loading.channelNavigation.findViewWithTag("CHANNEL_TAG_MYSPACE").performClick();
        ScreenRun.shown(loading);
        Intent open = Shadows.shadowOf(loading).getNextStartedActivity();
        MainScreen main = Robolectric.buildActivity(MainScreen.class, open).setup().get();
        ScreenRun.shown(main, "读者一");
        main.findViewById(R.id.bottom_navigation_view).findViewWithTag("TAB_TAG_ORDER").performClick();
        return main;
    }

    @Test
    public void listsTheBookPaidFor() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // Buying answers unpaid; the test's own call marks the book paid, as a completed payment would.
            server.setPaid("13800000001", "1002");
            MainScreen main = orderTab();
            ScreenRun.shown(main, "已购");
            // the tab row as tall as its tabs: their labels as tall as their text, not cut
            android.widget.TextView bought = (android.widget.TextView) ScreenRun.byText(main.findViewById(R.id.top_navigation_view), "已购");
            int text = bought.getLayout().getHeight() + bought.getCompoundPaddingTop() + bought.getCompoundPaddingBottom();
            assertTrue("已购 " + bought.getHeight() + " high for its text's " + text, bought.getHeight() >= text);
            main.getWindow().getDecorView().findViewWithTag("TAB_TAG_ORDER_PURCHASE").performClick();
            String shown = ScreenRun.shown(main, "星海远航");
            assertTrue(shown, shown.contains("订单\n") && shown.contains("星海远航") && !shown.contains("暂无订购记录"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void unsubscribingACatalogTakesItOffTheSubscriptionList() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            server.setPaid("13800000001", "4805");
            MainScreen main = orderTab();
            main.getWindow().getDecorView().findViewWithTag("TAB_TAG_ORDER_SUBSCRIPTION").performClick();
            String listed = ScreenRun.shown(main, "免费", "退订");
            assertTrue(listed, listed.contains("免费"));
            ScreenRun.touch(ScreenRun.byText(main.getWindow().getDecorView(), "退订"));
            android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue("no confirmation shown", confirm instanceof android.app.AlertDialog && confirm.isShowing());
            ScreenRun.touch(((android.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            String shown = ScreenRun.shown(main, "暂无订购记录");
            assertTrue(shown, !shown.contains("免费") && shown.contains("暂无订购记录"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
