/*
 * Opens SearchResult with the extras the store's search box passes and checks what the stub
 * server's search returns. results builds the screen, and each test then polls its text with
 * ScreenRun.shown. One test follows a result's touch to BookAbstract, and another switches the
 * search type to author and searches again on the same screen. Every test stops the server in
 * finally.
 */
package com.renvilia.reader.myspace;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ContentServer;

/** The search results, opened as the store's search box opens them, list the book a keyword finds; a touched result opens its book page. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {

    @Test
    public void listsTheBookTheKeywordFinds() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // 星海 must match one book by its title.
            SearchResult screen = results("星海");
            String shown = ScreenRun.shown(screen, "星海远航", "周远");
            // The negative check on the other title shows that the keyword filters the list rather
            // than listing the whole catalog.
            assertTrue(shown, shown.contains("星海远航") && shown.contains("周远") && !shown.contains("山城夜雨"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void aTouchedResultOpensItsBookPage() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            SearchResult screen = results("山城");
            ScreenRun.shown(screen, "山城夜雨");
            // The result row is touched by its title text, as a user taps it.
            ScreenRun.touch(ScreenRun.byText(screen.getWindow().getDecorView(), "山城夜雨"));
            // the list takes the click once the pressed state has shown
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // next fails unless the list started the book page.
            BookAbstract page = ScreenRun.next(screen, BookAbstract.class);
            // Waits for the author and a chapter title, which come from the book page's own
            // request.
            String shown = ScreenRun.shown(page, "林青", "第三章 天晴");
            assertTrue(shown, shown.contains("林青") && shown.contains("第三章 天晴"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** The word searched again as an author (作者): no book whose title alone holds it, and the empty message. */
    @Test
    public void anAuthorSearchMatchesAuthorsOnly() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            SearchResult screen = results("夜");
            // Both texts must show before the type is switched, so the empty result afterwards
            // comes from the author type alone.
            ScreenRun.shown(screen, "山城夜雨", "夜读时光");
            // Selecting 作者 and then pressing the search button reruns the search with the author
            // type.
            ScreenRun.touch(ScreenRun.byText(screen.getWindow().getDecorView(), "作者"));
            ScreenRun.touch(screen.findViewById(R.id.search));
            // Waits for the zero-count message that the new search shows.
            String shown = ScreenRun.shown(screen, "共找到0条结果");
            assertTrue(shown, shown.contains("共找到0条结果") && !shown.contains("山城夜雨"));
            // The empty-list message must also appear.
            assertTrue(shown, shown.contains("没有找到相关书籍"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** The results of a keyword, opened as the store's search box opens them. */
    private static SearchResult results(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResult.class);
        intent.putExtra("KEYWORD", keyword);
        // The search type is passed as an int and the catalog id as a string, in the types the
        // screen reads them.
        intent.putExtra("SEARCHTYPE", 6);
        intent.putExtra("CATALOGID", "0");
        return Robolectric.buildActivity(SearchResult.class, intent).setup().get();
    }
}
