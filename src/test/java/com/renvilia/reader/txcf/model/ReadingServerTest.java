package com.renvilia.reader.txcf.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.PortalClient;
import com.renvilia.reader.midlayer.ServerResponse;

import stubserver.ContentServer;

/** A book's page, its chapters, reading them, buying and downloading, through the app's parsers. */
@RunWith(RobolectricTestRunner.class)
public class ReadingServerTest {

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

    private ServerResponse chapter(String contentId, String chapterId) throws Exception {
        return client.get(32, ApiRequestBuilder.getInstance().buildPagedUrl(null, null, contentId, chapterId, 1, 0,
                null, 0));
    }

    @Test
    public void bookPageAndChapterList() throws Exception {
        OrderDetail info = ContentInfoParser.getInstance().parseContentInfo(
                client.get(23, ApiRequestBuilder.getInstance().buildContentIdUrl("1002")));
        assertEquals("1002", info.getMsisdn());
        assertEquals("星海远航", info.getChannelId());
        assertEquals("周远", info.getBizId());
        assertEquals("2", info.getCpName());

        ChapterInfoResponse list = ChapterListParser.getInstance().parseChapterList(
                client.get(25, ApiRequestBuilder.getInstance().buildContentUrl2("1002", 1, 10)));
        assertEquals(3, ((VolumnInfo) list.getBlocks().get(0)).getChapters().size());
    }

    @Test
    public void freeChapterReadsWithItsNextChapter() throws Exception {
        ChapterInfo info = ChapterInfoParser2.getInstance().parseChapterInfo(chapter("1002", "1002_1"));

        assertEquals("0", client.resultCode);
        assertEquals("1002_1", info.getChapterId());
        assertEquals("<p>飞船在黎明时分离开了轨道站。</p>", info.getContent());
        assertEquals("1002_2", info.getNextChapterId());
    }

    @Test
    public void chargedChapterAnswersItsProductUntilPaid() throws Exception {
        client.login("13800000001", "reader1");
        BookInfo product = new ContentProductInfoParser(chapter("1002", "1002_2")).parse();
        assertEquals("2016", client.resultCode);
        assertEquals("p1002", product.getCover());
        assertEquals("20", product.nickname);

        // the billing stand-in never takes a payment
        client.get(51, ApiRequestBuilder.getInstance().buildPartContentUrl(null, "p1002", "1002", "1002_2", null,
                null, 1, 0, null, null));
        assertEquals("2053", client.resultCode);
        chapter("1002", "1002_2");
        assertEquals("2016", client.resultCode);

        server.setPaid("13800000001", "1002_2");
        ChapterInfo info = ChapterInfoParser2.getInstance().parseChapterInfo(chapter("1002", "1002_2"));
        assertEquals("0", client.resultCode);
        assertEquals("<p>离开太阳系的第三十天，船舱里一片寂静。</p>", info.getContent());
    }

    /**
     * A book of a monthly package: its page offers the package (catalog type 8) until the user
     * subscribes to it; then its charged chapters read without buying.
     */
    @Test
    public void monthlyPackageOpensItsBooks() throws Exception {
        client.login("13800000001", "reader1");
        OrderDetail page = ContentInfoParser.getInstance().parseContentInfo(
                client.get(23, ApiRequestBuilder.getInstance().buildContentIdUrl("1002")));
        assertEquals("4806", page.getCpCode());
        assertEquals("8", page.getDeliveryNo());
        assertFalse(page.isSelected());
        chapter("1002", "1002_2");
        assertEquals("2016", client.resultCode);

        server.setPaid("13800000001", "4806");
        page = ContentInfoParser.getInstance().parseContentInfo(
                client.get(23, ApiRequestBuilder.getInstance().buildContentIdUrl("1002")));
        assertTrue(page.isSelected());
        ChapterInfo info = ChapterInfoParser2.getInstance().parseChapterInfo(chapter("1002", "1002_2"));
        assertEquals("0", client.resultCode);
        assertEquals("<p>离开太阳系的第三十天，船舱里一片寂静。</p>", info.getContent());
    }

    /** A listening chapter's content is its sound's address; a charged chapter's sound stays closed. */
    @Test
    public void listeningChapterStreamsItsSound() throws Exception {
        ProductInfo2 info = ChapterInfoParser3.getInstance().parseChapterInfo(
                client.get(26, ApiRequestBuilder.getInstance().buildPageUrl(null, "5001", "5001_1", null, 0)));
        assertEquals("5001_1", info.getProductId());
        assertEquals("雨夜里的山城。", info.getStatus());

        HttpURLConnection c = (HttpURLConnection) new URL(info.getCategory()).openConnection();
        c.setRequestProperty("Range", "bytes=0-40959");
        byte[] sound = c.getInputStream().readAllBytes();
        assertEquals(206, c.getResponseCode());
        assertEquals("bytes 0-40959/" + (44 + 12 * 32000), c.getHeaderField("Content-Range"));
        assertEquals("RIFF", new String(sound, 0, 4, StandardCharsets.US_ASCII));

        HttpURLConnection closed = (HttpURLConnection) new URL(info.getCategory().replace("5001_1", "5001_2"))
                .openConnection();
        assertEquals(404, closed.getResponseCode());
    }

    @Test
    public void downloadServesTheReadableChapters() throws Exception {
        DownloadInfo download = new DownloadInfoParser(client.get(33, ApiRequestBuilder.getInstance()
                .buildDownloadUrl(null, "1002", null, null, null, -1, 0, null, null))).parse();

        HttpURLConnection c = (HttpURLConnection) new URL(download.getUrl()).openConnection();
        c.setRequestProperty("Range", "bytes=0-819200");
        String text = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(206, c.getResponseCode());
        assertTrue(c.getHeaderField("Content-Range").startsWith("bytes 0-"));
        assertTrue(text.contains("飞船在黎明时分离开了轨道站。"));
        assertFalse(text.contains("船舱里一片寂静"));
    }
}
