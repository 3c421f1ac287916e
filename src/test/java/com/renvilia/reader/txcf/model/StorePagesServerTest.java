package com.renvilia.reader.txcf.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.PortalClient;
import com.renvilia.reader.midlayer.ServerResponse;

import stubserver.ContentServer;

/** The store's lists (blocks, catalogs, ranks, search) as the app's parsers read them. */
@RunWith(RobolectricTestRunner.class)
public class StorePagesServerTest {

    private ContentServer server;
    private PortalClient client;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        client = new PortalClient(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void blockContentPagesThroughTheBlockBooks() throws Exception {
        ServerResponse rsp = client.get(18, ApiRequestBuilder.getInstance().buildBlockListUrl("b1", 2, 2));
        ListEntry entry = new BlockContentParser(rsp).parse();

        assertEquals("0", client.resultCode);
        assertEquals(3, entry.getPosition());
        ArrayList contents = entry.getTarget().getContents();
        assertEquals(2, contents.size());
        assertEquals("1002", ((BlockContent2) contents.get(0)).getId());
        assertEquals("2001", ((BlockContent2) contents.get(1)).getId());
    }

    @Test
    public void catalogContentCountsTheCatalogBooks() throws Exception {
        ServerResponse rsp = client.get(19, ApiRequestBuilder.getInstance().buildCatalogContentUrl("4801", null));
        CatalogContent content = new CatalogContentParser(rsp).parse();

        assertEquals(3, content.getTotalCount());
        assertEquals(3, content.getContents().size());
    }

    /** The free tab's catalog picks the free books of every catalog. */
    @Test
    public void freeCatalogHoldsTheFreeBooks() throws Exception {
        ServerResponse rsp = client.get(19, ApiRequestBuilder.getInstance().buildCatalogContentUrl("4805", null));
        CatalogContent content = new CatalogContentParser(rsp).parse();

        assertEquals(5, content.getTotalCount());
    }

    @Test
    public void flowerRankFollowsTheVotes() throws Exception {
        client.get(62, "/portalapi?contentId=1003&vote=1");
        client.get(62, "/portalapi?contentId=1003&vote=1");
        client.get(62, "/portalapi?contentId=1002&vote=1");

        ServerResponse rsp = client.get(22, ApiRequestBuilder.getInstance().buildRankUrl("4801", "2", "1", 1, 2));
        ArrayList items = new RankParser(rsp, "2").parseRank().getItems();

        assertEquals(2, items.size());
        assertEquals("江湖旧事", ((BookDetail) items.get(0)).getCover());
        assertEquals("星海远航", ((BookDetail) items.get(1)).getCover());
    }

    /** A news block's item opens the news, which links to the items beside it. */
    @Test
    public void newsBlockLeadsToItsNews() throws Exception {
        ListEntry block = new BlockContentParser(
                client.get(18, ApiRequestBuilder.getInstance().buildBlockListUrl("b4", 1, 10))).parse();
        assertEquals(2, block.getPosition());
        String first = ((BlockContent2) block.getTarget().getContents().get(0)).getId();

        NewsInfo news = new NewsInfoParser(
                client.get(31, ApiRequestBuilder.getInstance().buildNewsUrl("4801", first))).parseNewsInfo();
        assertEquals("青石书局年终书单发布", news.getNewsName());
        assertEquals("n2", news.getNextNewsId());
        assertEquals(null, news.getLastNewsId());
    }

    @Test
    public void searchMatchesTitlesAndAuthors() throws Exception {
        ServerResponse byAuthor = client.post(34,
                ApiRequestBuilder.getInstance().buildSearchXml(null, 1, 10, "1", "林青", "1"));
        assertEquals(2, SearchParser.getInstance().parseSearchResult(byAuthor).getTotal());

        ServerResponse byTitle = client.post(34,
                ApiRequestBuilder.getInstance().buildSearchXml(null, 1, 10, "1", "星海", "1"));
        PageList found = SearchParser.getInstance().parseSearchResult(byTitle);
        assertEquals(1, found.getTotal());
        assertEquals("1002", ((PageDetail) found.getPages().get(0)).getPageId());
    }
}
