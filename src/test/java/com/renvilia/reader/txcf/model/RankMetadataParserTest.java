/*
 * Feeds a rank-metadata reply holding two channels to RankMetadataParser and checks that
 * parse(channelId) copies only the matching channel into a BookListGroup. The response is handed
 * over with setResponse first and kept by the parser until parse reads it. Catalogs land in
 * getPresentList as BookSummary entries. The channel's rank times land in getAcceptList as
 * KeyValueItem entries. Ranks land in getPendingList as ContentListInfo entries, each carrying its
 * own rank times as items.
 */
package com.renvilia.reader.txcf.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.XmlParser;

/** Rank metadata of the asked channel fills the three lists the rank screens read. */
@RunWith(RobolectricTestRunner.class)
public class RankMetadataParserTest {

    @Test
    public void onlyTheAskedChannelFillsCatalogsRankTimesAndRanks() throws Exception {
        // Channel 2 comes first in the list, so a catalog list holding C2 would show that the
        // parser took the wrong channel. Channel 1's second catalog has no catalogID.
        String xml = "<Response><GetRankMetadataRsp><ChannelList>"
                + "<Channel><channelID>2</channelID><CatalogList><CatalogInfo><catalogID>C2</catalogID>"
                + "<catalogName>其他</catalogName></CatalogInfo></CatalogList></Channel>"
                + "<Channel><channelID>1</channelID><CatalogList>"
                + "<CatalogInfo><catalogID>C1</catalogID><catalogName>男生</catalogName>"
                + "<catalogGrade>1</catalogGrade></CatalogInfo>"
                + "<CatalogInfo><catalogName>无编号</catalogName></CatalogInfo></CatalogList>"
                + "<RankTimeList><RankTime><rankTimeID>w</rankTimeID><rankTimeName>周榜</rankTimeName>"
                + "</RankTime></RankTimeList>"
                + "<RankList><Rank><rankType>t1</rankType><rankName>点击榜</rankName><RankTimeList>"
                + "<RankTime><rankTimeID>m</rankTimeID><rankTimeName>月榜</rankTimeName></RankTime>"
                + "</RankTimeList></Rank></RankList></Channel>"
                + "</ChannelList></GetRankMetadataRsp></Response>";
        ServerResponse response = new XmlParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        RankMetadataParser parser = new RankMetadataParser();
        // parse reads the response stored by this call, so this call comes first.
        parser.setResponse(response);

        BookListGroup group = parser.parse("1");

        // A catalog without an id is dropped; the other channel's catalog is not copied.
        ArrayList catalogs = group.getPresentList();
        assertEquals(1, catalogs.size());
        BookSummary catalog = (BookSummary) catalogs.get(0);
        // The rank screens send the catalog's id as getBookName and label it with getBookId.
        assertEquals("C1", catalog.getBookName());
        assertEquals("男生", catalog.getBookId());
        // The catalogGrade value of 1 comes back through getCover.
        assertEquals("1", catalog.getCover());
        KeyValueItem time = (KeyValueItem) group.getAcceptList().get(0);
        assertEquals("w", time.getLabel());
        assertEquals("周榜", time.getValue());
        ContentListInfo rank = (ContentListInfo) group.getPendingList().get(0);
        // The rank screens read the type as the title and the name as the subtitle.
        assertEquals("t1", rank.getTitle());
        assertEquals("点击榜", rank.getSubtitle());
        // The rank's own nested time "m" stays with the rank and does not join the channel-level
        // time "w" in the accept list.
        assertEquals("月榜", ((KeyValueItem) rank.getItems().get(0)).getValue());
    }
}
