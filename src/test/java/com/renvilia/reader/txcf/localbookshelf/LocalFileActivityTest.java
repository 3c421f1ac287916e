/*
 * Robolectric tests that put a book file on the emulated card, open it through the file browser,
 * and read back the text the local reader draws. readFromTheFileBrowser lists the file, clicks it,
 * builds the reader from the intent the browser started, and hands it to pageText, which captures
 * the drawn strings. The EPUB and UMD tests build their files in memory; the UMD one assembles
 * records and chunks with the helpers at the end. The last test imports the file onto the shelf
 * and opens it from there through the opening animation. After each test the card is emptied, so
 * the next test's file is the only entry.
 */
package com.renvilia.reader.txcf.localbookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.testInnerService;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.component.CMBookAnimActivity;
import com.renvilia.reader.txcf.book.localbook.LocalBookReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A book file on the card (text, EPUB, UMD) is listed by the shelf's file browser and opens in the local reader; imported, it opens from the shelf. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileActivityTest {

    /** Puts the file on the card, taps it in the file browser, opens the reader it starts; returns the page's drawn text. */
    private static String readFromTheFileBrowser(String name, byte[] content) throws Exception {
        // The app sees the card only while its state is mounted; the book is written at the card's
        // root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), content);
        // the app's cache folder, which its first server answer makes
        CM_Utility.checkCacheDir();

        // As the shelf's open button does (OpenLocalFileListener).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalFileActivity.class);
        LocalFileActivity files = Robolectric.buildActivity(LocalFileActivity.class, intent).setup().get();
        // The browser lists the file name without its extension, e.g. "雨夜".
        String title = name.substring(0, name.lastIndexOf('.'));
        String shown = ScreenRun.shown(files, title);
        assertTrue(shown, shown.contains(title));

        ListView list = files.findViewById(R.id.local_file_list);
        // Position 0 is the file written above, because the card is emptied after every test.
        list.performItemClick(null, 0, 0);
        // The reader is not started on its own; the test builds it from the captured intent.
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(LocalBookReader.class.getName(), open.getComponent().getClassName());
        return pageText(Robolectric.buildActivity(LocalBookReader.class, open).setup().get());
    }

    /** The text that the reader's page draws. */
    private static String pageText(LocalBookReader reader) throws InterruptedException {
        ScreenRun.shown(reader);
        // The content view's first child holds the page, and the page's first child is what draws
        // the text.
        View page = ((android.view.ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        final StringBuilder text = new StringBuilder();
        ((android.view.ViewGroup) page).getChildAt(0).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String drawn, int start, int end, float x, float y, Paint paint) {
                text.append(drawn, start, end);
            }

            @Override
            public void drawText(String drawn, float x, float y, Paint paint) {
                text.append(drawn);
            }
        });
        return text.toString();
    }

    /** Empties the card: the browser, which reopens the last folder shown, goes back to the card's own. */
    @After
    public void emptyTheCard() {
        File card = Environment.getExternalStorageDirectory();
        // Deletes the files at the card's root, then the card folder itself.
        for (File file : card.listFiles()) {
            file.delete();
        }
        card.delete();
    }

    @Test
    public void listsATextFileAndReadsIt() throws Exception {
        // the text after the blank line shows on the same page
        String text = readFromTheFileBrowser("雨夜.txt", "第一章 雨夜\n\n雨从傍晚开始下。\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(text, text.contains("雨从傍晚开始下"));
    }

    @Test
    public void readsAnEpubBook() throws Exception {
        Book book = new Book();
        book.getMetadata().addTitle("雾港");
        book.addSection("第一章", new Resource("<html><body><p>雾从海上漫进港口。</p></body></html>"
                .getBytes(StandardCharsets.UTF_8), "ch1.html"));
        ByteArrayOutputStream epub = new ByteArrayOutputStream();
        // epublib writes the one-section book as EPUB bytes in memory.
        new EpubWriter().write(book, epub);

        String text = readFromTheFileBrowser("雾港.epub", epub.toByteArray());
        assertTrue(text, text.contains("雾从海上漫进港口"));
    }

    @Test
    public void readsAUmdBook() throws Exception {
        // UTF-16LE text with U+2029 paragraph separators between the title line and the body.
        byte[] content = "第一章 山路\u2029山路在雪里断了。\u2029".getBytes(StandardCharsets.UTF_16LE);
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        // The text is deflated; closing the stream finishes it, so packed is complete before it is
        // written into the chunk.
        try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
            out.write(content);
        }
        ByteArrayOutputStream umd = new ByteArrayOutputStream();
        umd.write(new byte[] { (byte) 0x89, (byte) 0x9b, (byte) 0x9a, (byte) 0xde });
        umdRecord(umd, 1, new byte[] { 1, 0, 0 }); // a text book
        umdRecord(umd, 2, "山路".getBytes(StandardCharsets.UTF_16LE));
        // Record 11 carries the uncompressed text length as a little-endian int.
        umdRecord(umd, 11, littleEndian(content.length));
        umdRecord(umd, 131, littleEndian(7)); // chapter offsets in chunk 7
        umdChunk(umd, 7, littleEndian(0));
        umdRecord(umd, 132, littleEndian(8)); // chapter titles in chunk 8, the text after it
        byte[] title = "第一章".getBytes(StandardCharsets.UTF_16LE);
        ByteArrayOutputStream titles = new ByteArrayOutputStream();
        // The title chunk holds a one-byte length (6 for three UTF-16LE characters) and then the
        // title bytes.
        titles.write(title.length);
        titles.write(title);
        umdChunk(umd, 8, titles.toByteArray());
        // The deflated text goes in a chunk of its own, right after the titles chunk.
        umdChunk(umd, 9, packed.toByteArray());

        String text = readFromTheFileBrowser("山路.umd", umd.toByteArray());
        assertTrue(text, text.contains("山路在雪里断了"));
    }

    /** Drawn natively, as on a phone: the opening animation's page is a nine-patch. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBookImportedToTheShelfOpensFromIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Files.write(new File(Environment.getExternalStorageDirectory(), "雨夜.txt").toPath(),
                "第一章 雨夜\n\n雨从傍晚开始下。\n".getBytes(StandardCharsets.UTF_8));
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        // Opening the start screen first sets up the session before the shelf's records are kept.
        ScreenRun.shown(loading, "书架");
        // the download service that the session start starts, which keeps the shelf's records
        Robolectric.buildService(testInnerService.class).create();
        // As the shelf's import button does (OpenLocalFileListener); the row's import puts the file on the shelf.
        LocalFileActivity files = Robolectric.buildActivity(LocalFileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalFileActivity.class)).setup().get();
        ScreenRun.shown(files, "雨夜");
        // Tapping the row's import button puts the file on the shelf.
        ScreenRun.touch(files.findViewById(R.id.item_file_import));
        // Gives the import time to be recorded before the browser is closed.
        Thread.sleep(300);
        files.finish();
        // A fresh start screen reads the shelf again, so the imported book is listed.
        loading = Robolectric.buildActivity(Loading.class).setup().get();
        ScreenRun.shown(loading, "雨夜");
        ScreenRun.touch(ScreenRun.byText(loading.getWindow().getDecorView(), "雨夜"));
        // the grid takes the click once the pressed state has shown
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Touching the book opens the opening animation before the reader.
        CMBookAnimActivity anim = ScreenRun.next(loading, CMBookAnimActivity.class);
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        // Fifteen frames 100 ms apart, about 1.5 s, let the animation finish and start the reader.
        for (int i = 0; i < 15; i++) {
            anim.getWindow().getDecorView().draw(canvas);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        String text = pageText(ScreenRun.next(loading, LocalBookReader.class));
        assertTrue(text, text.contains("雨从傍晚开始下"));
    }

    private static byte[] littleEndian(int value) {
        // Low byte first: 7 gives {7,0,0,0} and 0x0102 gives {2,1,0,0}.
        return new byte[] { (byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24) };
    }

    /** A UMD header record: '#', type, mask, its whole length, its data. */
    private static void umdRecord(ByteArrayOutputStream umd, int type, byte[] data) {
        umd.write('#');
        umd.write(type);
        // Two zero bytes sit between the type and the length byte.
        umd.write(0);
        umd.write(0);
        // The length counts the five lead bytes too, so the 4-byte "山路" record gives 9. It is
        // written as one byte, so only data under 251 bytes fits.
        umd.write(data.length + 5);
        umd.write(data, 0, data.length);
    }

    /** A UMD data chunk: '$', its id, its whole length, its data. */
    private static void umdChunk(ByteArrayOutputStream umd, int id, byte[] data) {
        umd.write('$');
        umd.write(littleEndian(id), 0, 4);
        // The length counts '$', the 4-byte id and itself: a 4-byte chunk gives 13.
        umd.write(littleEndian(data.length + 9), 0, 4);
        umd.write(data, 0, data.length);
    }
}
