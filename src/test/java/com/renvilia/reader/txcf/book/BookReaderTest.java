package com.renvilia.reader.txcf.book;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ContentServer;

/**
 * The reader, opened by a touch on the book page's read button, shows the first chapter fetched
 * online and its tool bar's ▶ the next; a charged chapter not paid for is not shown, the app offers
 * to buy it instead, and shows it once bought; the night style chosen in the style dialog draws the
 * page dark with light text.
 */
@RunWith(RobolectricTestRunner.class)
public class BookReaderTest {

    @Test
    public void readsTheFirstChapterOnline() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            BookReader reader = readFromTheBookPage();
            View page = reader.findViewById(R.id.localbook_display_view);
            String drawn = drawnText(page);
            assertTrue(drawn, page.isShown() && drawn.contains("雨从傍晚开始下"));
            // the page touched shows the tool bar; its ▶ reads on in the next chapter
            ScreenRun.touch(page);
            ScreenRun.shown(reader);
            ScreenRun.touch(ScreenRun.byText(reader.getWindow().getDecorView(), "▶"));
            ScreenRun.shown(reader, "\u0000");
            drawn = drawnText(page);
            assertTrue(drawn, drawn.contains("他在车站遇见了多年未见的旧友"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * On a phone's screen a chapter takes several pages: a finger's fling to the left turns to the
     * next one, past the chapter's last page to the next chapter, and a fling to the right back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void turnsToTheChaptersNextPage() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            BookReader reader = readFromTheBookPage();
            View page = reader.findViewById(R.id.localbook_display_view);
            String first = drawnText(page);
            ScreenRun.fling(page, -page.getWidth() * 0.8f);
            ScreenRun.shown(reader);
            String second = drawnText(page);
            assertTrue(first + "\n" + second, first.contains("雨从傍晚开始下") && !first.contains("笑得很灿烂")
                    && second.contains("笑得很灿烂") && !second.contains("雨从傍晚开始下"));
            ScreenRun.fling(page, -page.getWidth() * 0.8f);
            ScreenRun.shown(reader, "\u0000");
            String next = drawnText(page);
            ScreenRun.fling(page, page.getWidth() * 0.8f);
            ScreenRun.shown(reader, "\u0000");
            String back = drawnText(page);
            assertTrue(next + "\n" + back, next.contains("他在车站遇见了多年未见的旧友") && !next.contains("笑得很灿烂")
                    && back.contains("笑得很灿烂") && !back.contains("他在车站"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void refusesAChargedChapterNotPaidFor() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ScreenRun.signIn("13800000001", "reader1");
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
            // the billing side takes the payment; the buy button touched, the reader shows the chapter
            server.setPaid("13800000001", "1002_2");
            ScreenRun.touch(offer.findViewById(R.id.button));
            ScreenRun.shown(reader, "\u0000");
            drawn = drawnText(reader.findViewById(R.id.localbook_display_view));
            assertTrue(shown + "\n" + drawn, offer.isFinishing() && drawn.contains("船舱里一片寂静"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void nightStyleDrawsADarkPageWithLightText() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            BookReader reader = readFromTheBookPage();
            View page = reader.findViewById(R.id.localbook_display_view);
            // the page's middle shows the tool bar, whose style button opens the style dialog
            ScreenRun.touch(page);
            ScreenRun.touch(ScreenRun.byText(reader.getWindow().getDecorView(), "■"));
            Dialog styles = ShadowDialog.getLatestDialog();
            View night = ScreenRun.byText(styles.getWindow().getDecorView(), "夜间");
            while (night.findViewById(R.id.image) == null) {
                night = (View) night.getParent();
            }
            ScreenRun.touch(night.findViewById(R.id.image));
            styles.onBackPressed();
            ScreenRun.shown(reader);

            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.draw(new Canvas(bitmap));
            int background = bitmap.getPixel(1, 1);
            int[] text = new int[1];
            String drawn = drawnText(page, text);
            assertTrue(Integer.toHexString(background), Color.red(background) < 0x40 && Color.green(background) < 0x40);
            assertTrue(Integer.toHexString(text[0]), Color.red(text[0]) > 0x80 && Color.green(text[0]) > 0x80);
            assertTrue(drawn, drawn.contains("雨从傍晚开始下"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** The book's page as a search row opens it, and its read button touched: the reader it opens. */
    static BookReader readFromTheBookPage() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class);
        intent.putExtra("CONTENT_ID_TAG", "1001");
        BookAbstract book = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();
        ScreenRun.shown(book, "第三章 天晴");
        ScreenRun.touch(book.findViewById(R.id.bookabstract_operation_readonline));
        BookReader reader = ScreenRun.next(book, BookReader.class);
        ScreenRun.shown(reader, "\u0000");
        return reader;
    }

    /** The text the page view draws: its characters, one drawText call each. */
    private static String drawnText(View view) {
        return drawnText(view, new int[1]);
    }

    /** The text the page view draws, and in color[0] the color of its last character. */
    private static String drawnText(View view, final int[] color) {
        final StringBuilder drawn = new StringBuilder();
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                drawn.append(text, start, end);
                color[0] = paint.getColor();
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }
}
