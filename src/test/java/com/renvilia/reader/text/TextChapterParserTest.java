/*
 * Writes a small UTF-8 book with two chapter blocks and checks the chapters TextChapterParser
 * finds, along with their byte offsets. The parser is given the application context and the file
 * path, and getChapters returns the raw list.
 */
package com.renvilia.reader.text;

import static org.junit.Assert.assertEquals;

import com.renvilia.reader.text.parser.Chapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextChapterParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void chapterLinesSplitTheBookAtTheirByteOffsets() throws Exception {
        String first = "第一章 开始\n正文一行\n";
        // The long line contains 第三章 in its middle. It must not count as a title, so the parser
        // finds only two chapters.
        String second = "第二章 继续\n这一行说到第三章 却太长了，不能算作章节的标题，因为一行标题不会写得这么长这么长这么长这么长\n";
        // TemporaryFolder deletes the file after the test.
        File book = folder.newFile("book.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write((first + second).getBytes("UTF-8"));
        }

        // The list is raw, so its items are cast to Chapter.
        List chapters = new TextChapterParser(RuntimeEnvironment.getApplication(), book.getPath()).getChapters();

        assertEquals(2, chapters.size());
        Chapter one = (Chapter) chapters.get(0);
        Chapter two = (Chapter) chapters.get(1);
        assertEquals("第一章 开始", one.title);
        assertEquals(0, one.chapterOffset);
        // one.position and two.chapterOffset both equal the UTF-8 byte length of the first block,
        // so offsets count bytes rather than chars. Each CJK character here takes 3 bytes.
        assertEquals(first.getBytes("UTF-8").length, one.position);
        assertEquals("第二章 继续", two.title);
        assertEquals(first.getBytes("UTF-8").length, two.chapterOffset);
    }
}
