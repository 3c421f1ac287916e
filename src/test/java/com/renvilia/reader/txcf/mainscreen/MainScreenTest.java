package com.renvilia.reader.txcf.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.block.MoreActionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.ContentServer;

/**
 * The store: the shelf's store button opens the main screen, whose first page shows the store's blocks and
 * books; a block's book touched opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void storeButtonOpensTheStoresFirstPage() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
            ScreenRun.shown(loading, "书架");
            loading.findViewById(R.id.title_online_book_store_btn).performClick();
            Intent open = Shadows.shadowOf(loading).getNextStartedActivity();
            assertEquals(MainScreen.class.getName(), open.getComponent().getClassName());
            MainScreen main = Robolectric.buildActivity(MainScreen.class, open).setup().get();
            String shown = ScreenRun.shown(main, "精品推荐", "新书上架", "山城夜雨", "林青");
            assertTrue(shown, shown.contains("精品推荐") && shown.contains("新书上架") && shown.contains("山城夜雨")
                    && shown.contains("林青"));
            // a block's book touched opens its page (a list row's click follows the press's frame)
            ScreenRun.touch(ScreenRun.byText(main.getWindow().getDecorView(), "江湖旧事"));
            for (int i = 0; i < 10 && Shadows.shadowOf(main).peekNextStartedActivity() == null; i++) {
                ScreenRun.shown(main);
            }
            BookAbstract page = ScreenRun.next(main, BookAbstract.class);
            shown = ScreenRun.shown(page, "一位老镖师讲述的江湖往事。", "第一回 镖局");
            assertTrue(shown, shown.contains("一位老镖师讲述的江湖往事。") && shown.contains("第一回 镖局"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void blocksMoreOpensItsList() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
            ScreenRun.shown(loading, "书架");
            ScreenRun.touch(loading.findViewById(R.id.title_online_book_store_btn));
            MainScreen main = ScreenRun.next(loading, MainScreen.class);
            ScreenRun.shown(main, "新书上架");
            View title = ScreenRun.byText(main.getWindow().getDecorView(), "新书上架");
            ScreenRun.touch(((View) title.getParent().getParent()).findViewById(R.id.more));
            MoreActionView list = ScreenRun.next(main, MoreActionView.class);
            String shown = ScreenRun.shown(list, "山城夜雨", "江湖旧事");
            assertTrue(shown, shown.contains("山城夜雨") && shown.contains("江湖旧事"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
