/*
 * Builds a small EPUB with epublib, writes it to a temporary file and checks that EpubParser lists
 * chapters from its table of contents, in reading order and with a nested entry's title marked.
 */
package com.renvilia.reader.epub;

import static org.junit.Assert.assertEquals;

import com.renvilia.reader.text.parser.Chapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpubParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Wraps the text in a minimal XHTML page stored under the given href inside the book.
     */
    private static Resource page(String href, String text) throws Exception {
        return new Resource(("<html><body><p>" + text + "</p></body></html>").getBytes("UTF-8"), href);
    }

    @Test
    public void theTableOfContentsGivesTheChaptersWithNestedOnesMarked() throws Exception {
        Book book = new Book();
        book.getMetadata().addTitle("书");
        TOCReference first = book.addSection("第一章", page("ch1.html", "一"));
        // The section is added under the first chapter, making it a nested table of contents
        // entry.
        book.addSection(first, "第一节", page("ch1s1.html", "节"));
        book.addSection("第二章", page("ch2.html", "二"));
        File file = folder.newFile("book.epub");
        try (FileOutputStream out = new FileOutputStream(file)) {
            new EpubWriter().write(book, out);
        }

        // The parser only gets the file's path, so the test reads the book exactly as written to
        // disk.
        List chapters = new EpubParser(file.getPath()).getChapters();

        assertEquals(3, chapters.size());
        assertEquals("第一章", ((Chapter) chapters.get(0)).title);
        // The nested entry comes out between its parent and the next chapter, with a leading '-'
        // on its title.
        assertEquals("-第一节", ((Chapter) chapters.get(1)).title);
        assertEquals("第二章", ((Chapter) chapters.get(2)).title);
    }
}
