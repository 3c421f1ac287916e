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

/** A book's comments, opened as the book page's "more" opens them, show the readers' comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentMainScreenTest {

    @Test
    public void showsTheBooksComments() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentMain.class);
            intent.putExtra("CONTENTID", "1001");
            intent.putExtra("ISPHYBOOK", false);
            CommentMain screen = Robolectric.buildActivity(CommentMain.class, intent).setup().get();
            String shown = ScreenRun.shown(screen, "写得真好，期待下一本。");
            assertTrue(shown, shown.contains("写得真好，期待下一本。"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
