package com.renvilia.reader.txcf.book;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.renvilia.reader.myspace.ChapterProductInfo;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.ContentServer;

/**
 * The reader, opened by a touch on the book page's read button, shows the first chapter fetched
 * online; a charged chapter not paid for is not shown, the app offers to buy it instead.
 */
@RunWith(RobolectricTestRunner.class)
public class BookReaderTest {

    @Test
    public void readsTheFirstChapterOnline() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // the book's page as a search row opens it, and its read button touched
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class);
            intent.putExtra("CONTENT_ID_TAG", "1001");
            BookAbstract book = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();
            ScreenRun.shown(book, "第三章 天晴");
            ScreenRun.touch(book.findViewById(R.id.bookabstract_operation_readonline));
            BookReader reader = ScreenRun.next(book, BookReader.class);
            ScreenRun.shown(reader, "\u0000");
            View page = reader.findViewById(R.id.localbook_display_view);
            String drawn = drawnText(page);
            assertTrue(drawn, page.isShown() && drawn.contains("雨从傍晚开始下"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void refusesAChargedChapterNotPaidFor() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // As the chapter list opens a chapter (ChapterListBlock): the second chapter of a book
            // charged by chapter, which the reader has not bought.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReader.class);
            intent.putExtra("CHARGE_MODE_TAG", "2");
            intent.putExtra("CONTENT_ID_TAG", "1002");
            intent.putExtra("CHAPTER_ID_TAG", "1002_2");
            intent.putExtra("BOOKNAME_TAG", "星海远航");
            intent.putExtra("CHARGEMODE", "2");
            BookReader reader = Robolectric.buildActivity(BookReader.class, intent).setup().get();
            Intent buy = null;
            for (int i = 0; i < 40 && buy == null; i++) {
                ScreenRun.shown(reader);
                buy = Shadows.shadowOf(reader).getNextStartedActivity();
            }
            String drawn = drawnText(reader.findViewById(R.id.localbook_display_view));
            assertFalse(drawn, drawn.contains("船舱里一片寂静"));
            ChapterProductInfo offer = Robolectric.buildActivity(ChapterProductInfo.class, buy).setup().get();
            String shown = ScreenRun.shown(offer, "第二章 寂静 20点");
            assertTrue(shown, shown.contains("第二章 寂静 20点") && !shown.contains("船舱里一片寂静"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** The text the page view draws: its characters, one drawText call each. */
    private static String drawnText(View view) {
        final StringBuilder drawn = new StringBuilder();
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                drawn.append(text, start, end);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }
}
