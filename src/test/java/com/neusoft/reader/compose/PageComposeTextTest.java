/*
 * Wraps a fixed text in one paragraph entry, turns it into segments with HtmlTextParser, and lays
 * them into a page with PageComposeText at text size 20 in a 200 by 120 area. composeBlocks with 1
 * fills a page from the start of the text, and with 2 fills it from the end. After a forward page,
 * getRemainingLength gives the number of characters used, so the next page starts at that offset.
 * lines walks getCharacters in order and counts a new line at each change of y.
 */
package com.neusoft.reader.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.neusoft.reader.markup.HtmlTextParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A chapter's paragraphs are split into segments and laid out into pages of lines. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageComposeTextTest {

    private static final String TEXT = "从前有座山，山里有座庙，庙里有个老和尚在给小和尚讲故事。"
            + "讲的是什么呢？从前有座山，山里有座庙，庙里有个老和尚在给小和尚讲故事。";

    private static List segments(String text) {
        ArrayList<ParagraphEntry> list = new ArrayList<ParagraphEntry>();
        ParagraphEntry entry = new ParagraphEntry(text);
        // The entry covers the whole paragraph, from its head to its end.
        entry.setFromParaHead(true);
        entry.setToParaEnd(true);
        list.add(entry);
        return HtmlTextParser.parseSegments(list, "txt");
    }

    private static PageComposeText composer() {
        PageComposeText composer = new PageComposeText(RuntimeEnvironment.getApplication());
        composer.setTextSize(20f);
        composer.setTextArea(200f, 120f);
        return composer;
    }

    /** Counts the lines of the page and checks each character lies inside the text area. */
    private static int lines(PageComposeText composer) {
        float lastY = -1;
        int lines = 0;
        for (Object o : composer.getCharacters()) {
            CharPosition cp = (CharPosition) o;
            // Allows half a pixel past the right edge for float rounding of character widths.
            assertTrue(cp.x >= 0 && cp.x + cp.width <= 200.5f);
            assertTrue(cp.y <= 120f);
            if (cp.y != lastY) {
                // y only grows, so the lines come in from top to bottom.
                assertTrue(cp.y > lastY);
                lastY = cp.y;
                lines++;
            }
        }
        return lines;
    }

    @Test
    public void composesAPageOfLinesAndTheNextPageGoesOnWhereItStopped() {
        PageComposeText composer = composer();
        assertTrue(composer.composeBlocks(segments(TEXT), 1));
        String first = composer.getContent();
        // After a forward compose this equals the number of characters placed on the page, as the
        // next assertions tie it to the content.
        int used = composer.getRemainingLength();
        assertTrue(used > 0 && used < TEXT.length());
        assertEquals(TEXT.substring(0, used), first);
        assertEquals(used, composer.getCharacters().size());
        int firstLines = lines(composer);
        assertTrue(firstLines > 1);
        // five 20px lines fill the 120px page
        assertTrue(firstLines * 20 <= 120);

        // The rest of the text, starting at offset used, fits whole on the second page.
        assertTrue(composer.composeBlocks(segments(TEXT.substring(used)), 1));
        assertEquals(TEXT.substring(used), composer.getContent());
        assertEquals(TEXT.length() - used, composer.getRemainingLength());
    }

    @Test
    public void composingBackwardFillsThePageWithTheEndOfTheText() {
        PageComposeText composer = composer();
        // Mode 2 composes backward, so the page holds the tail of the text.
        assertTrue(composer.composeBlocks(segments(TEXT), 2));
        String page = composer.getContent();
        assertTrue(page.length() > 0 && page.length() < TEXT.length());
        assertTrue(TEXT.endsWith(page));
        assertTrue(lines(composer) > 1);
    }
}
