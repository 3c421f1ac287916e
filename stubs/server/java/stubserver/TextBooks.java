// Part of the stand-in for the app's content server (not the real service): a book (a text book,
// contentType 1 in store.xml) as it is downloaded, in the app's own format for downloaded books
// (the format that com.renvilia.reader.fetch.MebParser reads): a 32-byte header, a file table
// (book.ncx naming the chapters, datablock.xml naming the block of each chapter's file, book.opf
// the book's facts), a block directory, and one block for each chapter that the user may read,
// holding that chapter's text as the online reader gets it. Nothing in it is packed or encrypted,
// so it needs no licence.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store.Book;
import stubserver.Store.Chapter;
import stubserver.Store.User;

final class TextBooks {

    private static final String[] CHARGE_WAYS = {"", "单本收费", "章节收费", "单章每千字收费"};

    private TextBooks() {
    }

    /**
     * The book's file: the header (byte 6: 1, a table of contents follows; at 16 where the file
     * table starts, at 20 where the block directory starts), the file table (count, length, then
     * of each file: two spare bytes, its start counted from the table's, its length, its name), the
     * files, the block directory (count, length, then of each block its id, start and length) and
     * the blocks. Numbers are little-endian.
     */
    static byte[] download(Store store, User user, Book b) {
        List<Chapter> chapters = new ArrayList<>();
        for (Chapter c : b.chapters) {
            if (store.canRead(user, c)) {
                chapters.add(c);
            }
        }
        StringBuilder ncx = new StringBuilder("<ncx><navMap><navPoint id=\"" + b.id + "\"><navLabel><text>")
                .append(escape(b.name)).append("</text></navLabel>");
        StringBuilder blocks = new StringBuilder("<datablock>");
        for (int i = 0; i < chapters.size(); i++) {
            Chapter c = chapters.get(i);
            ncx.append("<navPoint id=\"").append(c.id).append("\"><navLabel><text>").append(escape(c.name))
                    .append("</text></navLabel><content src=\"").append(c.id).append(".txt\" offset=\"0\" len=\"")
                    .append(c.text.length()).append("\"/></navPoint>");
            blocks.append("<item href=\"").append(c.id).append(".txt\" blockid=\"").append(i + 1).append("\"/>");
        }
        String opf = "<book><bookname>" + escape(b.name) + "</bookname><author>" + escape(b.author)
                + "</author><finishflag>" + (b.finished ? "是" : "否") + "</finishflag><sort>书籍</sort><chargeway>"
                + CHARGE_WAYS[Math.min(Math.max(Integer.parseInt(b.chargeMode), 0), 3)] + "</chargeway></book>";
        String[] names = {"book.ncx", "datablock.xml", "book.opf"};
        byte[][] files = {utf8(ncx.append("</navPoint></navMap></ncx>").toString()),
                utf8(blocks.append("</datablock>").toString()), utf8(opf)};

        int tableLength = 0;
        for (String name : names) {
            tableLength += 12 + name.length();
        }
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        table.writeBytes(le(4).putShort((short) names.length).putShort((short) tableLength).array());
        for (int i = 0; i < names.length; i++) {
            table.writeBytes(le(12).putShort((short) 0).putInt(4 + tableLength + data.size())
                    .putInt(files[i].length).putShort((short) names[i].length()).array());
            table.writeBytes(names[i].getBytes(StandardCharsets.US_ASCII));
            data.writeBytes(files[i]);
        }
        int directoryAt = 32 + table.size() + data.size();
        int blockAt = directoryAt + 4 + 10 * chapters.size();
        ByteArrayOutputStream directory = new ByteArrayOutputStream();
        ByteArrayOutputStream chapterBlocks = new ByteArrayOutputStream();
        directory.writeBytes(le(4).putShort((short) chapters.size()).putShort((short) (10 * chapters.size())).array());
        for (int i = 0; i < chapters.size(); i++) {
            byte[] block = block(i + 1, chapters.get(i));
            directory.writeBytes(le(10).putShort((short) (i + 1)).putInt(blockAt + chapterBlocks.size())
                    .putInt(block.length).array());
            chapterBlocks.writeBytes(block);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(le(32).put(6, (byte) 1).putInt(16, 32).putInt(20, directoryAt).array());
        out.writeBytes(table.toByteArray());
        out.writeBytes(data.toByteArray());
        out.writeBytes(directory.toByteArray());
        out.writeBytes(chapterBlocks.toByteArray());
        return out.toByteArray();
    }

    /**
     * A chapter's block: its id, its count of files (1) and two spare bytes, then the file's entry
     * (two spare bytes, packed 0, encrypted 0, 24 bytes of key id, left blank, its start counted
     * from the block's, its length, its name) and the file: the chapter's text in paragraphs.
     */
    private static byte[] block(int id, Chapter c) {
        byte[] name = utf8(c.id + ".txt");
        byte[] text = utf8("<p>" + c.text.replace("\n", "</p><p>") + "</p>");
        ByteBuffer block = le(44 + name.length + text.length).putShort((short) id).putShort((short) 1);
        block.position(34);
        block.putInt(44 + name.length).putInt(text.length).putShort((short) name.length).put(name).put(text);
        return block.array();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
