package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.PortalClient;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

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
