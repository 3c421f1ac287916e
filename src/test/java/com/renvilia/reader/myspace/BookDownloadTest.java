package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.common.BookShelfManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/**
 * A signed-in reader taps download on a text book's page: the book's file is saved, and the local
 * shelf lists its finished record with its name, content type and address. A second tap finds it
 * downloaded; once its file is gone, a tap downloads it anew.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadTest {

    @Test
    public void downloadsTheBookFromItsPage() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ScreenRun.signIn("13800000001", "reader1");
            // the download service that the session start starts, on a device with room to spare
            ServiceController<testInnerService> downloads = Robolectric.buildService(testInnerService.class).create();
            ShadowStatFs.registerStats(CM_Utility.getStorageRoot(), 100000, 100000, 100000);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class);
            intent.putExtra("CONTENT_ID_TAG", "1001");
            BookAbstract page = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();
            ScreenRun.shown(page, "下载");

            ReaderSettings book = tapDownload(page);
            assertEquals("山城夜雨  ( 林青 )", book.channel);
            assertEquals("1", book.brand);
            assertTrue(book.theme, book.theme.startsWith("http://" + server.getHost() + "/download/1001"));
            String text = new String(Files.readAllBytes(new File(book.fontName).toPath()), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("第三章 天晴"));

            assertEquals(book.appVersion, tapDownload(page).appVersion);
            assertEquals("该书已下载", ShadowToast.getTextOfLatestToast());
            assertEquals(1, finished(page).size());

            new File(book.fontName).delete();
            assertTrue(new File(tapDownload(page).fontName).isFile());
            assertEquals(1, finished(page).size());
            downloads.destroy();
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** Taps the page's download button; waits for the book's finished record with its file. */
    private static ReaderSettings tapDownload(BookAbstract page) throws InterruptedException {
        ArrayList<View> button = new ArrayList<View>();
        page.getWindow().getDecorView().findViewsWithText(button, "下载", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        long end = System.currentTimeMillis() + 10000;
        List<ReaderSettings> found;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            found = finished(page);
        } while ((found.isEmpty() || !new File(found.get(0).fontName).isFile()) && System.currentTimeMillis() < end);
        return found.get(0);
    }

    /** The shelf's finished records of the book. */
    private static List<ReaderSettings> finished(BookAbstract page) {
        List<ReaderSettings> found = new ArrayList<ReaderSettings>();
        for (Object one : BookShelfManager.getInstance(page).searchByType(1)) {
            if ("1001".equals(((ReaderSettings) one).userAgent) && ((ReaderSettings) one).screenDensity == 3) {
                found.add((ReaderSettings) one);
            }
        }
        return found;
    }
}
