package com.renvilia.reader.myspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.PortalClient;
import com.renvilia.reader.midlayer.XmlParser;
import com.renvilia.reader.txcf.model.ChapterInfoParser3;
import com.renvilia.reader.txcf.model.DownloadInfo;
import com.renvilia.reader.txcf.model.DownloadInfoParser;
import com.renvilia.reader.txcf.model.ProductInfo2;
import com.solnorix.mag.Vmag;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ContentServer;
import viva.vmag.enter.Vmag2;
import viva.vmag.parser.ByteArrayReader;
import viva.vmag.parser.Container.Page;
import viva.vmag.parser.Container.VMag;
import viva.vmag.parser.HttpVMagReader;

/** A magazine issue as the stand-in streams it, read by the app's magazine parsers. */
@RunWith(RobolectricTestRunner.class)
public class MagazineServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The parts of a multipart answer as the app's MultipartParser cuts them: by Content-Length. */
    private static List<byte[]> parts(byte[] answer) {
        List<byte[]> parts = new ArrayList<>();
        String text = new String(answer, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("Content-Length:");
        while (at >= 0) {
            int length = Integer.parseInt(text.substring(at + 15, text.indexOf('\n', at)).trim());
            int start = text.indexOf("\n\n", at) + 2;
            byte[] part = new byte[length];
            System.arraycopy(answer, start, part, 0, length);
            parts.add(part);
            at = text.indexOf("Content-Length:", start + length);
        }
        return parts;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void anIssueStreamsAsAMagazineWithThePageAskedForInPlace() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            // the reader's request for its first chapter (page 1), as MagzineReader sends it
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.getHost() + "/cmread/portalapi")
                    .openConnection();
            c.setRequestProperty("Action", CM_Utility.getRequestName(144));
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(ApiRequestBuilder.getInstance().buildPartContentRequest("", "3001", "", "1,1",
                        MagzineReader.vmagVersion, "-99", -1).getBytes(StandardCharsets.UTF_8));
            }
            assertEquals("0", c.getHeaderField("result-code"));
            List<byte[]> parts;
            try (InputStream in = c.getInputStream()) {
                parts = parts(in.readAllBytes());
            }
            assertEquals(2, parts.size());

            // the issue itself, where its file lies, and the serial's next issue
            ProductInfo2 issue = ChapterInfoParser3.getInstance().parseChapterInfo(
                    new XmlParser().parse(new ByteArrayInputStream(parts.get(0))));
            assertEquals("3001", issue.getContentId());
            assertEquals("3002", issue.getNextContentId());
            assertEquals("0", issue.getNextFeeType());
            String path = issue.getContentPath();
            assertTrue(path, path.startsWith("http://" + server.getHost() + "/"));

            // the file: the new format (Vmag's switch), the chapter asked for unpacked from its index
            byte[] file = parts.get(1);
            assertEquals(1000, Vmag.getInt2(new byte[] { file[0], file[1] }, 0));
            Vmag.VMAG_PATH = folder.getRoot().getPath() + "/";
            Vmag2.mArticleIdList = new ArrayList<String>();
            Vmag2.mImageList = new ArrayList();
            VMag vmag = new VMag(new ByteArrayReader(file), 0, true);
            assertTrue(!vmag.hasError && !vmag.drmFailed);
            assertTrue(read(new File(folder.getRoot(), "3001_1/p1.html")).contains("封面 山城"));
            try (InputStream png = ContentServer.class.getResourceAsStream("/stubserver/page.png")) {
                assertArrayEquals(png.readAllBytes(),
                        Files.readAllBytes(new File(folder.getRoot(), "3001_1/images/page.png").toPath()));
            }
            ArrayList pages = new ArrayList();
            Vmag2.getMetaContent(vmag.readObject("meta.xml"), pages, Vmag2.mArticleIdList);
            assertEquals(List.of("catalog/p1.html", "3001_1/p1.html"), pages);

            // the rest comes in byte ranges from where the file lies: the catalog names the chapter
            vmag.setReader(new HttpVMagReader(path));
            new Page("catalog", new ByteArrayReader(vmag.readObject("catalog")), 0)
                    .readAllInCacheFile(Vmag.VMAG_PATH);
            assertTrue(read(new File(folder.getRoot(), "catalog/p1.html")).contains("封面 山城"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDownloadedIssueReadsFromTheDevice() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            DownloadInfo download = new DownloadInfoParser(new PortalClient(server).get(33, ApiRequestBuilder
                    .getInstance().buildDownloadUrl(null, "3001", null, null, null, -1, 0, null, null))).parse();
            HttpURLConnection c = (HttpURLConnection) new URL(download.getUrl()).openConnection();
            c.setRequestProperty("Range", "bytes=0-819200");
            byte[] file = c.getInputStream().readAllBytes();
            assertEquals(download.getSize(), file.length);
            assertTrue(c.getHeaderField("Content-disposition").endsWith(".vmag"));

            // read as the player reads a file on the device: its first bytes name no old format
            assertEquals(-1, new String(file, 0, 8, StandardCharsets.UTF_8).indexOf("vmag"));
            VMag vmag = new VMag(new ByteArrayReader(file), 0, false);
            assertTrue(!vmag.hasError && !vmag.drmFailed);
            ArrayList pages = new ArrayList();
            Vmag2.mArticleIdList = new ArrayList<String>();
            Vmag2.mImageList = new ArrayList();
            Vmag2.getMetaContent(vmag.readObject("meta.xml"), pages, Vmag2.mArticleIdList);
            assertEquals(List.of("catalog/p1.html", "3001_1/p1.html"), pages);
            String cache = folder.getRoot().getPath() + "/";
            new Page("3001_1", new ByteArrayReader(vmag.readObject("3001_1")), 0).readAllInCacheFile(cache);
            String page = read(new File(folder.getRoot(), "3001_1/p1.html"));
            assertTrue(page, page.contains("封面 山城") && page.contains("山城专题"));
        } finally {
            server.stop();
        }
    }
}
