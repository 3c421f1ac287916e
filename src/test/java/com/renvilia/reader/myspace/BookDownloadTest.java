package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CommandType;
import com.renvilia.reader.midlayer.DownloadNoticeWithInfo;
import com.renvilia.reader.midlayer.DownloadState;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.common.BookShelfManager;
import com.renvilia.reader.txcf.component.CMBookAnimActivity;
import com.renvilia.reader.txcf.login.WLanLogin;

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
 * Downloads as a signed-in reader starts them: a tap on a text book's download button saves the
 * book's file, and the local shelf lists its finished record with its name, content type and
 * address; a second tap finds it downloaded; once its file is gone, a tap downloads it anew. A
 * listening book's chapter downloads from its row of the chapter list, and so does a comic's
 * chapter, which the comic reader then plays from the saved file. A download that cannot connect
 * keeps the path of the part it has saved.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadTest {

    @Test
    public void downloadsTheBookFromItsPage() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ServiceController<testInnerService> downloads = signedInWithDownloads();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class);
            intent.putExtra("CONTENT_ID_TAG", "1001");
            BookAbstract page = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();

            ReaderSettings book = tap(page, "下载", "1001");
            assertEquals("山城夜雨  ( 林青 )", book.channel);
            assertEquals("1", book.brand);
            assertTrue(book.theme, book.theme.startsWith("http://" + server.getHost() + "/download/1001"));
            String text = new String(Files.readAllBytes(new File(book.fontName).toPath()), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("第三章 天晴"));

            assertEquals(book.appVersion, tap(page, "下载", "1001").appVersion);
            assertEquals("该书已下载", ShadowToast.getTextOfLatestToast());
            assertEquals(1, finished(page, "1001").size());

            new File(book.fontName).delete();
            assertTrue(new File(tap(page, "下载", "1001").fontName).isFile());
            assertEquals(1, finished(page, "1001").size());
            downloads.destroy();
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * A guest touches 下载 on a text book's page and signs in when asked; the book downloads. With
     * the stand-in gone, a chapter row of the page opens that chapter, and the book's cover on the
     * shelf opens the book where the reader left it, its tool bar's ▶ the next chapter.
     */
    @Test
    public void aGuestDownloadsTheBookThatThenReadsOffline() throws Exception {
        ContentServer server = ScreenRun.startServer();
        ScreenRun.shown(Robolectric.buildActivity(Loading.class).setup().get(), "书架");
        Robolectric.buildService(testInnerService.class).create();
        ShadowStatFs.registerStats(CM_Utility.getStorageRoot(), 100000, 100000, 100000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class);
        intent.putExtra("CONTENT_ID_TAG", "1001");
        BookAbstract page = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();
        ScreenRun.shown(page, "下载", "第二章 旧友");
        ScreenRun.touch(ScreenRun.byText(page.getWindow().getDecorView(), "下载"));
        WLanLogin login = ScreenRun.next(page, WLanLogin.class);
        ScreenRun.type(login.findViewById(R.id.usernametext), "13800000001");
        ScreenRun.type(login.findViewById(R.id.passwordtext), "reader1");
        ScreenRun.touch(login.findViewById(R.id.savelogin));
        for (int i = 0; i < 100 && finished(page, "1001").isEmpty(); i++) {
            ScreenRun.shown(page);
        }
        ScreenRun.stop(server);

        ScreenRun.touch(ScreenRun.byText(page.getWindow().getDecorView(), "第二章 旧友"));
        // the list takes the click once the pressed state has shown
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        BookReader reader = ScreenRun.next(page, BookReader.class);
        ScreenRun.shown(reader, "\u0000");
        String drawn = drawnText(reader);
        assertTrue(drawn, drawn.contains("他在车站遇见了多年未见的旧友"));
        reader.finish();

        Loading shelf = Robolectric.buildActivity(Loading.class).setup().get();
        ScreenRun.shown(shelf, "书架");
        // the book's cover, after the shelf's own first cell
        ScreenRun.touch(((GridView) shelf.findViewById(R.id.local_gridview)).getChildAt(1));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        CMBookAnimActivity anim = ScreenRun.next(shelf, CMBookAnimActivity.class);
        for (int i = 0; i < 15; i++) {
            anim.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        reader = ScreenRun.next(shelf, BookReader.class);
        ScreenRun.shown(reader, "\u0000");
        drawn = drawnText(reader);
        ScreenRun.touch(reader.findViewById(R.id.localbook_display_view));
        ScreenRun.shown(reader);
        ScreenRun.touch(ScreenRun.byText(reader.getWindow().getDecorView(), "▶"));
        ScreenRun.shown(reader, "\u0000");
        String next = drawnText(reader);
        assertTrue(drawn + "\n" + next, drawn.contains("他在车站遇见了多年未见的旧友") && next.contains("第二天清晨，雨停了"));
    }

    /** The text that the reader's page draws. */
    private static String drawnText(Activity reader) {
        final StringBuilder drawn = new StringBuilder();
        reader.findViewById(R.id.localbook_display_view).draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                drawn.append(text, start, end);
            }
        });
        return drawn.toString();
    }

    @Test
    public void downloadsAListeningBooksChapterFromItsList() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ServiceController<testInnerService> downloads = signedInWithDownloads();
            // as the book page's chapter block opens the whole list (ChapterListBlock2)
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookChapterList.class)
                    .putExtra("CONTENT_ID_TAG", "5001").putExtra("BOOK_NAME_TAG", "夜读时光")
                    .putExtra("CONTENT_TYPE_TAG", "5").putExtra("CHARGE_MODE_TAG", "2");
            BookChapterList list = Robolectric.buildActivity(BookChapterList.class, intent).setup().get();

            ReaderSettings chapter = tap(list, "第一集 雨夜", "5001");
            assertEquals("夜读时光 第一集 雨夜", chapter.channel);
            assertEquals("5001_1", chapter.packageName);
            assertEquals("5", chapter.brand);
            assertTrue(chapter.theme, chapter.theme.startsWith("http://" + server.getHost() + "/audio/5001_1"));
            assertTrue(chapter.fontName, new File(chapter.fontName).length() > 0);
            downloads.destroy();
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void downloadsAComicsChapterThatTheReaderOpensOffline() throws Exception {
        ContentServer server = ScreenRun.startServer();
        ReaderSettings chapter;
        try {
            ServiceController<testInnerService> downloads = signedInWithDownloads();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookChapterList.class)
                    .putExtra("CONTENT_ID_TAG", "2001").putExtra("BOOK_NAME_TAG", "小猫日记")
                    .putExtra("CONTENT_TYPE_TAG", "2").putExtra("CHARGE_MODE_TAG", "0");
            chapter = tap(Robolectric.buildActivity(BookChapterList.class, intent).setup().get(), "第1话", "2001");
            assertEquals("2001_1", chapter.packageName);
            assertEquals("2", chapter.brand);
            assertTrue(chapter.theme, chapter.theme.startsWith("http://" + server.getHost() + "/comic/2001_1/0"));
            assertTrue(chapter.fontName, chapter.fontName.endsWith(".p2f"));
            downloads.destroy();
        } finally {
            ScreenRun.stop(server);
        }
        // with the server gone, the reader plays the saved file, as its row's type (.p2f) says
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicReader.class)
                .putExtra("CONTENT_ID_TAG", "2001").putExtra("BOOKNAME_TAG", "小猫日记")
                .putExtra("CHAPTER_ID_TAG", "2001_1").putExtra("CHAPTER_NUM_TAG", 0)
                .putExtra("CONTENTTYPE", "2").putExtra("CHARGEMODE", "0");
        ComicReader reader = Robolectric.buildActivity(ComicReader.class, intent).setup().get();
        for (int i = 0; i < 20 && ((P2fComicPlayer) reader.readerView.player).player.getPages() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertFalse(ComicReader.isOnLine);
        assertEquals(2, ((P2fComicPlayer) reader.readerView.player).player.getPages().size());
    }

    @Test
    public void aDownloadThatCannotConnectKeepsThePathOfItsSavedPart() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            String url = "http://" + server.getHost() + "/download/1001";
            testInnerService downloads = Robolectric.buildService(testInnerService.class).create().get();
            server.stop();
            // a download paused partway (its record and the part saved), started again with the server gone
            File part = new File(CM_Utility.getBooksDir(), CM_Utility.hashOf(url) + ".txt");
            part.getParentFile().mkdirs();
            Files.write(part.toPath(), "第一章".getBytes(StandardCharsets.UTF_8));
            ReaderSettings record = new ReaderSettings();
            record.channel = "山城夜雨  ( 林青 )";
            record.userAgent = "1001";
            record.brand = "1";
            record.theme = url;
            record.fontName = part.getPath();
            record.appVersion = downloads.insertRecord(record);
            downloads.startDownload(record);
            for (int i = 0; i < 100 && record.screenDensity != 1; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            assertEquals(1, record.screenDensity);
            assertEquals(part.getPath(), record.fontName);
            part.delete();
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** A download that cannot connect is paused; the download waiting behind it stays waiting. */
    @Test
    public void aDownloadThatCannotConnectLeavesTheOneWaitingBehindIt() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            testInnerService downloads = Robolectric.buildService(testInnerService.class).create().get();
            // a new process: the last test's downloads are gone with it
            testInnerService.getDownloadList().clear();
            ReaderSettings failed = new ReaderSettings();
            failed.channel = "山城夜雨  ( 林青 )";
            failed.userAgent = "1001";
            failed.brand = "1";
            failed.theme = "http://127.0.0.1:1/download/1001";
            failed.appVersion = downloads.insertRecord(failed);
            ReaderSettings waiting = new ReaderSettings();
            waiting.channel = "夜读时光";
            waiting.userAgent = "5001";
            waiting.brand = "5";
            waiting.theme = "http://127.0.0.1:1/audio/5001_1";
            waiting.appVersion = downloads.insertRecord(waiting);
            testInnerService.getDownloadList().add(failed);
            testInnerService.getDownloadList().add(waiting);
            // the downloader's notice of the first one's failed connection, as its dispatcher hands it on
            downloads.onDownloadEvent(new DownloadNoticeWithInfo(CommandType.CM_DOWNLOAD_START,
                    DownloadState.CM_DOWNLOAD_ERROR_CONNECT, ScreenType.SERVICE_TEST, failed.theme));
            assertEquals(1, failed.screenDensity);
            assertEquals(0, waiting.screenDensity);
            testInnerService.getDownloadList().remove(failed);
            testInnerService.getDownloadList().remove(waiting);
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * A volume's download that was running when the app closed comes back paused, its volume kept;
     * storage running short pauses it and keeps its cover and volume.
     */
    @Test
    public void aDownloadLeftRunningKeepsItsVolume() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            testInnerService downloads = Robolectric.buildService(testInnerService.class).create().get();
            ReaderSettings running = new ReaderSettings();
            running.channel = "山城夜雨";
            running.userAgent = "1001";
            running.brand = "1";
            running.theme = "http://" + server.getHost() + "/download/1001";
            running.cacheDir = "http://" + server.getHost() + "/cover/1001.jpg";
            running.screenDensity = 2;
            running.sessionId = "1001_2";
            running.phoneNumber = "下册";
            running.appVersion = downloads.insertRecord(running);
            // the next start: a new process, whose service finds the download in the table
            testInnerService.getDownloadList().clear();
            Robolectric.buildService(testInnerService.class).create();
            ReaderSettings stored = stored(running.appVersion);
            assertEquals(1, stored.screenDensity);
            assertEquals("1001_2", stored.sessionId);
            assertEquals("下册", stored.phoneNumber);
            // a notice of it while storage runs short pauses every download
            ShadowStatFs.registerStats(CM_Utility.getStorageRoot(), 100, 100, 100);
            testInnerService.getInstance().onDownloadEvent(new DownloadNoticeWithInfo(CommandType.CM_DOWNLOAD_START,
                    DownloadState.CM_DOWNLOAD_PAUSE, ScreenType.SERVICE_TEST, running.theme));
            stored = stored(running.appVersion);
            assertEquals(running.cacheDir, stored.cacheDir);
            assertEquals("1001_2", stored.sessionId);
            testInnerService.getDownloadList().clear();
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** The download table's record of the id, as the shelf reads it. */
    private static ReaderSettings stored(String id) {
        return (ReaderSettings) BookShelfManager.getInstance(RuntimeEnvironment.getApplication()).queryItems("_id=" + id, null).get(0);
    }

    /** Signs in; the download service that the session start starts, on a device with room to spare. */
    private static ServiceController<testInnerService> signedInWithDownloads() throws InterruptedException {
        ScreenRun.signIn("13800000001", "reader1");
        ServiceController<testInnerService> downloads = Robolectric.buildService(testInnerService.class).create();
        ShadowStatFs.registerStats(CM_Utility.getStorageRoot(), 100000, 100000, 100000);
        return downloads;
    }

    /**
     * Taps the download button showing the text (or in the row showing it), once the screen shows
     * it; waits for the finished record of the content with its file, and returns it.
     */
    private static ReaderSettings tap(Activity screen, String text, String contentId) throws InterruptedException {
        ArrayList<View> views = new ArrayList<View>();
        for (int i = 0; i < 3 && views.isEmpty(); i++) {
            ScreenRun.shown(screen, text);
            screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        }
        View row = (View) views.get(0).getParent().getParent();
        (views.get(0) instanceof Button ? views.get(0) : row.findViewById(R.id.buttondownload)).performClick();
        long end = System.currentTimeMillis() + 10000;
        List<ReaderSettings> found;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            found = finished(screen, contentId);
        } while ((found.isEmpty() || !new File(found.get(0).fontName).isFile()) && System.currentTimeMillis() < end);
        return found.get(0);
    }

    /** The shelf's finished records of the content. */
    private static List<ReaderSettings> finished(Activity screen, String contentId) {
        List<ReaderSettings> found = new ArrayList<ReaderSettings>();
        for (Object one : BookShelfManager.getInstance(screen).searchByType(1)) {
            if (contentId.equals(((ReaderSettings) one).userAgent) && ((ReaderSettings) one).screenDensity == 3) {
                found.add((ReaderSettings) one);
            }
        }
        return found;
    }
}
