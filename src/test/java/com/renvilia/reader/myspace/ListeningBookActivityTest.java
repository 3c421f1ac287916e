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

/** The audio book player opens an audio book of the store at its first episode. */
@RunWith(RobolectricTestRunner.class)
public class ListeningBookActivityTest {

    @Test
    public void opensTheFirstEpisode() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // As the book page's read button builds it (BookDescriptionReadClickListener, type 5),
            // with the first chapter that the book page is given.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningBookActivity.class)
                    .putExtra("CONTENT_ID_TAG", "5001").putExtra("BOOKNAME_TAG", "夜读时光")
                    .putExtra("CHAPTER_ID_TAG", "5001_1").putExtra("CHAPTER_NUM_TAG", 0)
                    .putExtra("CONTENTTYPE", "5").putExtra("CHARGEMODE", "2").putExtra("AUTHORNAME", "苏晴");
            ListeningBookActivity reader = Robolectric.buildActivity(ListeningBookActivity.class, intent).setup().get();
            String shown = ScreenRun.shown(reader, "第一集 雨夜");
            assertTrue(shown, shown.contains("第一集 雨夜"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
