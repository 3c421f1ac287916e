/*
 * Opens the magazine reader on free issue 3001 with the same extras the book page's read button
 * uses, then waits until its window's web view has loaded a page and the first chapter's page file
 * has been saved in full. Three tests share that open helper. The first checks the catalog file
 * and the saved chapter. The other two swap in the EngineWebView shadow so the web views get real
 * sizes and finished-page callbacks, then fling the view to turn between catalog and article and
 * tap the slider to leave full screen.
 */
package com.renvilia.reader.myspace;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renvilia.reader.txcf.ScreenRun;
import com.solnorix.mag.Vmag;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.ContentServer;

/** The magazine reader opens a free issue of the store at its catalog, the chapters beside it. */
@RunWith(RobolectricTestRunner.class)
public class MagzineReaderTest {

    /** The address of the page that a web view of the window has loaded, or null. */
    private static String loadedPage(View view) {
        // WebView is itself a ViewGroup, so it is tested first; otherwise its own children would
        // be searched instead of reading its loaded address.
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order: the first web view found with a loaded address wins, and
            // a tree with none yields null.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String url = loadedPage(((ViewGroup) view).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }

    /** The reader opened on the free issue 3001, once it has loaded its catalog and the page beside it. */
    private static MagzineReader open() throws InterruptedException {
        // As the book page's read button builds it (BookDescriptionReadClickListener, type 3),
        // with the first chapter that the book page is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagzineReader.class)
                .putExtra("CONTENT_ID_TAG", "3001").putExtra("BOOKNAME_TAG", "青石月刊 2026年11期")
                .putExtra("CHAPTER_ID_TAG", "3001_1").putExtra("CHAPTER_NUM_TAG", 0)
                .putExtra("CONTENTTYPE", "3").putExtra("CHARGEMODE", "0").putExtra("AUTHORNAME", "青石月刊");
        // the page beside the catalog, the first chapter, comes in byte ranges from where the issue
        // lies; what an earlier test saved of it goes first, so the wait is for this reader's own
        new File(Vmag.VMAG_PATH + "3001_1/p1.html").delete();
        // The chapter file was deleted just before, so its appearance below can only come from
        // this reader's own download.
        MagzineReader reader = Robolectric.buildActivity(MagzineReader.class, intent).setup().get();
        File next = new File(Vmag.VMAG_PATH + "3001_1/p1.html");
        // One 10-second deadline is shared by both wait loops below.
        long end = System.currentTimeMillis() + 10000;
        while ((loadedPage(reader.getWindow().getDecorView()) == null || !next.exists())
                && System.currentTimeMillis() < end) {
            // idleFor advances the main looper's clock 100 ms, and the sleep gives real time to
            // the threads fetching byte ranges.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // the page's later byte ranges follow its file's start: its length settles, then the reader
        // has the whole page
        for (long length = -1; length != next.length() && System.currentTimeMillis() < end; ) {
            length = next.length();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(300);
        }
        return reader;
    }

    @Test
    public void opensTheCatalogOfAFreeIssue() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            MagzineReader reader = open();
            String url = loadedPage(reader.getWindow().getDecorView());
            // The catalog must be a local file page, not a remote address.
            assertTrue(String.valueOf(url), url != null && url.startsWith("file://") && url.contains("catalog/p1.html"));
            // the page shown is the issue's catalog from the stand-in: its chapters by name
            String page = new String(Files.readAllBytes(new File(url.substring(7, url.indexOf('?'))).toPath()),
                    StandardCharsets.UTF_8);
            assertTrue(page, page.contains("封面 山城") && page.contains("目录"));
            // The issue must both have a catalog and currently be showing it.
            assertTrue(reader.magazineView.vmag.isHasCatalog() && reader.magazineView.vmag.isCatalog());
            // The page beside the catalog must have been saved whole, so its text from the server
            // is there.
            File next = new File(Vmag.VMAG_PATH + "3001_1/p1.html");
            assertTrue(next.exists() && new String(Files.readAllBytes(next.toPath()), StandardCharsets.UTF_8)
                    .contains("山城专题"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** A fling to the left turns from the catalog to the article beside it, one to the right back. */
    @Test
    @Config(shadows = EngineWebView.class)
    public void aFlingTurnsThePage() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            MagzineReader reader = open();
            assertTrue(reader.magazineView.vmag.isCatalog());
            // A fling of half the view's width to the left, given as a negative distance, turns
            // forward from the catalog to the article.
            ScreenRun.fling(reader.magazineView, -reader.magazineView.getWidth() / 2f);
            assertFalse(reader.magazineView.vmag.isCatalog());
            // The same distance to the right turns back to the catalog.
            ScreenRun.fling(reader.magazineView, reader.magazineView.getWidth() / 2f);
            assertTrue(reader.magazineView.vmag.isCatalog());
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** On an article in full screen, a tap on the slider button leaves full screen and hides the slider. */
    @Test
    @Config(shadows = EngineWebView.class)
    public void aTapOnTheSliderLeavesFullScreen() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            MagzineReader reader = open();
            Vmag vmag = reader.magazineView.vmag;
            ScreenRun.fling(reader.magazineView, -reader.magazineView.getWidth() / 2f);
            // Turning to an article enters full screen with the slider visible, which is the state
            // the tap below has to leave.
            assertTrue(vmag.isFullScreen() && vmag.slider.isShown());
            ScreenRun.touch(vmag.slider);
            assertFalse(vmag.isFullScreen() || vmag.slider.isShown());
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * The device's web engine, as far as the pages need it (Robolectric's has none): a web view
     * takes the frame that its parent lays out, and a page that it loads reports finished.
     */
    @Implements(WebView.class)
    public static class EngineWebView extends ShadowWebView {
        @RealObject
        private WebView web;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Runs View's own setFrame directly, skipping the web view's shadowed handling, so the
            // view really takes the frame its parent lays out and has a width and height.
            return Shadow.directlyOn((View) web, View.class, "setFrame", ClassParameter.from(int.class, left),
                    ClassParameter.from(int.class, top), ClassParameter.from(int.class, right),
                    ClassParameter.from(int.class, bottom));
        }

        @Override
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            // super still records the address, which getLastLoadedUrl reads in loadedPage.
            super.loadUrl(url, headers);
            // Posted rather than called directly, so onPageFinished runs on a later looper pass,
            // after loadUrl has returned to the caller, as a real engine reports it.
            web.post(() -> getWebViewClient().onPageFinished(web, url));
        }
    }
}
