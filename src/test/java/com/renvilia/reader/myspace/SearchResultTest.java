package com.renvilia.reader.myspace;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvilia.reader.txcf.ScreenRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** The search results, opened as the store's search box opens them, list the book a keyword finds. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {

    @Test
    public void listsTheBookTheKeywordFinds() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResult.class);
            intent.putExtra("KEYWORD", "星海");
            intent.putExtra("SEARCHTYPE", 6);
            intent.putExtra("CATALOGID", "0");
            SearchResult screen = Robolectric.buildActivity(SearchResult.class, intent).setup().get();
            String shown = ScreenRun.shown(screen, "星海远航", "周远");
            assertTrue(shown, shown.contains("星海远航") && shown.contains("周远") && !shown.contains("山城夜雨"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
