/*
 * Opens RankMore and RankOtherPage directly, with the extras that their launching listeners put,
 * and reads their visible text from the stub server's answers. The ranked-list check compares the
 * positions of two titles in the flattened text. That text follows view order, so the title found
 * earlier belongs to the higher row. Each test pairs startServer with stop in finally.
 */
package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.ScreenRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** A ranking, opened as a rank block's "more" opens it, lists the catalog's books, most read first; a category's page lists its books. */
@RunWith(RobolectricTestRunner.class)
public class RankMoreTest {

    @Test
    public void listsTheRankedBooks() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankMore.class);
            // c1 is the catalog the server answers rankings for. The tab extras and blockName are
            // those of the click ranking block.
            intent.putExtra("catalogId", "c1");
            intent.putExtra("tab_type", "1");
            intent.putExtra("tab_ranktime", "1");
            intent.putExtra("tab_ranktype", "1");
            intent.putExtra("blockName", "点击榜");
            // setup runs the screen through resume, so its request goes out before the wait below.
            RankMore screen = Robolectric.buildActivity(RankMore.class, intent).setup().get();
            String shown = ScreenRun.shown(screen, "山城夜雨", "星海远航");
            // The indexOf >= 0 test is needed because a missing first title gives -1, which would
            // also be smaller than the second title's position.
            assertTrue(shown, shown.indexOf("山城夜雨") >= 0 && shown.indexOf("山城夜雨") < shown.indexOf("星海远航"));
            // a row's catalog lies in the layout that the list hides for a row without one
            View catalog = ScreenRun.byText(screen.findViewById(R.id.rank_detail_list), "图书");
            assertEquals(R.id.rank_item_catalogID_layout, ((View) catalog.getParent()).getId());
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void aCategoryListsItsBooks() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // as a category's button opens it (CatalogClickListener)
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankOtherPage.class);
            // This screen reads the key catalogID, while RankMore reads catalogId. Each screen
            // gets the spelling it reads.
            intent.putExtra("catalogID", "4801");
            intent.putExtra("catalogName", "图书");
            intent.putExtra("mOtherID", "3");
            RankOtherPage category = Robolectric.buildActivity(RankOtherPage.class, intent).setup().get();
            // Waits for both the category name and one of its books.
            String shown = ScreenRun.shown(category, "图书", "山城夜雨");
            assertTrue(shown, shown.contains("图书") && shown.contains("山城夜雨"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
