/*
 * Builds a vmag file from nested containers with the public container helper, which VmagTest also
 * uses, and reads it through VMag. The test checks the top-level ids and objects, reads the page
 * list from meta.xml with Vmag2.getMetaContent and unpacks one article into a cache folder with
 * Page. Vmag2 keeps its article and image lists in static fields, so they are set fresh here
 * before anything fills them.
 */
package viva.vmag.parser.Container;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.ByteArrayReader;

/** A vmag file made here: its index is read, meta.xml names the pages, an article is unpacked. */
@RunWith(RobolectricTestRunner.class)
public class VMagTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes two bytes with the low byte first.
     */
    private static void int2(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    /**
     * Writes four bytes as two little-endian halves; >>> keeps sign bits out of the high half.
     */
    private static void int4(ByteArrayOutputStream out, int value) {
        int2(out, value & 0xffff);
        int2(out, value >>> 16);
    }

    /**
     * A container: 18-byte header (type, size, crc, index length), the index (count, then id,
     * type, offset, length each) and the objects; offsets count from the container's start.
     */
    public static byte[] container(String[] ids, int[] types, byte[][] objects) {
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        // The index takes 2 bytes for the count, then 14 bytes per entry plus the id. For
        // "meta.xml", "share" and "a1" that is 2 + 22 + 19 + 16 = 59.
        int indexLength = 2;
        for (String id : ids) {
            indexLength += 14 + id.getBytes(StandardCharsets.UTF_8).length;
        }
        int2(index, ids.length);
        // The first object starts after the 18-byte header and the index, which is 77 for those
        // ids. offset ends up as the whole container's size.
        int offset = 18 + indexLength;
        for (int i = 0; i < ids.length; i++) {
            byte[] id = ids[i].getBytes(StandardCharsets.UTF_8);
            int4(index, id.length);
            index.write(id, 0, id.length);
            int2(index, types[i]);
            int4(index, offset);
            int4(index, objects[i].length);
            offset += objects[i].length;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The header is type 1, the total size, eight ASCII zeros in the crc field and the index
        // length: 2 + 4 + 8 + 4 = 18 bytes.
        int2(out, 1);
        int4(out, offset);
        out.write("00000000".getBytes(StandardCharsets.US_ASCII), 0, 8);
        int4(out, indexLength);
        byte[] indexBytes = index.toByteArray();
        out.write(indexBytes, 0, indexBytes.length);
        for (byte[] object : objects) {
            out.write(object, 0, object.length);
        }
        return out.toByteArray();
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void readsTheIndexAndUnpacksAnArticleWithItsImages() throws Exception {
        // These bytes are copied unchanged into the cache, so only byte equality is checked.
        byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
        byte[] article = container(new String[] { "a1/p1.html", "a1/images/pic.png", "../escape.html" },
                new int[] { Container.TYPE_HTML, Container.TYPE_PNG, Container.TYPE_HTML },
                new byte[][] { utf8("<html>第一页</html>"), png, utf8("<html/>") });
        byte[] meta = utf8("<vmag><page>a1/p1.html</page><page>a1/p2.html</page></vmag>");
        byte[] file = container(new String[] { "meta.xml", "share", "a1" },
                new int[] { Container.TYPE_HTML, Container.TYPE_CSS, Container.TYPE_ARTICLE },
                new byte[][] { meta, utf8("body{}"), article });

        VMag vmag = new VMag(new ByteArrayReader(file), 0, false);
        // Neither flag may be set after the header and index have been read.
        assertFalse(vmag.hasError || vmag.drmFailed);
        // Only the entry of article type counts; meta.xml and share are not articles.
        assertEquals(1, vmag.getArticleIds().size());
        assertEquals("a1", vmag.getArticleIds().get(0));
        assertArrayEquals(utf8("body{}"), vmag.readObject("share"));

        ArrayList pages = new ArrayList();
        Vmag2.mArticleIdList = new ArrayList<String>();
        Vmag2.mImageList = new ArrayList();
        Vmag2.getMetaContent(vmag.readObject("meta.xml"), pages, Vmag2.mArticleIdList);
        // Both pages are listed even though only p1 exists in the article.
        assertEquals(2, pages.size());
        assertEquals("a1/p2.html", pages.get(1));
        // Both pages sit under a1, so that article id is listed once.
        assertEquals(1, Vmag2.mArticleIdList.size());

        File cache = folder.newFolder("cache");
        // The path ends with a slash because entry paths are joined to it by plain concatenation,
        // as the image path check below shows.
        String cachePath = cache.getPath() + "/";
        Page page = new Page("a1", new ByteArrayReader(vmag.readObject("a1")), 0);
        // Each entry is written under the cache path by its id, with subfolders created as the ids
        // need.
        assertTrue(page.readAllInCacheFile(cachePath));

        assertEquals("<html>第一页</html>",
                new String(Files.readAllBytes(new File(cache, "a1/p1.html").toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(png, Files.readAllBytes(new File(cache, "a1/images/pic.png").toPath()));
        // The article's image is listed for its page with the full cache path.
        assertEquals(cachePath + "a1/images/pic.png", Vmag2.getArticleImagePathList("a1/p1.html").get(0));
        // an entry that climbs out of the cache folder is not written
        assertFalse(new File(cache.getParentFile(), "escape.html").exists());
    }
}
