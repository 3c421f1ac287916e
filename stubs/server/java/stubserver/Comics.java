// Part of the stand-in for the app's content server (not the real service): a comic chapter's
// content as the app's comic reader plays it (myspace/ComicPlayerView with P2fComicPlayer): a
// p2f file of page type, built here from the data set. getPartContent sends the whole file as
// its file part; the reader then fetches further pages in ranges ("Range: bytes=a-b") from the
// chapter's address /comic/{chapterId}/{startPage}?session={tokenId}, which this class serves;
// a download (Portal's downloadContent) saves the file of start page 0 from the same address.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;

final class Comics {
    private final ContentServer server;

    Comics(ContentServer server) {
        this.server = server;
    }

    /** A comic's chapter with a page image: its content is a p2f file. */
    static boolean isComic(Store.Chapter c) {
        return "2".equals(c.book.contentType) && !c.image.isEmpty();
    }

    /** The address the reader fetches the ranges of the chapter's file (the one of this start page) from. */
    static String url(ContentServer.Request r, Store.Chapter c, int startPage) {
        String token = r.header("tokenId");
        return "http://" + r.header("Host") + "/comic/" + c.id + "/" + startPage
                + (token == null ? "" : "?session=" + token);
    }

    /**
     * The chapter as a p2f file of page type (P2fPlayer.parseHeader): a header of 40 bytes
     * (format 0 at 9, no encryption at 13, the entry count at 36), the entries (name, offset,
     * length; entry 0 the page table, entry N page N), the page table as JSON (the chapter one
     * page group; each page its file name, its text and one frame of the whole image), the image
     * of the page the reader starts at, then every page image. The pages are the book's cover
     * (the book's name as its text) and the chapter's image (the chapter's text).
     */
    static byte[] p2f(Store.Chapter c, int startPage) throws IOException {
        List<byte[]> images = new ArrayList<>();
        images.add(ContentServer.image("cover.png"));
        images.add(ContentServer.image(c.image));
        String[] texts = { c.book.name, c.text };
        String[] names = new String[images.size() + 1];
        names[0] = "table";
        StringBuilder json = new StringBuilder("{\"header\":{\"pageNum\":").append(images.size())
                .append("},\"pageGroup\":{\"groupNum\":1,\"group\":[{\"rangeFrom\":1,\"rangeTo\":")
                .append(images.size()).append(",\"name\":\"").append(quoted(c.name)).append("\"}]},\"page\":[");
        for (int i = 0; i < images.size(); i++) {
            byte[] png = images.get(i);
            names[i + 1] = c.id + "_" + (i + 1) + ".png";
            json.append(i == 0 ? "" : ",").append("{\"frameNum\":1,\"desc\":\"").append(quoted(texts[i]))
                    .append("\",\"fileName\":\"").append(names[i + 1]).append("\",\"frame\":[{\"rect\":\"0,0,")
                    .append(pngInt(png, 16)).append(',').append(pngInt(png, 20)).append("\"}]}");
        }
        byte[] table = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        byte[] first = images.get(Math.max(0, Math.min(startPage, images.size() - 1)));
        int offset = 40 + 4 + table.length + 4 + first.length;
        for (String name : names) {
            offset += 12 + name.length();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[36]); // format 0 (pages), no encryption, no key
        int32(out, names.length);
        for (int i = 0; i < names.length; i++) {
            int length = i == 0 ? 0 : images.get(i - 1).length;
            int32(out, names[i].length());
            out.write(names[i].getBytes(StandardCharsets.US_ASCII));
            int32(out, i == 0 ? 0 : offset);
            int32(out, length);
            offset += length;
        }
        int32(out, table.length);
        out.write(table);
        int32(out, first.length);
        out.write(first);
        for (byte[] png : images) {
            out.write(png);
        }
        return out.toByteArray();
    }

    /** /comic/{chapterId}/{startPage}: the range asked for of that file, to one who may read the chapter. */
    void handle(HttpExchange ex) throws IOException {
        try {
            ex.getRequestBody().readAllBytes();
            String[] path = ex.getRequestURI().getPath().substring("/comic/".length()).split("/");
            String query = ex.getRequestURI().getQuery();
            Store.User user = server.user(query != null && query.startsWith("session=") ? query.substring(8) : null);
            byte[] data;
            synchronized (server.store) {
                Store.Chapter chapter = server.store.chapters.get(path[0]);
                if (chapter == null || !isComic(chapter) || path.length != 2 || !path[1].matches("\\d{1,3}")
                        || !server.store.canRead(user, chapter)) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                data = p2f(chapter, Integer.parseInt(path[1]));
            }
            int start = 0;
            int end = data.length - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                String[] ends = range.substring(6).split("-");
                start = Math.min(Integer.parseInt(ends[0]), data.length);
                if (ends.length > 1 && !ends[1].isEmpty()) {
                    end = Math.min(Integer.parseInt(ends[1]), data.length - 1);
                }
            }
            int length = Math.max(0, end - start + 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            ex.getResponseHeaders().set("Content-Type", "application/p2f");
            ex.getResponseHeaders().set("Content-disposition", "attachment; filename=" + path[0] + ".p2f");
            ex.sendResponseHeaders(range != null ? 206 : 200, length == 0 ? -1 : length);
            if (length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(data, start, length);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** A big-endian int of a PNG's header: the width at 16, the height at 20. */
    private static int pngInt(byte[] png, int at) {
        return ((png[at] & 0xff) << 24) | ((png[at + 1] & 0xff) << 16) | ((png[at + 2] & 0xff) << 8)
                | (png[at + 3] & 0xff);
    }

    private static void int32(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
        out.write((value >> 24) & 0xff);
    }

    private static String quoted(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }
}
