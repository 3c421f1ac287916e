/*
 * Checks XmlParser's flattening of a response into nodes listed under dot-joined element paths,
 * and MultipartParser's writing of a part to the cache file of its request. The multipart test
 * sets the parser's static boundary and extras before parsing.
 */
package com.renvilia.reader.midlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParsingTest {

    /**
     * Feeds the XML as UTF-8 bytes, so the Chinese text tests the parser's decoding.
     */
    private static ServerResponse parse(String xml) throws Exception {
        return new XmlParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    private static String text(ArrayList nodes, int i) {
        return ((ResponseNode) nodes.get(i)).getText();
    }

    @Test
    public void repeatedElementsAreListedUnderOnePathAndKeepTheirOwnChildren() throws Exception {
        ServerResponse response = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><GetFavoriteRsp>"
                + "<totalRecordCount>2</totalRecordCount><ContentInfoList>"
                + "<ContentInfo><contentName>第一本</contentName></ContentInfo>"
                + "<ContentInfo><contentName>Second</contentName></ContentInfo>"
                + "</ContentInfoList></GetFavoriteRsp></Response>");

        // The path joins the element names from the root with dots.
        assertEquals("2", text(response.getList("Response.GetFavoriteRsp.totalRecordCount"), 0));
        // The lowercase path finds the same elements, so the lookup ignores case; both ContentInfo
        // elements are listed under it.
        ArrayList items = response.getList("response.getfavoritersp.contentinfolist.contentinfo");
        assertEquals(2, items.size());
        // Each listed node keeps its own children, so the two names don't mix.
        assertEquals("第一本", text(((ResponseNode) items.get(0)).getChildren("contentName"), 0));
        assertEquals("Second", text(((ResponseNode) items.get(1)).getChildren("contentName"), 0));
        assertNull(response.getList("Response.GetFavoriteRsp.missing"));

        response.clear();
        // After clear() no path is found, so the response is empty.
        assertNull(response.getList("Response.GetFavoriteRsp.totalRecordCount"));
    }

    @Test
    public void brokenXmlGivesNoResponse() throws Exception {
        // An element that is never closed yields null, not a partial response.
        assertNull(parse("<Response><open></Response>"));
    }

    @Test
    public void aPartCutShortLeavesTheNextResponseWhole() throws Exception {
        MultipartParser.boundary = "--b";
        MultipartParser.extras = new Bundle();
        // the connection drops after 3 of the part's 10 bytes
        MultipartParser.parse(new ByteArrayInputStream(
                "--b\nContent-Type:application/xml\nContent-Length:10\n\n<a>".getBytes("UTF-8")), 26, ScreenType.MAIN_BOOK_RANK);
        // Both calls use the same request number, 26, so they write the same cache file; this part
        // is complete and closed by the end boundary.
        MultipartParser.parse(new ByteArrayInputStream(
                "--b\nContent-Type:application/xml\nContent-Length:4\n\n<b/>\n--b--\n".getBytes("UTF-8")), 26, ScreenType.MAIN_BOOK_RANK);

        File saved = new File(CM_Utility.getCachePath() + CM_Utility.getRequestName(26));
        // The file holds exactly the second part's 4 bytes, with nothing left from the part cut
        // short.
        assertEquals("<b/>", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }
}
