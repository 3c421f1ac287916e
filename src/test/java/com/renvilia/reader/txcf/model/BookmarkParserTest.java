/*
 * Parses a GetSystemBookmarkRsp with XmlParser and passes it to BookmarkParser as a system
 * bookmark request, then checks where each ContentInfo field lands on ExtendedItem and its info.
 * The second record has a non-numeric position and is not kept, while count still holds the total
 * the response reports.
 */
package com.renvilia.reader.txcf.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.renvilia.reader.data.model.ExtendedItem;
import com.renvilia.reader.data.model.ItemList;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.XmlParser;

/** Server bookmarks become the items the bookmark store merges and the recently-read list shows. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkParserTest {

    @Test
    public void bookmarksAreReadUntilABadPosition() throws Exception {
        // The first record fills every field the test checks; the second has a position of "far",
        // which is not a number.
        String xml = "<Response><GetSystemBookmarkRsp><totalRecordCount>3</totalRecordCount><ContentInfoList>"
                + "<ContentInfo><contentID>B1</contentID><contentName>书一</contentName><bookmarkID>K1</bookmarkID>"
                + "<position>120</position><time>20120101 08:00:00</time><chapterID>CH3</chapterID>"
                + "<contentType>2</contentType><smallLogo>s.png</smallLogo><bigLogo>b.png</bigLogo>"
                + "<isUpdate>1</isUpdate></ContentInfo>"
                + "<ContentInfo><contentID>B2</contentID><contentName>书二</contentName><bookmarkID>K2</bookmarkID>"
                + "<position>far</position><contentType>1</contentType></ContentInfo>"
                + "</ContentInfoList></GetSystemBookmarkRsp></Response>";
        ServerResponse response = new XmlParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));

        // -1 and null are passed as they stand; the list comes from getResult after construction.
        ItemList list = new BookmarkParser(-1, response, null, BookmarkRequestType.GetSystemBookmark,
                RuntimeEnvironment.getApplication()).getResult();

        // count is the reported total of 3, while itemCount is 1, because reading stops at the bad
        // position. The two values can therefore differ.
        assertEquals(3, list.count);
        assertEquals(1, list.itemCount());
        ExtendedItem item = (ExtendedItem) list.getItem(0);
        assertEquals("B1", item.title);
        assertEquals("书一", item.subtitle);
        assertEquals("K1", item.info.bookmarkId);
        assertEquals(120, item.info.position);
        // The time text is stored in updateOrder unchanged, as a string.
        assertEquals("20120101 08:00:00", item.info.updateOrder);
        assertEquals("CH3", item.info.chapterId);
        assertEquals(2, item.type);
        // url takes bigLogo; smallLogo is not what ends up there.
        assertEquals("b.png", item.url);
        // width holds the isUpdate value, 1.
        assertEquals(1, item.width);
    }
}
