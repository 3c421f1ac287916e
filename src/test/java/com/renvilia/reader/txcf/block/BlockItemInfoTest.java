/*
 * Checks that BlockItemInfo equality and hash code follow its ids and ignore the title, so a
 * list's contains finds a refetched item.
 */
package com.renvilia.reader.txcf.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/** A page fetched twice must not list an item twice: items are the same by their ids alone. */
public class BlockItemInfoTest {

    /**
     * Every item built here shares catalog id "c" and has no chapter id, so two of them differ
     * only in what is passed.
     */
    private static BlockItemInfo item(String contentId, String title) {
        BlockItemInfo info = new BlockItemInfo();
        info.contentId = contentId;
        info.catalogId = "c";
        info.title = title;
        return info;
    }

    @Test
    public void itemsWithTheSameIdsAreOneItemWhateverTheirText() {
        ArrayList list = new ArrayList();
        list.add(item("1", "old title"));

        BlockItemInfo again = item("1", "new title");
        // contains compares with equals, which matches here though the titles differ.
        assertTrue(list.contains(again));
        assertEquals(list.get(0).hashCode(), again.hashCode());

        // Setting the chapter id on one side alone is enough to break equality.
        again.chapterId = "9";
        assertFalse(list.contains(again));
        assertFalse(list.contains(item("2", "old title")));
    }
}
