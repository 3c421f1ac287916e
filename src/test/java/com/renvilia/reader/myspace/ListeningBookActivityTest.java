package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;

import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ContentServer;

/**
 * The audio book player, opened by a touch on the book page's listen button, streams the first
 * episode from the store and plays it; its buttons act on the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ListeningBookActivityTest {

    /** Lets the app's threads and the main looper work until done says so, for at most 10 s. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    private static boolean playing(ListeningBookActivity reader) {
        MediaPlayer player = reader.onlinePlayer.mediaPlayer;
        return player != null && player.isPlaying();
    }

    /** Signed in as reader1, who has paid for 5001: the book's page as a search row opens it, and its listen button touched. */
    private static ListeningBookActivity playerOfThePaidBook(ContentServer server) throws InterruptedException {
        ScreenRun.signIn("13800000001", "reader1");
        server.setPaid("13800000001", "5001_2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookAbstract.class)
                .putExtra("CONTENT_ID_TAG", "5001");
        BookAbstract book = Robolectric.buildActivity(BookAbstract.class, intent).setup().get();
        ScreenRun.shown(book, "第一集 雨夜");
        ScreenRun.touch(book.findViewById(R.id.bookabstract_operation_readonline));
        return ScreenRun.next(book, ListeningBookActivity.class);
    }

    @Test
    public void streamsAndPlaysTheFirstEpisode() throws Exception {
        ContentServer server = ScreenRun.startServer();
        // the device's part: room in its storage, and its player knows the saved file's sound
        // (4 bytes a millisecond)
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 65536, 32768, 32768);
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath()
                + "Reader_txcf/Books/downloadingMedia.dat");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) (saved.length() / 4), 0));
        try {
            ListeningBookActivity reader = playerOfThePaidBook(server);
            String shown = ScreenRun.shown(reader, "第一集 雨夜");
            assertTrue(shown, shown.contains("第一集 雨夜"));
            // the chapter streams from the stand-in: the buffering figure rises from 0%, then it plays
            StringBuilder seen = new StringBuilder();
            assertTrue(seen.toString(), waitFor(() -> seen.append(reader.loadingView.getText()).length() > 0 && playing(reader)));
            assertTrue(seen.toString(), seen.toString().matches(".*正在缓冲[1-9][0-9]*%.*"));
            // the saved file is the served sound whole: its RIFF head and 12 s of 32000 bytes
            assertTrue(String.valueOf(saved.length()), waitFor(() -> saved.length() == 44 + 12 * 32000));
            try (DataInputStream in = new DataInputStream(new FileInputStream(saved))) {
                assertEquals(0x52494646, in.readInt());
            }
            ScreenRun.touch(reader.findViewById(R.id.play));
            assertFalse(playing(reader));
            ScreenRun.touch(reader.findViewById(R.id.play));
            assertTrue(playing(reader));
            ScreenRun.touch(reader.findViewById(R.id.next_image));
            shown = ScreenRun.shown(reader, "第二集 旧友");
            assertTrue(shown, shown.contains("第二集 旧友") && waitFor(() -> playing(reader)));
            ScreenRun.touch(reader.findViewById(R.id.prev_image));
            shown = ScreenRun.shown(reader, "第一集 雨夜");
            assertTrue(shown, shown.contains("第一集 雨夜") && waitFor(() -> playing(reader)));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** With too little room in the storage, the player says how much it needs. */
    @Test
    public void tooLittleRoomIsTold() throws Exception {
        ContentServer server = ScreenRun.startServer();
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 65536, 100, 100);
        ReflectionHelpers.setStaticField(StreamDownloadHelper.class, "instance", null);
        try {
            playerOfThePaidBook(server);
            String told = RuntimeEnvironment.getApplication().getString(R.string.no_free_space_listenbook_prev) + "10M";
            assertTrue(ShadowToast.getTextOfLatestToast(), waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                    && ShadowToast.getTextOfLatestToast().startsWith(told)));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
