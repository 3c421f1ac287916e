package com.renvilia.reader.txcf.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.PortalClient;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.BlockListParser;

import stubserver.ContentServer;

/**
 * A newspaper's page, its issues, subscribing and its blocks' lists, as the newspaper screens send
 * them (the request name in the address) and read them.
 */
@RunWith(RobolectricTestRunner.class)
public class NewspaperServerTest {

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

    private ServerResponse productInfo() throws Exception {
        return client.post(158, "/portalapi?action=getMnProductInfo",
                ApiRequestBuilder.getInstance().buildPhysicalXml("-99", "7001", 4, "-99", null));
    }

    @Test
    public void newspaperPageAndItsIssuesNewestFirst() throws Exception {
        ProductInfo info = ProductInfoParser.getInstance("7001").parseProductInfo(productInfo());
        assertEquals("0", client.resultCode);
        assertEquals("山城晚报", info.getProductName());
        assertEquals("3元/月", info.getPrice());
        assertEquals("0", info.getSubscribeStatus());
        assertEquals("7001_2", info.getDemoPaperKey());
        ProductBlock hot = (ProductBlock) info.getBlockList().get(0);
        assertEquals("1006", hot.blockType);
        assertEquals("7001", ((ParamHolder) hot.contentList.get(0)).name);
        assertEquals("山城晚报", ((ParamHolder) hot.contentList.get(0)).params.get("name"));

        // the issue list's first page starts at 0, as ProductPaperList sends it
        ArrayList issues = new PaperListParser(client.post(160, "/portalapi?action=getMnProductPaperList",
                ApiRequestBuilder.getInstance().buildProductXml("7001", 0, 18))).parsePaperList();
        assertEquals(2, issues.size());
        ChapterPurchaseInfo newest = (ChapterPurchaseInfo) issues.get(0);
        assertEquals("山城晚报 2026年12月13日", newest.getPrice());
        assertEquals("7001_2", newest.getFeeDescription());
        assertEquals(String.valueOf(("江边夜市重新开张江边夜市今晚重新开张，摊位增加到八十个。图书馆延长开放时间山城图书馆周末开放到晚上九点。"
                + "本周天气本周以多云为主，气温零到八度。").getBytes("UTF-8").length), newest.getChapterName());

        client.post(158, "/portalapi?action=getMnProductInfo",
                ApiRequestBuilder.getInstance().buildPhysicalXml("-99", "7999", 4, "-99", null));
        assertEquals("2001", client.resultCode);
    }

    /** Subscribing is billing: never paid, until a test marks the user a subscriber. */
    @Test
    public void subscribingAnswersUnpaidUntilPaid() throws Exception {
        String subscribe = ApiRequestBuilder.getInstance().buildProductXml2("7001");
        assertNull(client.post(159, "/portalapi?action=mnSubscribe", subscribe));
        assertEquals("9009", client.resultCode);

        client.login("13800000001", "reader1");
        client.post(159, "/portalapi?action=mnSubscribe", subscribe);
        assertEquals("2053", client.resultCode);

        server.setPaid("13800000001", "7001");
        client.post(159, "/portalapi?action=mnSubscribe", subscribe);
        assertEquals("30016", client.resultCode);
        ProductInfo info = ProductInfoParser.getInstance("7001").parseProductInfo(productInfo());
        assertEquals("1", info.getSubscribeStatus());
        assertEquals(1, info.getSubscribeValue());
    }

    /** A block's "more" list, as PaperMoreActionView reads it: the newspapers, or an issue's articles. */
    @Test
    public void blockListsNewspapersOrAnIssuesArticles() throws Exception {
        BlockListParser parser = new BlockListParser(RuntimeEnvironment.getApplication(), null,
                ScreenType.PAPER_MORE_ACTION_VIEW, null);
        ServerResponse hot = client.post(156, "/portalapi?action=getMnBlockContent",
                ApiRequestBuilder.getInstance().buildBlockXml("hot", "1006", 1, 20));
        assertEquals("1", ((ResponseNode) hot.getNodes(
                "Response.MnspRsp.Content.GetMnBlockContentRsp.totalRecordCount").get(0)).getValue());
        ArrayList papers = parser.parseContents((ResponseNode) hot.getNodes(
                "Response.MnspRsp.Content.GetMnBlockContentRsp.Block.ContentInfoList").get(0), new ProductBlock());
        assertEquals("7001", ((ParamHolder) papers.get(0)).name);

        ServerResponse issue = client.post(156, "/portalapi?action=getMnBlockContent",
                ApiRequestBuilder.getInstance().buildBlockXml("7001_1", "1004", 2, 20));
        ArrayList articles = parser.parseContents((ResponseNode) issue.getNodes(
                "Response.MnspRsp.Content.GetMnBlockContentRsp.Block.ContentInfoList").get(0), new ProductBlock());
        assertEquals(1, articles.size());
        assertEquals("老城区改造完工", ((ParamHolder) articles.get(0)).params.get("title"));
        assertEquals("2026-12-12", ((ParamHolder) articles.get(0)).params.get("publishTime"));

        client.post(156, "/portalapi?action=getMnBlockContent",
                ApiRequestBuilder.getInstance().buildBlockXml("b1", "1006", 1, 20));
        assertEquals("2001", client.resultCode);
    }
}
