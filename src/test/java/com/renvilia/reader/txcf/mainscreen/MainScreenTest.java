package com.renvilia.reader.txcf.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.RankOtherPage;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.SearchMainActivity;
import com.renvilia.reader.myspace.SearchResult;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.block.ContentRecommendBlock;
import com.renvilia.reader.txcf.block.MoreActionView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ContentServer;

/**
 * The store: the shelf's store button opens the main screen, whose first page shows the store's blocks and
 * books; a block's book touched opens its page, a block's more its list; the 分类 tab lists the categories.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void storeButtonOpensTheStoresFirstPage() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            MainScreen main = store();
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

    /** The 漫画 block, a catalog shown as one block: its more touched lists the catalog's books. */
    @Test
    public void catalogBlocksMoreListsItsBooks() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            MainScreen main = store();
            ScreenRun.shown(main, "一只小猫的日常。");
            View title = ScreenRun.byText(main.findViewById(R.id.content_view), "漫画");
            ScreenRun.touch(((View) title.getParent().getParent()).findViewById(R.id.more));
            MoreActionView list = ScreenRun.next(main, MoreActionView.class);
            String shown = ScreenRun.shown(list, "小猫日记", "阿木");
            assertTrue(shown, shown.contains("小猫日记") && shown.contains("阿木"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** An author list (block type 15): each row's button shows the author, its text the author's book. */
    @Test
    public void authorListShowsEachAuthorsBook() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActionView.class);
            intent.putExtra("blockID", "102");
            intent.putExtra("blockType", "15");
            intent.putExtra("blockName", "作者");
            MoreActionView list = Robolectric.buildActivity(MoreActionView.class, intent).setup().get();
            String shown = ScreenRun.shown(list, "山城夜雨", "江湖旧事");
            assertTrue(shown, shown.contains("林青") && shown.contains("山城夜雨") && shown.contains("江湖旧事"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** A classification list (block type 35): a class touched opens its detail with the class names. */
    @Test
    public void classificationListTouchedOpensItsClass() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActionView.class);
            intent.putExtra("blockID", "105");
            intent.putExtra("blockType", "35");
            intent.putExtra("blockName", "分类");
            MoreActionView list = Robolectric.buildActivity(MoreActionView.class, intent).setup().get();
            ScreenRun.shown(list, "漫画");
            ScreenRun.touch(ScreenRun.byText(list.getWindow().getDecorView(), "漫画"));
            for (int i = 0; i < 10 && Shadows.shadowOf(list).peekNextStartedActivity() == null; i++) {
                ScreenRun.shown(list);
            }
            Intent detail = Shadows.shadowOf(list).getNextStartedActivity();
            assertEquals("漫画", ((ArrayList) detail.getSerializableExtra("names")).get(detail.getIntExtra("position", -1)));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** A recommendation block of two columns, two pages: the first page's two titles show under its pictures. */
    @Test
    public void twoColumnRecommendationShowsBothTitles() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList items = new ArrayList();
        for (String title : new String[] {"山城夜雨", "江湖旧事", "星海远航", "小猫日记"}) {
            BlockItemInfo item = new BlockItemInfo();
            item.title = title;
            items.add(item);
        }
        ContentRecommendBlock block = new ContentRecommendBlock(activity, "推荐", false, items, "2", "", "",
                "4801", "0", "106", 0);
        activity.setContentView(block.getContentView());
        String shown = ScreenRun.shown(activity, "山城夜雨", "江湖旧事");
        assertTrue(shown, shown.contains("山城夜雨") && shown.contains("江湖旧事"));
    }

    /** 书讯's more touched opens the page of its catalog, news and books. */
    @Test
    public void newslettersMoreOpensItsCatalog() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            MainScreen main = store();
            ScreenRun.shown(main, "书讯");
            View title = ScreenRun.byText(main.getWindow().getDecorView(), "书讯");
            ScreenRun.touch(((View) title.getParent().getParent()).findViewById(R.id.more));
            RankOtherPage page = ScreenRun.next(main, RankOtherPage.class);
            String shown = ScreenRun.shown(page, "《星海远航》开始连载", "江湖旧事");
            assertTrue(shown, shown.contains("《星海远航》开始连载") && shown.contains("江湖旧事"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** The 分类 tab lists the categories; a category's button touched lists its books. */
    @Test
    public void categoryButtonListsItsBooks() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            MainScreen main = store();
            ScreenRun.shown(main, "新书上架");
            ScreenRun.touch(main.getWindow().getDecorView().findViewWithTag("TAB_TAG_CLASSIFICATION"));
            ScreenRun.shown(main, "小猫日记");
            View row = (View) ScreenRun.byText(main.getWindow().getDecorView(), "小猫日记").getParent().getParent();
            TextView button = (TextView) row.findViewById(R.id.classic_button);
            assertEquals("漫画", button.getText().toString());
            ScreenRun.touch(button);
            RankOtherPage category = ScreenRun.next(main, RankOtherPage.class);
            String shown = ScreenRun.shown(category, "一只小猫的日常。");
            assertTrue(shown, shown.contains("漫画") && shown.contains("一只小猫的日常。"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** The 排行 tab's picker: 杂志 lists the magazine's issues, most read first; 听书 its book; 分类, with none, says so. */
    @Test
    public void rankTabsPickerListsTheChosenKind() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            MainScreen main = store();
            ScreenRun.shown(main, "新书上架");
            ScreenRun.touch(main.getWindow().getDecorView().findViewWithTag("TAB_TAG_RANK"));
            ScreenRun.shown(main, "图书排行", "(1200人)");
            ScreenRun.touch(ScreenRun.byText(dropDown(main.findViewById(R.id.leftspinner)), "杂志"));
            // task by task: a list that reloads itself without end fails here instead of hanging
            String shown = "";
            for (int i = 0; i < 300 && !shown.contains("青石月刊 2026年12期"); i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).runToNextTask();
                shown = ScreenRun.texts(main.getWindow().getDecorView());
            }
            assertTrue(shown, shown.indexOf("青石月刊 2026年11期") >= 0 && shown.indexOf("青石月刊 2026年11期")
                    < shown.indexOf("青石月刊 2026年12期") && !shown.contains("山城夜雨"));
            ScreenRun.touch(ScreenRun.byText(dropDown(main.findViewById(R.id.leftspinner)), "听书"));
            shown = ScreenRun.shown(main, "夜读时光");
            assertTrue(shown, shown.contains("夜读时光") && !shown.contains("青石月刊"));
            // the pickers above the list, the list the rest of the page
            View picker = main.findViewById(R.id.leftspinner);
            View list = ((View) picker.getParent().getParent()).findViewById(R.id.rank_detail_list);
            int[] at = new int[2];
            list.getLocationInWindow(at);
            int listTop = at[1];
            picker.getLocationInWindow(at);
            assertTrue(at[1] + picker.getHeight() <= listTop && list.getHeight() > 2 * picker.getHeight());
            // a kind that lists nothing says so
            ScreenRun.touch(ScreenRun.byText(dropDown(main.findViewById(R.id.leftspinner)), "分类"));
            shown = ScreenRun.shown(main, "暂无内容");
            assertTrue(shown, shown.contains("暂无内容") && !shown.contains("夜读时光"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * A picker touched: its own drop-down's list (not the last one that any picker made). A touch
     * within a second of the last is held back (TouchHoldListener): as a user, touch it again.
     */
    private static View dropDown(View picker) {
        ListPopupWindow popup = ReflectionHelpers.getField(picker, "mPopup");
        for (int i = 0; i < 3 && !popup.isShowing(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ScreenRun.touch(picker);
        }
        return popup.getListView();
    }

    /**
     * The title's channel button, then 实体书 in the channel list: the paper books' channel lists its books;
     * a book touched opens its paper-book page (author, price), whose 加入购物车 puts it in the guest's
     * cart and 查看购物车 shows the cart with it.
     */
    @Test
    public void paperBooksChannelListsItsBooks() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            MainScreen main = store();
            ScreenRun.shown(main, "新书上架");
            ScreenRun.touch(main.findViewById(R.id.top_title_channel_switch_button));
            slide(main);
            ScreenRun.touch(ScreenRun.byText(main.getWindow().getDecorView(), "实体书"));
            slide(main);
            String shown = ScreenRun.shown(main, "星海远航", "人类第一艘星际飞船的远航日志。");
            assertTrue(shown, shown.contains("星海远航") && shown.contains("人类第一艘星际飞船的远航日志。"));

            ScreenRun.touch(ScreenRun.byText(main.getWindow().getDecorView(), "山城夜雨"));
            for (int i = 0; i < 10 && Shadows.shadowOf(main).peekNextStartedActivity() == null; i++) {
                ScreenRun.shown(main);
            }
            PhysicalBookAbstract page = ScreenRun.next(main, PhysicalBookAbstract.class);
            shown = ScreenRun.shown(page, "林青", "28.00元/本");
            assertTrue(shown, shown.contains("作者：\n林青") && shown.contains("28.00元/本"));
            ScreenRun.touch(page.findViewById(R.id.bookabstract_addtocart_button));
            assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
            ScreenRun.touch(page.findViewById(R.id.bookabstract_checkcart_button));
            MainScreen cart = ScreenRun.next(page, MainScreen.class);
            shown = ScreenRun.shown(cart, "山城夜雨", "合计：28.00元");
            assertTrue(shown, shown.contains("山城夜雨") && shown.contains("合计：28.00元"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void aHotWordTouchedOnTheSearchScreenSearches() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            MainScreen main = store();
            ScreenRun.shown(main, "新书上架");
            ScreenRun.touch(main.findViewById(R.id.top_title_search_button));
            SearchMainActivity search = ScreenRun.next(main, SearchMainActivity.class);
            ScreenRun.shown(search, "星海");
            // the hot words move into their places
            for (int i = 0; i < 15; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            ScreenRun.touch(ScreenRun.byText(search.getWindow().getDecorView(), "星海"));
            SearchResult results = ScreenRun.next(search, SearchResult.class);
            String shown = ScreenRun.shown(results, "星海远航", "周远");
            assertTrue(shown, shown.contains("星海远航") && shown.contains("周远"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** The channel panel slides as the window is drawn. */
    private static void slide(MainScreen main) throws InterruptedException {
        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            main.getWindow().getDecorView().draw(new Canvas(frame));
            ScreenRun.shown(main);
        }
    }

    /** The main screen that the shelf's store button opens. */
    private static MainScreen store() throws InterruptedException {
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        ScreenRun.shown(loading, "书架");
        ScreenRun.touch(loading.findViewById(R.id.title_online_book_store_btn));
        return ScreenRun.next(loading, MainScreen.class);
    }
}
