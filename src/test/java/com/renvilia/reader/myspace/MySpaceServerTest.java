package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.PortalClient;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;

import com.renvilia.reader.txcf.model.BindWeiboParser;
import com.renvilia.reader.txcf.model.CatalogItem;
import com.renvilia.reader.txcf.model.LinksParser;
import com.renvilia.reader.txcf.model.SubscriptionParser;

import stubserver.ContentServer;

/**
 * My space's pages (consume history, points, volumes bought, messages), read at the paths their
 * screens (MySpaceConsume, ExchangeActivity, MyspaceExchangeScoreDetails, FascicleList,
 * MessageView) read.
 */
@RunWith(RobolectricTestRunner.class)
public class MySpaceServerTest {

    private ContentServer server;
    private PortalClient client;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        client = new PortalClient(server);
        client.login("13800000001", "reader1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String value(ServerResponse rsp, String path) {
        ArrayList nodes = rsp.getNodes(path);
        return nodes == null || nodes.isEmpty() ? null : ((ResponseNode) nodes.get(0)).getValue();
    }

    /** What was paid shows in the history of its catalog and earns points that exchanges spend. */
    @Test
    public void paymentsShowInTheHistoryAndEarnPoints() throws Exception {
        server.setPaid("13800000001", "1003");
        server.setPaid("13800000001", "2001_1");

        ServerResponse all = client.get(55, "/portalapi?start=1&count=20");
        assertEquals("2", value(all, "Response.GetConsumeHistoryListRsp.totalCount"));
        assertEquals("300", value(all, "Response.GetConsumeHistoryListRsp.paidFee"));
        ServerResponse comics = client.get(55, "/portalapi?start=1&count=20&type=4802");
        assertEquals("1", value(comics, "Response.GetConsumeHistoryListRsp.totalCount"));
        assertEquals("小猫日记 第1话", value(comics, "Response.GetConsumeHistoryListRsp.ConsumeList.Consume.title"));

        client.post(146, ApiRequestBuilder.getInstance().buildExchangeXml(300, 100));
        assertEquals("0", client.resultCode);
        client.post(146, ApiRequestBuilder.getInstance().buildExchangeXml(200, 300));
        assertNotEquals("0", client.resultCode);
        ServerResponse scores = client.get(152, ApiRequestBuilder.getInstance().buildTypeUrl2("2"));
        assertEquals("200", value(scores, "Response.GetScoresRsp.ConsumerScoreInfo.consumerScore"));
        assertEquals("300", value(scores,
                "Response.GetScoresRsp.ConsumerScoreInfo.YearlyScoreInfoList.YearlyScoreInfo.yearlyScore"));
    }

    /** A book recommended to a friend's number reaches that account's messages, and none other. */
    @Test
    public void recommendedBookReachesTheFriend() throws Exception {
        client.post(63, ApiRequestBuilder.getInstance().buildRecommendBookRequest("1001", null, "13800000002",
                "值得一读 & 推荐", ""));
        assertEquals("0", client.resultCode);

        PortalClient friend = new PortalClient(server);
        friend.login("13800000002", "reader2");
        ServerResponse inbox = friend.get(57, "/portalapi?start=1&count=20");
        assertEquals("1", value(inbox, "Response.GetMessageRsp.unreadRecordCount"));
        assertEquals("读者一", value(inbox, "Response.GetMessageRsp.MessageList.Message.fromUserName"));
        assertEquals("推荐《山城夜雨》 值得一读 & 推荐", value(inbox, "Response.GetMessageRsp.MessageList.Message.content"));
        assertEquals("0", value(client.get(57, "/portalapi?start=1&count=20"), "Response.GetMessageRsp.totalRecordCount"));
    }

    /** Bookmarks the user sets are listed by book, apart from his reading records. */
    @Test
    public void userBookmarksAreGroupedByBook() throws Exception {
        ApiRequestBuilder b = ApiRequestBuilder.getInstance();
        client.post(35, PortalClient.body("buildAddUserBookmarkRequest", b.joinParts("1001", "1001_2", 40)));
        client.post(35, PortalClient.body("buildAddUserBookmarkRequest", b.joinParts("1001", "1001_3", 10)));
        client.post(36, PortalClient.body("buildAddSystemBookmarkRequest", b.joinParts4("1002", "1002_1", 5, 0)));

        ServerResponse rsp = client.post(85, b.buildPageXml(1, 20, 1, 20));
        String user = "Response.GetNewBookmarkRsp.GetUserBookmarkRsp.";
        assertEquals("1", value(rsp, user + "totalRecordCount"));
        ArrayList marks = rsp.getNodes(user + "ContentInfoList.ContentInfo.BookmarkList.Bookmark");
        assertEquals(2, marks.size());
        assertEquals("第二章 旧友", ((ResponseNode) ((ResponseNode) marks.get(0)).getNodes("chapterName").get(0)).getValue());
        assertEquals("1", value(rsp, "Response.GetNewBookmarkRsp.GetSystemBookmarkRsp.totalRecordCount"));
        assertEquals("1002", value(rsp, "Response.GetNewBookmarkRsp.GetSystemBookmarkRsp.ContentInfoList.ContentInfo.contentID"));
    }

    /**
     * Giving a book shows what it costs and answers unpaid until the giver has paid for it; then
     * the friend may read it. A free book can't be given.
     */
    @Test
    public void givenBookReachesTheFriendOncePaid() throws Exception {
        ApiRequestBuilder b = ApiRequestBuilder.getInstance();
        assertEquals("赠送《星海远航》给好友，资费20点",
                value(client.get(87, b.buildPresentBookUrl("1002")), "Response.GetPresentBookInfoRsp.description"));
        String result = "Response.PresentBookReqRsp.ResultList.Result.resultCode";
        assertEquals("2053", value(client.post(88, b.buildPresentBookXml("1002", "13800000002", "送你", 0, null, null)), result));
        assertEquals("2017", value(client.post(88, b.buildPresentBookXml("1001", "13800000002", "送你", 0, null, null)), result));
        // unpaid, the app offers the recharge page, which takes no money
        String recharge = new LinksParser(client.get(150, b.buildTypeUrl(4, null))).parseLink().getUrl();
        try (java.io.InputStream page = new java.net.URL(recharge).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("不收取任何费用"));
        }

        PortalClient friend = new PortalClient(server);
        friend.login("13800000002", "reader2");
        String paged = b.buildPagedUrl(null, null, "1002", "1002_2", 1, 0, null, 0);
        friend.get(32, paged);
        assertEquals("2016", friend.resultCode);

        server.setPaid("13800000001", "1002");
        ServerResponse given = client.post(88, b.buildPresentBookXml("1002", "13800000002", "送你", 0, null, null));
        assertEquals("0", value(given, result));
        assertEquals("已将《星海远航》赠送给13800000002", value(given, "Response.PresentBookReqRsp.description"));
        friend.get(32, paged);
        assertEquals("0", friend.resultCode);
    }

    /** A subscribed monthly package is listed until the user unsubscribes it. */
    @Test
    public void unsubscribedCatalogLeavesTheList() throws Exception {
        ApiRequestBuilder b = ApiRequestBuilder.getInstance();
        server.setPaid("13800000001", "4806");
        SubscriptionParser brands = new SubscriptionParser(-1, client.post(86, b.buildBrandSubscriptionXml(1, 20, -1)),
                ScreenType.MY_SUBSCRIPTION, 3);
        brands.parse();
        assertEquals(1, brands.getTotalCount());
        assertEquals("4806", ((CatalogItem) brands.getBrands().get(0)).contentId);

        client.get(53, "/portalapi?catalogId=" + b.appendSimsi("4806", 0, null, null));
        assertEquals("0", client.resultCode);
        brands = new SubscriptionParser(-1, client.post(86, b.buildBrandSubscriptionXml(1, 20, -1)),
                ScreenType.MY_SUBSCRIPTION, 3);
        brands.parse();
        assertEquals(0, brands.getTotalCount());
        client.get(53, "/portalapi?catalogId=" + b.appendSimsi("4806", 0, null, null));
        assertEquals("2001", client.resultCode);
    }

    /** Sharing to a weibo platform needs it bound: its bind page binds it, and unbinding undoes that. */
    @Test
    public void weiboShareNeedsTheBoundPlatform() throws Exception {
        ApiRequestBuilder b = ApiRequestBuilder.getInstance();
        client.post(98, b.buildShareXml("1001", "好书", "2"));
        assertEquals("9006", client.resultCode);

        String page = new BindWeiboParser(client.get(141, b.buildTypeUrl3("2"))).parse().getText();
        // the platform's page, opened as the app's browser opens it
        new java.net.URL(page).openStream().close();
        client.post(98, b.buildShareXml("1001", "好书", "2"));
        assertEquals("0", client.resultCode);
        client.get(141, b.buildTypeUrl3("2"));
        assertEquals("2051", client.resultCode);

        client.get(142, b.buildUnbindWeiboRequest("2"));
        assertEquals("0", client.resultCode);
        client.post(98, b.buildShareXml("1001", "好书", "2"));
        assertEquals("9006", client.resultCode);
    }

    /** A volume reads once it, or its book, is bought. */
    @Test
    public void boughtVolumeIsOrdered() throws Exception {
        server.setPaid("13800000001", "1003_f2");
        ServerResponse rsp = client.get(78, ApiRequestBuilder.getInstance().buildContentUrl6("1003", 1, 9999));
        ArrayList volumes = rsp.getNodes("Response.GetFascicleListRsp.FascicleList.FascicleInfo");
        assertEquals(2, volumes.size());
        assertEquals("0", value(rsp, "Response.GetFascicleListRsp.FascicleList.FascicleInfo.isOrdered"));
        assertEquals("1", ((ResponseNode) ((ResponseNode) volumes.get(1)).getNodes("isOrdered").get(0)).getValue());
    }
}
