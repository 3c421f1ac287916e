/*
 * Tests the comic reader against the stub server. openFirstChapter builds the book page for
 * content 2001, waits for its chapter list, touches the read-online button and builds the
 * ComicReader from the intent that the page recorded. pagesShown polls the reader's view tree for
 * bitmap images until two are found or 10 seconds pass; both tests expect two pages per chapter.
 * One test opens the chapter list from the menu, picks chapter 2 and hands the list's intent back
 * to the same controller; the other flings past the last page and takes the next-chapter dialog.
 * Both end with a chapter 2 page first.
 */
package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.ContentServer;

import unnamed.MediaInfo;

/**
 * The comic reader, opened by a touch on a free comic's watch button on its book page, shows the
 * chapter's pages, its menu's chapter list shows the comic's chapters and opens one in the reader,
 * and past the last page it reads on into the next chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderTest {

    /** The reader on the comic's first chapter, opened by a touch on its book page's watch button. */
    private static ActivityController<ComicReader> openFirstChapter() throws InterruptedException {
        // the book's page as a search row opens it: its 目录 lists the comic's chapters
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class)
                .putExtra("CONTENT_ID_TAG", "2001");
        BookAbstract book = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();
        // shown returns the texts on screen, so a failed assert prints what was there.
        String shown = ScreenRun.shown(book, "第1话");
        assertTrue(shown, shown.contains("第1话"));
        ScreenRun.touch(book.findViewById(R.id.bookabstract_operation_readonline));
        // Returns the controller rather than the activity, so a later intent can be delivered to
        // the same reader through newIntent.
        return Robolectric.buildActivity(ComicReader.class, shadowOf(book).getNextStartedActivity()).setup();
    }

    @Test
    public void showsThePagesAndOpensAChapterOfItsList() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ActivityController<ComicReader> controller = openFirstChapter();
            ComicReader reader = controller.get();
            // the chapter's p2f file comes with getPartContent: its first page (the cover, 90x120)
            // shows, and the player fetches the next (the chapter's image, 240x320) by its range
            List<Bitmap> pages = pagesShown(reader);
            assertEquals(2, pages.size());
            assertEquals(90, pages.get(0).getWidth());
            assertEquals(240, pages.get(1).getWidth());
            assertEquals(View.VISIBLE, reader.readerView.getVisibility());
            // The menu key opens the reader's quick menu; each item whose tag reads "18" is
            // clicked, which is expected to start the chapter list.
            reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            for (Object item : reader.quickMenu.getMenuItems()) {
                if ("18".equals(String.valueOf(((View) item).getTag()))) {
                    ((View) item).performClick();
                }
            }
            // Null if no menu item started an activity, and building the chapter list then fails.
            Intent list = shadowOf(reader).getNextStartedActivity();
            BookChapterList chapters = Robolectric.buildActivity(BookChapterList.class, list).setup().get();
            String shown = ScreenRun.shown(chapters, "第1话", "第2话");
            assertTrue(shown, shown.contains("第1话") && shown.contains("第2话"));
            // a tap on the second chapter brings the reader to the front with it
            View row = find(chapters.getWindow().getDecorView(), "第2话");
            // Climbs from the matched text view to the row itself, the direct child of the
            // AdapterView, since getPositionForView and performItemClick take the row.
            while (!(row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            AdapterView<?> rows = (AdapterView<?>) row.getParent();
            int position = rows.getPositionForView(row);
            rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
            // newIntent delivers the chapter list's intent to the existing reader, so the same
            // reader instance is checked afterwards.
            controller.newIntent(shadowOf(chapters).getNextStartedActivity());
            assertEquals(2, pagesShown(reader).size());
            // The first page's media name shows that the reader now holds chapter 2.
            assertEquals("2001_2_1.png", ((MediaInfo) player(reader).getPages().get(0)).name);
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void readsOnIntoTheNextChapterPastTheLastPage() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ComicReader reader = openFirstChapter().get();
            // Both pages must have loaded before the flings, or the second fling wouldn't pass the
            // last page.
            assertEquals(2, pagesShown(reader).size());
            // two flings to the left: to the second page, then past it
            ViewGroup pager = P2fPlayer.getPageView(player(reader));
            // Each fling moves 280 pixels leftward in 50 ms.
            flingLeft(pager);
            flingLeft(pager);
            // The most recent dialog is expected to be the end-of-chapter prompt naming both
            // chapters.
            Dialog end = ShadowDialog.getLatestDialog();
            String shown = ScreenRun.texts(end.getWindow().getDecorView());
            assertTrue(shown, shown.contains("第1话") && shown.contains("第2话"));
            // The dialog's next button loads chapter 2 into the same reader.
            end.findViewById(R.id.alert_text_content_next).performClick();
            assertEquals(2, pagesShown(reader).size());
            assertEquals("2001_2_1.png", ((MediaInfo) player(reader).getPages().get(0)).name);
        } finally {
            ScreenRun.stop(server);
        }
    }

    private static P2fPlayer player(ComicReader reader) {
        return ((P2fComicPlayer) reader.readerView.player).player;
    }

    /** The text view showing text under view, or null. */
    private static View find(View view, String text) {
        // contentEquals compares the characters exactly, and the first match in depth-first order
        // is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // A view that isn't a ViewGroup ends the loop at once, having no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void flingLeft(ViewGroup view) throws InterruptedException {
        // All three events share the down time t; their event times are t, t+20 and t+50 with meta
        // state 0.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 200, 0));
        // After the fling, about one second of looper time and half a second of real time let the
        // page change and any dialog appear.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** The page images that the reader shows, once it shows two or after 10 seconds. */
    private static List<Bitmap> pagesShown(ComicReader reader) throws InterruptedException {
        List<Bitmap> pages = new ArrayList<Bitmap>();
        long end = System.currentTimeMillis() + 10000;
        while (images(reader.readerView, pages).size() < 2 && System.currentTimeMillis() < end) {
            // images appends to the list, so it is cleared before each retry to avoid counting
            // pages twice.
            pages.clear();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // After the timeout this returns whatever was found, possibly fewer than two pages, and
        // the callers' size asserts then fail.
        return pages;
    }

    private static List<Bitmap> images(View view, List<Bitmap> pages) {
        // Only BitmapDrawables count; pages come in view-tree order, so the 90-wide cover is found
        // before the 240-wide page.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            pages.add(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            images(((ViewGroup) view).getChildAt(i), pages);
        }
        return pages;
    }
}
