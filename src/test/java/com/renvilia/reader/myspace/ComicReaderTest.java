package com.renvilia.reader.myspace;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.renvilia.reader.txcf.ScreenRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/**
 * The comic reader opens a free comic of the store; its menu's chapter list shows the comic's chapters.
 * (The stand-in serves a comic page as a PNG, which the comic player can't show.)
 */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderTest {

    @Test
    public void listsTheChaptersOfAFreeComic() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // As the book page's read button builds it (BookDescriptionReadClickListener, type 2),
            // with the first chapter that the book page is given.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicReader.class)
                    .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .putExtra("CONTENT_ID_TAG", "2001").putExtra("BOOKNAME_TAG", "小猫日记")
                    .putExtra("CHAPTER_ID_TAG", "2001_1").putExtra("CHAPTER_NUM_TAG", 0)
                    .putExtra("CONTENTTYPE", "2").putExtra("CHARGEMODE", "0").putExtra("AUTHORNAME", "阿木");
            ComicReader reader = Robolectric.buildActivity(ComicReader.class, intent).setup().get();
            reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            for (Object item : reader.quickMenu.getMenuItems()) {
                if ("18".equals(String.valueOf(((View) item).getTag()))) {
                    ((View) item).performClick();
                }
            }
            Intent list = shadowOf(reader).getNextStartedActivity();
            BookChapterList chapters = Robolectric.buildActivity(BookChapterList.class, list).setup().get();
            String shown = ScreenRun.shown(chapters, "第1话", "第2话");
            assertTrue(shown, shown.contains("第1话") && shown.contains("第2话"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
