package com.renvilia.reader.midlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.PlayerCallback;
import com.renvilia.reader.txcf.model.ChapterInfoParser3;
import com.renvilia.reader.txcf.model.ProductInfo2;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ContentServer;

import unnamed.LoadingLayout;
import unnamed.MediaInfo;
import unnamed.PagedScrollView;

/**
 * A comic chapter that the stand-in serves (getPartContent, then page ranges from the chapter's
 * address) is read by the app's own code: the multipart answer as the app splits it, the chapter
 * info as the comic reader parses it, the p2f content as its player plays it online.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicServerTest {

    /** What P2fComicPlayer and ComicPlayerView do online: the whole file first, then ranges over HTTP. */
    static class OnlineCallback implements PlayerCallback {
        byte[] file;
        String address;
        P2fPlayer player;

        public String getKey(long keyId) {
            return null;
        }

        public void onError(Throwable throwable, Object message) {
            throw new AssertionError(String.valueOf(message), throwable);
        }

        public void onPageChanged(int page) {
        }

        public void onProgress(int current, int total) {
        }

        public void onRangeChanged(int start, int end) {
            if (start < 0) {
                player.feedData(file);
                return;
            }
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
                c.setRequestMethod("POST");
                c.setRequestProperty("Range", "bytes=" + start + "-" + end);
                byte[] part = new byte[end - start];
                try (InputStream in = c.getInputStream()) {
                    assertEquals(part.length, in.readNBytes(part, 0, part.length));
                }
                player.feedData(part);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }

        public void onStateChanged(int state) {
        }
    }

    @Test
    public void aComicChapterIsPlayedFromItsPartContentAndItsRanges() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            // the comic reader's getPartContent for the second chapter, from its second page on
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.getHost() + "/cmread/portalapi")
                    .openConnection();
            c.setRequestProperty("Action", CM_Utility.getRequestName(144));
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(ApiRequestBuilder.getInstance().buildPartContentXml("", "2001", "2001_2", "1", null, "-99", -1)
                        .getBytes(StandardCharsets.UTF_8));
            }
            assertEquals("0", c.getHeaderField("result-code"));
            // as CmHttpClient.handleMultipartResponse hands it on
            MultipartParser.extras = new android.os.Bundle();
            MultipartParser.boundary = "--" + c.getContentType().split("boundary=")[1];
            MultipartParser.parse(c.getInputStream(), 144, ScreenType.COMIC_READER);
            byte[] file = Files.readAllBytes(Paths.get(MultipartParser.extras.getString("filename")));
            ProductInfo2 chapter = ChapterInfoParser3.getInstance()
                    .parseChapterInfo(CM_Utility.loadConfigFromPath(CM_Utility.getCachePath() + "getPartContent"));
            assertEquals("第2话", chapter.getProductName());
            assertEquals(".p2f", chapter.getTags());

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            OnlineCallback callback = new OnlineCallback();
            callback.file = file;
            callback.address = chapter.getCategory();
            P2fPlayer player = new P2fPlayer(activity, null, 320, 480, 0, callback);
            callback.player = player;
            activity.setContentView(player);
            player.setCurrentPage(1);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(2, player.getPageCount());
            assertEquals(1, player.getPageGroups().size());
            assertEquals("小猫去散步。", ((MediaInfo) player.getPages().get(1)).title);
            PagedScrollView pager = (PagedScrollView) ((ViewGroup) P2fPlayer.getPageView(player).getChildAt(0)).getChildAt(0);
            // the start page (the chapter's image, 240x320) came in the file; the cover (90x120) by its range
            assertEquals(240, shown(pager, 1).getWidth());
            long end = System.currentTimeMillis() + 10000;
            while (shown(pager, 0) == null) {
                assertTrue("cover fetched", System.currentTimeMillis() < end);
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(90, shown(pager, 0).getWidth());
            player.stop();
        } finally {
            server.stop();
        }
    }

    private static Bitmap shown(PagedScrollView pager, int slot) {
        ImageView image = ((LoadingLayout) pager.getChildAt(slot)).getImageView();
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }
}
