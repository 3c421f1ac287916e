package com.solnorix.mag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.huawei.ireader.utils.DataObserver;

import java.io.File;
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
        byte[] file;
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

    @Test
    public void opensANewFormatMagazineAndLoadsItsFirstPage() throws Exception {
        byte[] article = VMagTest.container(new String[] { "a1/p1.html" }, new int[] { Container.TYPE_HTML },
                new byte[][] { utf8("<html><body>第一页</body></html>") });
        byte[] share = VMagTest.container(new String[] { "css/style.css" }, new int[] { Container.TYPE_CSS },
                new byte[][] { utf8("body{font-size:16px;}") });
        FileObserver observer = new FileObserver();
        observer.file = VMagTest.container(new String[] { "meta.xml", "share", "a1" },
                new int[] { Container.TYPE_HTML, Container.TYPE_CSS, Container.TYPE_ARTICLE },
                new byte[][] { utf8("<vmag><page>a1/p1.html</page></vmag>"), share, article });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Vmag vmag = new Vmag(activity, observer, 0, false, folder.getRoot().getPath());
        activity.setContentView(vmag);
        // the observer's first bytes tell the format: no "vmag" in them is the new format
        vmag.setPageData(98, 0, utf8("2012"));

        File page = new File(Vmag.VMAG_PATH + "a1/p1.html");
        WebView shown = null;
        long end = System.currentTimeMillis() + 10000;
        while (shown == null) {
            assertTrue("first page loaded", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Vmag2 reader = findReader(vmag);
            if (reader != null && reader.adapter != null) {
                for (WebView view : reader.adapter.webViews) {
                    if (view != null && shadowOf(view).getLastLoadedUrl() != null) {
                        shown = view;
                    }
                }
            }
        }
        assertEquals(0, observer.parseMessage);
        assertTrue(page.exists());
        assertTrue(shadowOf(shown).getLastLoadedUrl().startsWith("file://" + page.getPath() + "?fontsize="));
    }
}
