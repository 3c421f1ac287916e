/*
 * Builds a new-format magazine in memory with VMagTest.container and serves it through
 * FileObserver as byte ranges. One test checks that Vmag unpacks a page to disk and loads it in a
 * WebView; the other checks that pulling up turns to the next page. openMagazine lays out the
 * outer container of meta.xml, a shared CSS container and one article container, then calls
 * setPageData to start reading. Pages appear over time, so waitForPage and the turn check poll
 * with sleeps and looper idles under a deadline. Both find the Vmag2 reader by walking the view
 * tree.
 */
package com.solnorix.mag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.huawei.ireader.utils.DataObserver;

import java.io.File;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.Container.Container;
import viva.vmag.parser.Container.VMagTest;

/** The magazine player opens a new-format magazine the observer serves and shows its first page. */
@RunWith(RobolectricTestRunner.class)
public class VmagTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Observer of the test: serves byte ranges of the magazine file. */
    static class FileObserver implements DataObserver {
        /**
         * Holds the whole magazine's bytes, which openMagazine sets before the Vmag is made.
         */
        byte[] file;
        /**
         * Holds the last tag passed to vmagParseMessage, and stays 0 if none came.
         */
        int parseMessage;

        public void isloaded(boolean isLoaded) {
        }

        public void isloading(boolean isLoading) {
        }

        public void isInit(boolean isInit) {
        }

        public void isFileRight(boolean isRight) {
        }

        public void pageData(int page_num, String index_str, int index, int pageCount) {
        }

        public void EndOfMag(boolean EndofMag) {
        }

        public byte[] decrypteContent(byte[] content, String algorithm) {
            return null;
        }

        public void decrypteContent(byte[] pos, String algorithm, int des, int src) {
        }

        public byte[] pagedata2(int offset, int size) {
            // Returns null when the range starts before 0 or runs past the end, for example offset
            // 10 with size 5 on a 12-byte file; no partial copy is made.
            if (offset < 0 || offset + size > file.length) {
                return null;
            }
            byte[] part = new byte[size];
            System.arraycopy(file, offset, part, 0, size);
            return part;
        }

        public int isContentOrdered(int chapter) {
            return 1;
        }

        public void onTouchEvent_Vmag(boolean is) {
        }

        public void onFling_Vmag(boolean is) {
        }

        public void isJump(boolean is) {
        }

        public void vmagParseMessage(int tag) {
            parseMessage = tag;
        }
    }

    /**
     * Searches the view tree depth-first for the first Vmag2. It returns null while none has been
     * added, which waitForPage treats as not ready yet.
     */
    private static Vmag2 findReader(View view) {
        if (view instanceof Vmag2) {
            return (Vmag2) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Vmag2 found = findReader(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Runs the main looper until a page view has loaded a URL ending so; returns that view. */
    private static WebView waitForPage(Vmag vmag, String ending) throws InterruptedException {
        // Sets a ten-second deadline; the assertion inside the loop fails with the page name once
        // the deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            assertTrue("page " + ending + " loaded", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Advances the main looper's clock by 50 ms so that delayed posts run, after the sleep
            // has given other threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Vmag2 reader = findReader(vmag);
            // adapter stays null until the reader is set up, and webViews may hold null slots,
            // which are skipped.
            if (reader != null && reader.adapter != null) {
                for (WebView view : reader.adapter.webViews) {
                    String url = view == null ? null : shadowOf(view).getLastLoadedUrl();
                    if (url != null && url.contains(ending)) {
                        return view;
                    }
                }
            }
        }
    }

    private Vmag openMagazine(FileObserver observer, String... pages) {
        byte[][] texts = new byte[pages.length][];
        // meta.xml lists every page in order. Each page's HTML body is just its own path, so the
        // pages can be told apart.
        String meta = "<vmag>";
        for (int i = 0; i < pages.length; i++) {
            texts[i] = utf8("<html><body>" + pages[i] + "</body></html>");
            meta += "<page>" + pages[i] + "</page>";
        }
        // Every article entry gets type 0, because a new int array starts zeroed.
        byte[] article = VMagTest.container(pages, new int[pages.length], texts);
        byte[] share = VMagTest.container(new String[] { "css/style.css" }, new int[] { Container.TYPE_CSS },
                new byte[][] { utf8("body{font-size:16px;}") });
        observer.file = VMagTest.container(new String[] { "meta.xml", "share", "a1" },
                new int[] { Container.TYPE_HTML, Container.TYPE_CSS, Container.TYPE_ARTICLE },
                new byte[][] { utf8(meta + "</vmag>"), share, article });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Vmag vmag = new Vmag(activity, observer, 0, false, folder.getRoot().getPath());
        activity.setContentView(vmag);
        // the observer's first bytes tell the format: no "vmag" in them is the new format
        vmag.setPageData(98, 0, utf8("2012"));
        return vmag;
    }

    @Test
    public void pullingUpAtThePageEndTurnsToTheNextPage() throws Exception {
        FileObserver observer = new FileObserver();
        Vmag vmag = openMagazine(observer, "a1/p1.html", "a1/p2.html");
        WebView first = waitForPage(vmag, "a1/p1.html");
        // The shadow WebView never finishes loading on its own, so onPageFinished is called by
        // hand for the shown page.
        shadowOf(first).getWebViewClient().onPageFinished(first, shadowOf(first).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Vmag2 reader = findReader(vmag);
        assertEquals(0, reader.getCurPostion());

        // The gesture goes to the reader's parent, which receives the pull.
        View pull = (View) reader.getParent();
        long t = SystemClock.uptimeMillis();
        // Touches down at y 400, then moves upward in 20-pixel steps to 100 and lifts there, a
        // 300-pixel pull with every event stamped at time t.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 100; y -= 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));

        WebView second = waitForPage(vmag, "a1/p2.html");
        shadowOf(second).getWebViewClient().onPageFinished(second, shadowOf(second).getLastLoadedUrl());
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 seconds until the selected item is index 1, the second page.
        while (reader.getSelectedItemPosition() != 1) {
            assertTrue("turned to page 2", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void opensANewFormatMagazineAndLoadsItsFirstPage() throws Exception {
        FileObserver observer = new FileObserver();
        Vmag vmag = openMagazine(observer, "a1/p1.html");
        WebView shown = waitForPage(vmag, "a1/p1.html");
        // The page is expected under Vmag.VMAG_PATH at its path inside the magazine.
        File page = new File(Vmag.VMAG_PATH + "a1/p1.html");
        assertEquals(0, observer.parseMessage);
        assertEquals("<html><body>a1/p1.html</body></html>",
                new String(java.nio.file.Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        // The loaded URL is the unpacked file's path with a fontsize query after it.
        assertTrue(shadowOf(shown).getLastLoadedUrl().startsWith("file://" + page.getPath() + "?fontsize="));
    }
}
