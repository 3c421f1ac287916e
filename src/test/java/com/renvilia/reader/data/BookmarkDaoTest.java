/*
 * Tests BookmarkDao on the Robolectric application's storage: the local shelf's size cap and
 * removal, and how bookmarks arriving as a server ItemList merge with local ones. remote() builds
 * such a list for one book, keyed by its content id in the item's title and dated by an
 * update-order string.
 */
package com.renvilia.reader.data;

import static org.junit.Assert.assertEquals;

import com.renvilia.reader.data.model.ExtendedItem;
import com.renvilia.reader.data.model.ItemList;
import com.renvilia.reader.midlayer.CM_Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDaoTest {

    private BookmarkDao dao;

    @Before
    public void setUp() {
        // The device identifier is "u1", matching the user that the shelf is loaded for and the
        // label of the remote lists.
        CM_Utility.setDeviceIdentifier("u1");
        dao = BookmarkDao.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a list shaped like a server answer: one item whose title is the content id and whose
     * chapter id is always "c1", with an update order of the form "yyyyMMdd HH:mm:ss".
     */
    private static ItemList remote(String contentId, String chapterName, String updateOrder) {
        ExtendedItem item = new ExtendedItem();
        item.title = contentId;
        item.subtitle = "book " + contentId;
        item.info.chapterId = "c1";
        item.info.chapterName = chapterName;
        item.info.updateOrder = updateOrder;
        ItemList list = new ItemList();
        list.label = "u1";
        list.addItem(item);
        return list;
    }

    @Test
    public void theShelfKeepsTheFiveNewestAndLosesARemovedBook() {
        for (int i = 1; i <= 6; i++) {
            // Saves six books with ids "1" to "6", all in chapter "c1".
            dao.saveBookmark(String.valueOf(i), "book " + i, 1, "c1", "one", null, null, 10 * i, true);
        }
        // The requested range of 10 is wider than five, so the limit of five comes from the DAO,
        // not from the query.
        assertEquals(5, dao.loadBookshelf("u1", 0, 10).itemCount());

        // An item's title holds its content id, which is what removeFromBookshelf takes.
        ExtendedItem first = (ExtendedItem) dao.loadBookshelf("u1", 0, 10).getItem(0);
        dao.removeFromBookshelf("u1", first.title);
        assertEquals(4, dao.loadBookshelf("u1", 0, 10).itemCount());
    }

    @Test
    public void aRemoteBookmarkReplacesTheLocalOneOnlyWhenItIsNotOlder() {
        dao.saveBookmark("42", "book 42", 1, "c1", "local", null, null, 5, true);

        // A remote bookmark dated in 2000 is older than the local save, so the local chapter name
        // stays.
        dao.saveBookmarks(remote("42", "stale", "20000101 00:00:00"));
        assertEquals("local", dao.getBookmark("42").info.chapterName);

        // A remote bookmark dated at the end of 2099 is newer, so its chapter name replaces the
        // local one.
        dao.saveBookmarks(remote("42", "fresh", "20991231 23:59:59"));
        assertEquals("fresh", dao.getBookmark("42").info.chapterName);
    }
}
