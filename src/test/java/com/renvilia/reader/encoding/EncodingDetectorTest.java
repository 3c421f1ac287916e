/*
 * Checks EncodingDetector.detectEncoding on small files written to a per-test temporary folder. A
 * byte order mark decides the charset; without one, UTF-8 is reported only for valid UTF-8 bytes,
 * and otherwise GBK.
 */
package com.renvilia.reader.encoding;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncodingDetectorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the bytes to a new file in the per-test folder, which JUnit deletes after the test.
     */
    private File book(byte[] bytes) throws IOException {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Test
    public void byteOrderMarksPickTheCharset() throws IOException {
        // Each array is a byte order mark followed by one letter 'A' in that encoding, so the mark
        // is what decides the charset.
        assertEquals("UTF-16LE", EncodingDetector.detectEncoding(book(new byte[] {(byte) 0xFF, (byte) 0xFE, 0x41, 0})));
        assertEquals("UTF-16BE", EncodingDetector.detectEncoding(book(new byte[] {(byte) 0xFE, (byte) 0xFF, 0, 0x41})));
        assertEquals("UTF-8", EncodingDetector.detectEncoding(book(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 0x41})));
    }

    @Test
    public void textWithoutMarkIsUtf8OnlyWhenEverySequenceIsValid() throws IOException {
        assertEquals("UTF-8", EncodingDetector.detectEncoding(book("第一章 开始".getBytes("UTF-8"))));
        // The same Chinese text encoded as GBK does not form valid UTF-8 sequences, so the
        // detector reports GBK.
        assertEquals("GBK", EncodingDetector.detectEncoding(book("第一章 开始".getBytes("GBK"))));
    }
}
