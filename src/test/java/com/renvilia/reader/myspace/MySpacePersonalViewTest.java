package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.mainscreen.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/**
 * My space: a signed-in reader who taps the my space channel sees the account's name and number
 * under the page's title, and its entries, whose touches open their screens; an account by user
 * name protects its password from its entry and edits its profile, saved from inside the window.
 */
@RunWith(RobolectricTestRunner.class)
public class MySpacePersonalViewTest {

    @Test
    public void showsTheSignedInReaderAndOpensItsEntries() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            MainScreen main = mySpace("13800000001", "reader1", "读者一");
            String shown = ScreenRun.texts(main.getWindow().getDecorView());
            assertTrue(shown, shown.contains(" 读者一\n") && shown.contains("\n 13800000001\n") && shown.contains("\n个人信息\n"));

            touch(main, "我的留言");
            MySpaceMessageActivity messages = ScreenRun.next(main, MySpaceMessageActivity.class);
            shown = ScreenRun.shown(messages, "周末一起去青石书局吗？");
            assertTrue(shown, shown.contains("读者二\n周末一起去青石书局吗？"));
            // the message touched (its screen opens once the list has shown the press): its date and time after their labels
            ScreenRun.touch(ScreenRun.byText(messages.getWindow().getDecorView(), "周末一起去青石书局吗？"));
            for (int i = 0; i < 20 && Shadows.shadowOf(messages).peekNextStartedActivity() == null; i++) {
                ScreenRun.shown(messages);
            }
            shown = ScreenRun.shown(ScreenRun.next(messages, MySpaceMessageSystem.class), "08:30");
            assertTrue(shown, shown.contains("日期： 2026-12-13\n时间： 08:30\n"));
            touch(main, "我的笔记");
            shown = ScreenRun.shown(ScreenRun.next(main, NoteBookActivity.class), "暂无笔记");
            assertTrue(shown, shown.contains("我的笔记\n暂无笔记"));
            touch(main, "积分中心");
            shown = ScreenRun.shown(ScreenRun.next(main, MyspaceExchangeScoreDetails.class), "0");
            assertTrue(shown, shown.contains("0") && !shown.contains("正在加载"));
            touch(main, "充值记录");
            shown = ScreenRun.shown(ScreenRun.next(main, MySpaceChargeRecordsActivity.class), "暂无书券");
            assertTrue(shown, shown.contains("充值记录\n暂无书券"));
            touch(main, "我的赠送");
            MySpacePresent present = ScreenRun.next(main, MySpacePresent.class);
            shown = ScreenRun.shown(present, "13800000002赠送");
            assertTrue(shown, shown.contains("11月20日 : 13800000002赠送\n"));
            ScreenRun.touch((View) present.tabView.getTabViews().get(1));
            shown = ScreenRun.shown(present, "暂无赠出的书籍");
            assertTrue(shown, shown.startsWith("暂无赠出的书籍"));
            ScreenRun.touch(main.getWindow().getDecorView().findViewWithTag("TAB_TAG_RESERVE"));
            shown = ScreenRun.shown(main, "暂无预订");
            assertTrue(shown, shown.contains("\n暂无预订\n"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void accountByNameProtectsItsPasswordAndSavesItsProfile() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            MainScreen main = mySpace("reader_three", "reader3", "读者三");
            // no message for it in the stand-in's data: 我的留言 says so
            touch(main, "我的留言");
            String shown = ScreenRun.shown(ScreenRun.next(main, MySpaceMessageActivity.class), "暂无消息");
            assertTrue(shown, shown.contains("\n暂无消息\n"));
            // its security question is set already (the stand-in's data)
            touch(main, "密码保护");
            assertEquals("您已设置过密保问题", toast(main, "您已设置过密保问题"));

            touch(main, "编辑");
            MySpacePersonalEdit edit = ScreenRun.next(main, MySpacePersonalEdit.class);
            ScreenRun.shown(edit, "读者三");
            View save = edit.findViewById(R.id.personal_save_button);
            Rect seen = new Rect();
            assertTrue("保存 in the window: " + seen, save.getGlobalVisibleRect(seen) && seen.height() == save.getHeight());
            ScreenRun.type(edit.findViewById(R.id.age_e), "30");
            ScreenRun.touch(save);
            assertEquals("资料修改成功", toast(edit, "资料修改成功"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void itsLinksOpenTheReadersListsAndTheForum() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            MainScreen main = mySpace("13800000001", "reader1", "读者一");
            String shown = ScreenRun.shown(main, "关注\n0");
            assertTrue(shown, shown.contains("关注\n0\n粉丝\n0\n心得\n0\n"));
            assertTrue(shown, shown.contains("\n积分：\n 0\n等级：\n0\n") && shown.contains("\n消费积分：\n 0\n积分兑换\n"));
            touch(main, "关注");
            String page = page(ScreenRun.next(main, BSView.class), server);
            assertTrue(page, page.contains("读者一 的关注") && page.contains("暂无内容"));
            touch(main, "论坛");
            page = page(ScreenRun.next(main, BSView.class), server);
            assertTrue(page, page.contains("论坛") && page.contains("《"));
            String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
            assertTrue(toast, !toast.contains("请求失败"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** The page that the screen's web view loaded from the stand-in, as the web view fetches it. */
    private static String page(android.app.Activity screen, ContentServer server) throws Exception {
        String url = Shadows.shadowOf(com.renvilia.reader.txcf.bplusc.NewsPaperViewTest.waitForPage(screen)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://" + server.getHost() + "/space/"));
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Signed in, the my space channel tapped: the main screen on my space, once it shows the reader's name. */
    private static MainScreen mySpace(String account, String password, String name) throws Exception {
        Loading loading = ScreenRun.signIn(account, password);
        loading.channelNavigation.findViewWithTag("CHANNEL_TAG_MYSPACE").performClick();
        ScreenRun.shown(loading);
        Intent open = Shadows.shadowOf(loading).getNextStartedActivity();
        MainScreen main = Robolectric.buildActivity(MainScreen.class, open).setup().get();
        ScreenRun.shown(main, name);
        return main;
    }

    /**
     * A touch on my space's view that reads the text, scrolled to as a reader scrolls to it: right
     * before the touch, as the page's answers (sent twice on resume) scroll it back to its top, and
     * once the page shows it (it may still be taking an answer).
     */
    private static void touch(MainScreen main, String text) throws InterruptedException {
        ScreenRun.shown(main, text);
        View view = ScreenRun.byText(main.getWindow().getDecorView(), text);
        if (view != null) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        }
        ScreenRun.touch(view);
    }

    /** The latest toast, once it reads the expected text or after about ten seconds. */
    private static String toast(android.app.Activity activity, String expected) throws InterruptedException {
        for (int i = 0; i < 40 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ScreenRun.shown(activity);
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
