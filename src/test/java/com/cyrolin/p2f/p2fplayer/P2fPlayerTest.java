/*
 * Builds p2f files in memory from PNG images and a JSON page table, then plays them in a P2fPlayer
 * whose FileCallback serves the byte ranges the player requests. The player first asks for the
 * range -1 to 0, which the callback answers with the whole file. Later requests for a page's range
 * get just that slice, or nothing for the first unanswered requests, so the test can check that
 * the player asks again. Tests idle the main looper and poll with sleeps until the second page
 * shows or is stored, then check page metadata, frame rectangles, progress, states and the zoom
 * gestures.
 */
package com.cyrolin.p2f.p2fplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ContentSlot;
import unnamed.FileStore;
import unnamed.LoadingLayout;
import unnamed.MediaInfo;
import unnamed.PagedScrollView;
import unnamed.PagerController;

/** A page-type p2f file made here is parsed and played: its pages come in through the ranges. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class P2fPlayerTest {

    /** Callback of the test: serves the ranges the player asks for out of the file. */
    static class FileCallback implements PlayerCallback {
        byte[] file;
        /**
         * Must be set after the player is built and before setCurrentPage, because range requests
         * feed their data back through it.
         */
        P2fPlayer player;
        final List<String> ranges = new ArrayList<String>();
        /**
         * States in the order reported; tests only check whether 2 appears.
         */
        final List<Integer> states = new ArrayList<Integer>();
        /**
         * Collects each value onPageChanged receives; the zoom test expects 1 then 0.
         */
        final List<Integer> readingModes = new ArrayList<Integer>();
        /**
         * Holds the last current value from onProgress.
         */
        int progress;
        /** Page ranges answered with no data, as while their download is still outstanding. */
        int unanswered;

        public String getKey(long keyId) {
            return null;
        }

        public void onError(Throwable throwable, Object message) {
            // Any error the player reports fails the test, carrying the player's message and
            // cause.
            throw new AssertionError(String.valueOf(message), throwable);
        }

        public void onPageChanged(int page) {
            readingModes.add(page);
        }

        public void onProgress(int current, int total) {
            progress = current;
        }

        public void onRangeChanged(int start, int end) {
            ranges.add(start + "-" + end);
            // A negative start marks the first request, which gets the whole file rather than a
            // slice.
            if (start < 0) {
                player.feedData(file);
            } else if (unanswered > 0) {
                // The request is recorded but gets no data, so the player has to ask for the same
                // range again.
                unanswered--;
            } else {
                // end is exclusive: the range 100-150 copies bytes 100 to 149.
                byte[] part = new byte[end - start];
                System.arraycopy(file, start, part, 0, part.length);
                player.feedData(part);
            }
        }

        public void onStateChanged(int state) {
            states.add(state);
        }
    }

    private static byte[] png(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour lets a test check a single pixel to tell the pages apart.
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so pixel colours survive decoding; the quality argument of 100 has no
        // effect on PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void int32(ByteArrayOutputStream out, int value) {
        // Little-endian: 0x01020304 is written as 04 03 02 01.
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
        out.write((value >> 24) & 0xff);
    }

    /**
     * Header of 40 bytes (format at 9, no encryption at 13, entry count at 36), the entries
     * (name, offset, length; entry N is page N), the JSON page table, the first page as the
     * embedded data, then the page images the entries point at.
     */
    static byte[] p2fFile(byte[]... images) {
        // Uses format 0 with the page-type table.
        return p2fFile(0, PAGE_TABLE, images);
    }

    /**
     * One group covers pages 1 and 2. Each rect's first two numbers are the frame's left and top,
     * so page 1's second frame starts at top 20. Page 2's desc is the text "null", which the
     * player turns into an empty title.
     */
    static final String PAGE_TABLE = "{\"header\":{\"pageNum\":2},"
            + "\"pageGroup\":{\"groupNum\":1,\"group\":[{\"rangeFrom\":1,\"rangeTo\":2,\"name\":\"第一话\"}]},"
            + "\"page\":[{\"frameNum\":2,\"desc\":\"封面\",\"fileName\":\"p1.png\",\"frame\":[{\"rect\":\"0,0,30,20\"},{\"rect\":\"0,20,30,20\"}]},"
            + "{\"frameNum\":1,\"desc\":\"null\",\"fileName\":\"p2.png\",\"frame\":[{\"rect\":\"5,5,10,10\"}]}]}";

    /** Frame-type table: frame rectangles are fractions of the page image. */
    static final String FRAME_TABLE = "{\"header\":{\"pageNum\":2},\"page\":["
            + "{\"frameNum\":1,\"desc\":\"\",\"fileName\":\"f1.png\",\"mobileImgWidth\":30,\"mobileImgHeight\":40,\"frame\":[{\"rect\":\"0.5,0.25,0.5,0.5\"}]},"
            + "{\"frameNum\":1,\"desc\":\"\",\"fileName\":\"f2.png\",\"mobileImgWidth\":20,\"mobileImgHeight\":10,\"frame\":[{\"rect\":\"0,0,1,1\"}]}]}";

    static byte[] p2fFile(int format, String json, byte[]... images) {
        byte[] jsonBytes = json.getBytes(StandardCharsets.UTF_8);
        // Entry 0 is the table and entries 1 and 2 point at the images in the order passed, so
        // exactly two images are expected.
        String[] names = format == 0 ? new String[] { "table", "p1.png", "p2.png" }
                : new String[] { "table", "f1.png", "f2.png" };
        int entriesLength = 0;
        for (String name : names) {
            // Each entry is a 4-byte name length, the name, a 4-byte offset and a 4-byte length,
            // so 12 bytes plus the name: "p1.png" takes 18.
            entriesLength += 12 + name.length();
        }
        // Images begin after the 40-byte header, the entries, the length-prefixed JSON and the
        // length-prefixed first page; with the names table, p1.png and p2.png the entries take
        // 17+18+18=53 bytes, so that is 40+53+4+json+4+first.
        int imagesStart = 40 + entriesLength + 4 + jsonBytes.length + 4 + images[0].length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only byte 9 is set and all other header bytes stay zero; the entry count written next
        // fills bytes 36 to 39.
        byte[] header = new byte[36];
        header[9] = (byte) format;
        out.write(header, 0, 36);
        int32(out, names.length);
        int offset = imagesStart;
        for (int i = 0; i < names.length; i++) {
            int32(out, names[i].length());
            out.write(names[i].getBytes(StandardCharsets.US_ASCII), 0, names[i].length());
            // The table entry gets offset and length 0; each image entry points at the next run of
            // bytes from imagesStart on.
            int length = i == 0 ? 0 : images[i - 1].length;
            int32(out, i == 0 ? 0 : offset);
            int32(out, length);
            offset += length;
        }
        int32(out, jsonBytes.length);
        out.write(jsonBytes, 0, jsonBytes.length);
        // The first page is embedded here and written again among the images, so its entry's
        // offset still points at a full copy.
        int32(out, images[0].length);
        out.write(images[0], 0, images[0].length);
        for (byte[] image : images) {
            out.write(image, 0, image.length);
        }
        return out.toByteArray();
    }

    private static Bitmap shownBitmap(PagedScrollView pager, int slot) {
        ImageView image = ((LoadingLayout) pager.getChildAt(slot)).getImageView();
        // Null until the slot's image has loaded, which the polling loops rely on.
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void playsAPageFileAndFetchesTheNextPageThroughItsRange() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileCallback callback = new FileCallback();
        callback.file = p2fFile(png(Color.RED, 30, 40), png(Color.BLUE, 20, 10));
        P2fPlayer player = new P2fPlayer(activity, null, 320, 480, 0, callback);
        // Set before setCurrentPage, because the range requests it triggers call back into the
        // player.
        callback.player = player;
        activity.setContentView(player);

        player.setCurrentPage(0);
        // Idling the looper lets the whole file, fed in response to the first range, be parsed
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, player.getPageCount());
        assertEquals(1, player.getPageGroups().size());
        MediaInfo first = (MediaInfo) player.getPages().get(0);
        assertEquals("p1.png", first.name);
        assertEquals("封面", first.title);
        assertEquals(2, first.entries.size());
        // The second frame of page 1 keeps the table's top of 20 as it stands.
        assertEquals(20f, ((ContentSlot) first.entries.get(1)).content.top, 0f);
        // A desc of "null" becomes an empty title.
        assertEquals("", ((MediaInfo) player.getPages().get(1)).title);

        PagerController pages = P2fPlayer.getPageView(player);
        // The pager is the first child of the page view's first child and holds one slot per page.
        PagedScrollView pager = (PagedScrollView) ((ViewGroup) pages.getChildAt(0)).getChildAt(0);
        assertEquals(2, pager.getChildCount());
        Bitmap cover = shownBitmap(pager, 0);
        assertEquals(30, cover.getWidth());
        assertEquals(Color.RED, cover.getPixel(1, 1));
        // Progress is 1 while only the embedded first page is available.
        assertEquals(1, callback.progress);

        // the player's ticks ask for page 2's range; its image then shows in the second slot
        long end = System.currentTimeMillis() + 10000;
        // Sleeps and idles in turn until the second slot has a bitmap, and fails after ten
        // seconds.
        while (shownBitmap(pager, 1) == null) {
            assertTrue("page 2 fetched", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second image is the last bytes of the file, so its range ends at the file length and
        // starts one image length before it.
        int page2Start = callback.file.length - png(Color.BLUE, 20, 10).length;
        // The first request is -1 to 0, the marker the callback answers with the whole file.
        assertEquals("-1-0", callback.ranges.get(0));
        assertEquals(page2Start + "-" + callback.file.length, callback.ranges.get(1));
        assertEquals(Color.BLUE, shownBitmap(pager, 1).getPixel(0, 0));

        // a tap on the page image opens it zoomed; a tap on the zoomed image closes it
        int children = pages.getChildCount();
        tap(pages, 160, 240);
        // Opening the zoomed view adds exactly one child to the page view.
        assertEquals(children + 1, pages.getChildCount());
        // a pinch on the zoomed image keeps it open
        pinch(pages, 160, 240);
        assertEquals(children + 1, pages.getChildCount());
        tap(pages, 160, 240);
        assertEquals(children, pages.getChildCount());
        // onPageChanged received 1 when the zoom opened and 0 when it closed.
        assertEquals("[1, 0]", callback.readingModes.toString());
        player.stop();
    }

    private static void tap(ViewGroup view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two fingers spread apart from (x, y) and lift, the first one last where it went down. */
    private static void pinch(ViewGroup view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The pointer index 1 is shifted into the action, so this is the second finger going down
        // 40 px to the right of the first.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, pointers(x, y, x + 40, y), 0, 0, 1f, 1f, 0, 0, 0, 0));
        // The second finger moves out to 60 px, so the span between the fingers grows from 40 to
        // 60.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE,
                2, props, pointers(x, y, x + 60, y), 0, 0, 1f, 1f, 0, 0, 0, 0));
        // The second finger lifts first, so the final ACTION_UP carries the first finger at the
        // point where it went down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, pointers(x, y, x + 60, y), 0, 0, 1f, 1f, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent.PointerCoords[] pointers(float x0, float y0, float x1, float y1) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        coords[0] = new MotionEvent.PointerCoords();
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1] = new MotionEvent.PointerCoords();
        coords[1].x = x1;
        coords[1].y = y1;
        return coords;
    }

    @Test
    public void asksAgainForAPageRangeThatHadNoDataYet() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileCallback callback = new FileCallback();
        callback.file = p2fFile(png(Color.RED, 30, 40), png(Color.BLUE, 20, 10));
        // The first page request gets no data, so the player must repeat it, and the recorded
        // ranges at index 1 and 2 then match.
        callback.unanswered = 1;
        P2fPlayer player = new P2fPlayer(activity, null, 320, 480, 0, callback);
        callback.player = player;
        activity.setContentView(player);

        player.setCurrentPage(0);
        shadowOf(Looper.getMainLooper()).idle();

        PagerController pages = P2fPlayer.getPageView(player);
        PagedScrollView pager = (PagedScrollView) ((ViewGroup) pages.getChildAt(0)).getChildAt(0);
        long end = System.currentTimeMillis() + 10000;
        while (shownBitmap(pager, 1) == null) {
            assertTrue("page 2 fetched", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(callback.ranges.get(1), callback.ranges.get(2));
        player.stop();
    }

    @Test
    public void playsAFrameFileAndStoresTheNextPageFetchedThroughItsRange() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileCallback callback = new FileCallback();
        byte[] second = png(Color.BLUE, 20, 10);
        // Format 1 marks a frame-type file, whose image entries are named f1.png and f2.png.
        callback.file = p2fFile(1, FRAME_TABLE, png(Color.RED, 30, 40), second);
        P2fPlayer player = new P2fPlayer(activity, null, 320, 480, 0, callback);
        callback.player = player;
        activity.setContentView(player);

        player.setCurrentPage(0);
        shadowOf(Looper.getMainLooper()).idle();

        MediaInfo first = (MediaInfo) player.getPages().get(0);
        assertEquals("f1.png", first.name);
        ContentSlot frame = (ContentSlot) first.entries.get(0);
        // Rect 0.5,0.25 on the 30 by 40 page gives left 0.5*30=15 and top 0.25*40=10.
        assertEquals(15f, frame.content.left, 0f);
        assertEquals(10f, frame.content.top, 0f);
        // The truncated-header test expects this state 2 never to appear.
        assertTrue(callback.states.contains(2));
        assertEquals(1, callback.progress);

        long end = System.currentTimeMillis() + 10000;
        // Polls until the second page, fetched through its range, exists in FileStore under its
        // entry name.
        while (!FileStore.fileExists(activity, "f2.png")) {
            assertTrue("page 2 fetched", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals((callback.file.length - second.length) + "-" + callback.file.length, callback.ranges.get(1));
        // The stored bytes equal the second image exactly.
        assertArrayEquals(second, FileStore.readFile(activity, "f2.png"));
        player.stop();
    }

    @Test
    public void aTruncatedHeaderStopsThePlayerWithoutPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileCallback callback = new FileCallback();
        byte[] file = p2fFile(png(Color.RED, 30, 40), png(Color.BLUE, 20, 10));
        // 60 bytes hold the 40-byte header but only part of the 53 entry bytes, so the entries
        // cannot be read in full.
        callback.file = new byte[60];
        System.arraycopy(file, 0, callback.file, 0, 60);
        P2fPlayer player = new P2fPlayer(activity, null, 320, 480, 0, callback);
        callback.player = player;

        player.setCurrentPage(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, player.getPages().size());
        // No page view is built when the file cannot be parsed.
        assertEquals(null, P2fPlayer.getPageView(player));
        assertTrue(!callback.states.contains(2));
    }
}
