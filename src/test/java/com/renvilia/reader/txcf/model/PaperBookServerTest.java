package com.renvilia.reader.txcf.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvilia.reader.data.BookCart;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.PortalClient;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import stubserver.ContentServer;

/** A user's cart and orders of paper books, kept by the server and read by the app's parsers. */
@RunWith(RobolectricTestRunner.class)
public class PaperBookServerTest {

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

    /** The paper-book search finds only books sold on paper, with their sellers. */
    @Test
    public void paperSearchFindsPaperBooks() throws Exception {
        SearchResult2 found = SearchResultParser.getInstance().parseSearchResult(
                client.post(125, ApiRequestBuilder.getInstance().buildPhySearchXml("", 1, 20, "1", "林青", null, null, null,
                        null)), com.renvilia.reader.midlayer.ScreenType.PHY_SEARCH_RESULT);
        assertEquals(1, found.getTotalCount());
        assertEquals("1001", ((ContentInfo) found.getContents().get(0)).getContentId());
        assertEquals(1, found.getCpNodes().size());
    }

    /** A seller's sales rank follows the copies ordered; its click rank the clicks. */
    @Test
    public void sellerRanksFollowOrdersAndClicks() throws Exception {
        client.post(110, ApiRequestBuilder.getInstance().buildCreateOrderXml("1", "1002", "+1", "cp1", "-1", "张三",
                "13800000001", "-1", "11", "1101", "110101", "长安街1号", "100000", "false"));
        ApiRequestBuilder b = ApiRequestBuilder.getInstance();
        RankContent bySales = (RankContent) new CpSpecifiedRankParser(
                client.get(124, b.buildRankUrl2("cp1", "1", "1", "1", "20"))).parse().getRankContents().get(0);
        assertEquals("1002", bySales.getContentId());
        RankContent byClicks = (RankContent) new CpSpecifiedRankParser(
                client.get(124, b.buildRankUrl2("cp1", "1", "2", "1", "20"))).parse().getRankContents().get(0);
        assertEquals("1001", byClicks.getContentId());
    }

    /** The address form's regions, and a kept address read back with its region names. */
    @Test
    public void keptAddressNamesItsRegions() throws Exception {
        ServerResponse regions = client.get(109, ApiRequestBuilder.getInstance().buildProvinceUrl("cp1", null, null));
        assertEquals(2, regions.getList("Response.GetRecepterInfoRsp.ProvinceList.Province").size());
        assertEquals(2, regions.getList("Response.GetRecepterInfoRsp.ProvinceList.Province.CityList.City.AreaList.Area")
                .size());

        ServerResponse added = client.post(117, ApiRequestBuilder.getInstance().buildAddAddressXml("cp1", "张三",
                "13800000001", null, "44", "4403", "440305", "科技园1号", "518000"));
        String id = ((ResponseNode) added.getList("Response.AddUserAddressRsp.addressId").get(0)).getText();
        ServerResponse kept = client.get(118, ApiRequestBuilder.getInstance().buildAddressUrl(id));
        assertEquals("深圳市", ((ResponseNode) kept.getList("Response.GetUserAddressRsp.RecepterInfo.cityName").get(0))
                .getText());
        assertEquals("南山区", ((ResponseNode) kept.getList("Response.GetUserAddressRsp.RecepterInfo.areaName").get(0))
                .getText());
    }

    @Test
    public void cartBecomesAnUnpaidOrder() throws Exception {
        client.get(103, ApiRequestBuilder.getInstance().buildContentIdUrl("1001"));
        client.get(103, ApiRequestBuilder.getInstance().buildContentIdUrl("1001"));
        client.get(103, ApiRequestBuilder.getInstance().buildContentIdUrl("1002"));
        assertEquals("0", client.resultCode);

        BookCartParser cart = new BookCartParser(client.get(105, "/portalapi"), 1);
        cart.refresh();
        CpCardGroup group = (CpCardGroup) BookCartParser.getCardList().get(0);
        assertEquals("cp1", group.cpId);
        assertEquals(3, group.totalCount);
        assertEquals(String.valueOf(2 * 2800 + 3600), group.totalFee);

        ServerResponse created = client.post(110, ApiRequestBuilder.getInstance().buildCreateOrderXml("2", null, "+1", "cp1", "-1", "张三",
                "13800000001", "-1", "11", "1101", "110101", "长安街1号", "100000", "false"));
        assertEquals("0", client.resultCode);
        String orderId = ((ResponseNode) created.getList("Response.CreateOrderRsp.orderId").get(0)).getText();

        // the billing stand-in never takes a payment: the order stays unpaid
        client.post(112, ApiRequestBuilder.getInstance().buildCommitOrderXml(orderId, "1", "1", "0", ""));
        assertEquals("2053", client.resultCode);
        OrderStatusResult orders = new OrderStatusResult(10, client.get(114,
                ApiRequestBuilder.getInstance().buildStatusUrl("0")));
        orders.parse();
        assertEquals(1, orders.getStatusOneCount());
        assertEquals(0, orders.getStatusThreeCount());

        // its tracking shows it submitted and waiting for payment
        LogisticsInfo2 tracking = new LogisticsParser(client.get(116,
                ApiRequestBuilder.getInstance().buildOrderUrl2(orderId))).parseLogisticsInfo();
        assertEquals(orderId, tracking.getCpOrderId());
        assertEquals("青石书局", tracking.getCpName());
        assertEquals(1, tracking.getLogistics().size());
        assertEquals("订单已提交，等待付款", ((LogisticsEntry) tracking.getLogistics().get(0)).getStatusDesc());
        client.get(116, ApiRequestBuilder.getInstance().buildOrderUrl2("9999"));
        assertEquals("2001", client.resultCode);
    }

    /**
     * The order screen's requests on one order: one book bought from its price page (the cart
     * empty), its copies set, its recipient changed; only the user's own unpaid order changes.
     */
    @Test
    public void oneBookOrderChangesItsCopiesAndRecipient() throws Exception {
        ApiRequestBuilder b = ApiRequestBuilder.getInstance();
        OrderResponseParser parser = new OrderResponseParser();
        ServerResponse created = client.post(110, b.buildOrderRequest("1", "1001", "+1", "cp1", "-1", "张三",
                "13800000001", "-1", "11", "1101", "110101", "长安街1号", "100000", "false"));
        assertEquals("0", client.resultCode);
        String orderId = parser.parseOrder(created).getOrderId();
        assertEquals(String.valueOf(2800 + 500), parser.parseOrder(created).getTotalFee());
        assertEquals("张三", parser.parseRecipient(created).getName());

        // the order screen's count picker: two copies, free delivery from 50 yuan
        ServerResponse changed = client.post(110, b.buildOrderRequest("3", "1001", "2", "cp1", orderId, null, null,
                "-1", null, null, null, null, null, "false"));
        assertEquals(orderId, parser.parseOrder(changed).getOrderId());
        assertEquals(2, ((CardContent) parser.parseCardContents(changed).get(0)).getCount());
        assertEquals(String.valueOf(2 * 2800), parser.parseOrder(changed).getTotalFee());

        // its recipient changed on the recipient screen
        changed = client.post(110, b.buildOrderRequest("4", "1001", "+1", "cp1", orderId, "李四", "13800000002",
                "-1", "44", "4403", "440305", "科技园1号", "518000", "false"));
        assertEquals("李四", parser.parseRecipient(changed).getName());
        assertEquals("南山区", parser.parseRecipient(changed).getAreaName());
        assertEquals(2, ((CardContent) parser.parseCardContents(changed).get(0)).getCount());

        // submitted from the order screen without a book (as a seller's cart order is): unchanged
        changed = client.post(110, b.buildOrderRequest("3", null, "+1", "cp1", orderId, null, null, "-1", null,
                null, null, null, null, "false"));
        assertEquals("0", client.resultCode);
        assertEquals(2, ((CardContent) parser.parseCardContents(changed).get(0)).getCount());

        OrderStatusResult orders = new OrderStatusResult(10, client.get(114, b.buildStatusUrl("0")));
        orders.parse();
        assertEquals(1, orders.getStatusOneCount());

        // another user's order is not his to change
        PortalClient other = new PortalClient(server);
        other.login("13800000002", "reader2");
        other.post(110, b.buildOrderRequest("3", "1001", "3", "cp1", orderId, null, null, "-1", null, null, null,
                null, null, "false"));
        assertEquals("2001", other.resultCode);
    }

    /** The cart a guest kept on the device joins the account's cart after sign-in; books not sold on paper stay out. */
    @Test
    public void guestCartJoinsTheAccountCart() throws Exception {
        client.get(103, ApiRequestBuilder.getInstance().buildContentIdUrl("1002"));
        ArrayList<BookCart> guestCart = new ArrayList<>();
        guestCart.add(new BookCart("1001", "2"));
        guestCart.add(new BookCart("1002"));
        guestCart.add(new BookCart("1003"));
        client.post(139, BookCart.buildAddToCartXml(guestCart));
        assertEquals("0", client.resultCode);

        BookCartParser cart = new BookCartParser(client.get(105, "/portalapi"), 1);
        cart.refresh();
        CpCardGroup group = (CpCardGroup) BookCartParser.getCardList().get(0);
        assertEquals(1, BookCartParser.getCardList().size());
        assertEquals(4, group.totalCount);
        assertEquals(String.valueOf(2 * 2800 + 2 * 3600), group.totalFee);
    }

    /** A paper book's publishing details, its characters counted in thousands from its text. */
    @Test
    public void paperBookPublishingDetails() throws Exception {
        ContentDetail details = new PhysicalBookDescParser(
                client.get(132, ApiRequestBuilder.getInstance().buildContentUrl9("1002"))).parse();
        assertEquals("978-7-5321-0002-3", details.getIsbn());
        assertEquals("青石书局", details.getPublisher());
        assertEquals("352", details.getPageCount());
        assertEquals(1, details.getCharCount());

        client.get(132, ApiRequestBuilder.getInstance().buildContentUrl9("1003"));
        assertEquals("2001", client.resultCode);
    }

    /** A class lists its breeds (serials) with their latest issue; a breed's page lists its issues. */
    @Test
    public void breedsOfAClassListTheirIssues() throws Exception {
        ApiRequestBuilder b = ApiRequestBuilder.getInstance();
        BreedListParser list = new BreedListParser(client.get(171, b.buildClassCodeUrl("4803", 1, 20)), "4803");
        ArrayList breeds = list.parseBreedList();
        assertEquals(1, list.getTotalCount());
        assertEquals("s1", ((BreedInfo) breeds.get(0)).getBreedId());
        assertEquals("青石月刊", ((BreedInfo) breeds.get(0)).getName());
        assertEquals("青石月刊 2026年12期", ((BreedInfo) breeds.get(0)).getLatestName());
        assertEquals(0, new BreedListParser(client.get(171, b.buildClassCodeUrl("4801", 1, 20)), "4801")
                .parseBreedList().size());

        ServerResponse breed = client.get(128, b.buildBreedUrl("s1", 2, 20));
        BreedInfoParser parser = new BreedInfoParser();
        assertEquals(2, parser.getTotalCount(breed));
        assertEquals("青石书局的月刊，每月一期。", parser.getDescription(breed));
        ArrayList issues = parser.getContentList(breed);
        assertEquals(1, issues.size());
        assertEquals("3002", ((com.renvilia.reader.txcf.block.BlockItemInfo) issues.get(0)).contentId);
    }
}
