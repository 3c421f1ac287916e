/*
 * Builds a small UMD file byte by byte in the shared umd stream, writes it to a temporary file and
 * checks that UmdParser reads the title, author and chapter table. Header records start with '#'
 * and data chunks start with '$'. Records 131 and 132 each carry the id of the chunk that follows
 * them: 7 holds the chapter offsets and 8 holds the titles. Every multi-byte number is
 * little-endian, and the bytes are written in exactly the order the file lays them out.
 */
package com.renvilia.reader.umd;

import static org.junit.Assert.assertEquals;

import com.renvilia.reader.text.parser.Chapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UmdParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream umd = new ByteArrayOutputStream();

    /**
     * Writes size bytes with the low byte first; for example, 40 with size 4 gives 40, 0, 0, 0.
     */
    private void littleEndian(long value, int size) {
        for (int i = 0; i < size; i++) {
            umd.write((int) (value >>> (8 * i)) & 0xff);
        }
    }

    /** A header record: '#', type, mask, its whole length, its data. */
    private void record(int type, byte[] data) {
        umd.write('#');
        littleEndian(type, 2);
        umd.write(0);
        // This single length byte covers the five record bytes plus the data. UTF-16LE "书名" is 4
        // bytes, so the byte written is 9. Since only the low byte is written, data must stay at
        // or under 250 bytes.
        umd.write(data.length + 5);
        umd.write(data, 0, data.length);
    }

    /** A data chunk: '$', its id, its whole length, its data. */
    private void chunk(long id, byte[] data) {
        umd.write('$');
        littleEndian(id, 4);
        // The length counts the '$', the 4-byte id and this 4-byte field as well as the data, so
        // the 8 offset bytes give 17.
        littleEndian(data.length + 9, 4);
        umd.write(data, 0, data.length);
    }

    private static byte[] chunkId(long id) {
        // Gives the same four little-endian bytes that littleEndian writes, but as an array that
        // can serve as a record's data.
        return new byte[] { (byte) id, (byte) (id >>> 8), (byte) (id >>> 16), (byte) (id >>> 24) };
    }

    @Test
    public void theHeaderAndTheChapterTableAreReadFromTheFile() throws Exception {
        littleEndian(0xde9a9b89L, 4);
        record(1, new byte[] { 1, 0, 0 });
        record(2, "书名".getBytes("UTF-16LE"));
        record(3, "作者".getBytes("UTF-16LE"));
        record(131, chunkId(7));
        ByteArrayOutputStream offsets = new ByteArrayOutputStream();
        // Two 4-byte offsets, 0 and 40, one for each chapter.
        offsets.write(new byte[] { 0, 0, 0, 0, 40, 0, 0, 0 });
        chunk(7, offsets.toByteArray());
        record(132, chunkId(8));
        ByteArrayOutputStream titles = new ByteArrayOutputStream();
        for (String title : new String[] { "第一章", "第二章" }) {
            byte[] text = title.getBytes("UTF-16LE");
            // Each title is preceded by its byte length in one byte; "第一章" in UTF-16LE is 6 bytes.
            titles.write(text.length);
            titles.write(text);
        }
        chunk(8, titles.toByteArray());
        File file = folder.newFile("book.umd");
        try (FileOutputStream out = new FileOutputStream(file)) {
            umd.writeTo(out);
        }

        // The constructor alone fills bookInfo, since the next lines read it with no other call in
        // between.
        UmdParser parser = new UmdParser(file.getPath());

        assertEquals("书名", parser.bookInfo.title);
        assertEquals("作者", parser.bookInfo.author);
        List chapters = parser.getChapters();
        assertEquals(2, chapters.size());
        assertEquals("第一章", ((Chapter) chapters.get(0)).title);
        assertEquals(0, ((Chapter) chapters.get(0)).chapterOffset);
        assertEquals("第二章", ((Chapter) chapters.get(1)).title);
        assertEquals(40, ((Chapter) chapters.get(1)).chapterOffset);
    }
}
