// Part of the stand-in for the app's content server (not the real service): a magazine issue
// (contentType 3 in store.xml) as the app's magazine player reads it. The issue becomes one file
// in the player's container format (the format of viva.vmag.parser): meta.xml naming the pages,
// a shared style sheet, a catalog article listing the issue's chapters, and an article for each
// chapter (a page of HTML with the chapter's name, image and text), all built here from the data
// set. getPartContent answers the issue as chapter info, whose content is where that file lies on
// this server, followed by the file itself, with the page asked for given in place in its index;
// the player reads the rest in byte ranges from /magazine/{contentId}. A downloaded issue is the
// same file without the page in place (/download/{contentId}). Nothing in it is encrypted, so it
// needs no licence.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;

import stubserver.ContentServer.Answer;
import stubserver.ContentServer.Request;
import stubserver.Portal.Xml;
import stubserver.Store.Book;
import stubserver.Store.Chapter;
import stubserver.Store.User;

final class Magazines {

    static final String PATH = "/magazine/";

    /** Object types of the container format. */
    private static final int TYPE_MAGAZINE = 1000;
    private static final int TYPE_ARTICLE = 1001;
    private static final int TYPE_JPG = 2000;
    private static final int TYPE_PNG = 2001;
    private static final int TYPE_HTML = 2006;
    private static final int TYPE_CSS = 2011;
    /** In the index of a streamed file, the end of the objects given in place. */
    private static final int IN_PLACE_END = 0xFFFFFFFE;

    private Magazines() {
    }

    static boolean isMagazine(Book b) {
        return b != null && "3".equals(b.contentType);
    }

    /**
     * getChapterInfo of an issue that the user may read: the issue itself (the reader compares its
     * id with the issue's) and the serial's issues before and after it.
     */
    static Answer issueInfo(Store store, Request r, Book b) {
        return new Answer(Portal.OK, issueXml(store, r, b, null));
    }

    /**
     * getPartContent of an issue ("parameters": the page asked for, then a flag; 0 or less is the
     * catalog, n the n-th chapter): the issue's chapter info, its content the address of the
     * issue's file, then that file, of the chapters that the user may read.
     */
    static Answer partContent(Store store, Request r, Book b) {
        List<Chapter> chapters = readable(store, r.user, b);
        String parameters = r.get("parameters");
        int page = parameters == null ? 0 : Integer.parseInt(parameters.split(",")[0].trim());
        String token = r.header("tokenId");
        String url = "http://" + r.header("Host") + PATH + b.id + "?page=" + page
                + (token == null ? "" : "&session=" + token);
        Answer answer = new Answer(Portal.OK, issueXml(store, r, b, url));
        answer.file = file(b, chapters, page, true);
        answer.fileType = "application/octet-stream";
        return answer;
    }

    private static String issueXml(Store store, Request r, Book b, String url) {
        Xml x = new Xml().open("GetChapterInfoRsp").open("ChapterInfo").el("chapterID", b.id)
                .el("chapterName", b.name).el("content", url).el("type", b.contentType);
        List<Book> issues = new ArrayList<>();
        for (Book issue : store.books.values()) {
            if (isMagazine(issue) && issue.authorId.equals(b.authorId)) {
                issues.add(issue);
            }
        }
        int at = issues.indexOf(b);
        sibling(x, store, r.user, "PrevChapter", at > 0 ? issues.get(at - 1) : null);
        sibling(x, store, r.user, "NextChapter", at + 1 < issues.size() ? issues.get(at + 1) : null);
        return x.close("ChapterInfo").close("GetChapterInfoRsp").toString();
    }

    /** An issue before or after: free ("0") when the user may read all of it. */
    private static void sibling(Xml x, Store store, User user, String tag, Book issue) {
        if (issue != null) {
            boolean free = readable(store, user, issue).size() == issue.chapters.size();
            x.open(tag).el("chapterID", issue.id).el("chapterName", issue.name)
                    .el("chargeMode", free ? "0" : issue.chargeMode).el("type", free ? "0" : "1")
                    .el("price", free ? 0 : issue.price).close(tag);
        }
    }

    private static List<Chapter> readable(Store store, User user, Book b) {
        List<Chapter> chapters = new ArrayList<>();
        for (Chapter c : b.chapters) {
            if (store.canRead(user, c)) {
                chapters.add(c);
            }
        }
        return chapters;
    }

    /** The issue's file as it is downloaded (read from the device): the chapters the user may read. */
    static byte[] download(Store store, User user, Book b) {
        return file(b, readable(store, user, b), 0, false);
    }

    /**
     * The issue's file: its header, then the index (where, in a streamed file, the article of the
     * page asked for stands in place first, up to the end mark), then the objects.
     */
    private static byte[] file(Book b, List<Chapter> chapters, int page, boolean streamed) {
        List<String> ids = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        List<byte[]> objects = new ArrayList<>();
        StringBuilder meta = new StringBuilder("<vmag><page>catalog/p1.html</page>");
        StringBuilder catalog = new StringBuilder();
        for (Chapter c : chapters) {
            meta.append("<page>").append(c.id).append("/p1.html</page>");
            catalog.append("<li><a href=\"#\" onclick=\"Android.actionForwardPage('").append(c.id)
                    .append("/p1.html');return false;\">").append(escape(c.name)).append("</a></li>");
        }
        ids.add("catalog");
        types.add(TYPE_ARTICLE);
        objects.add(container(TYPE_ARTICLE, List.of("catalog/p1.html"), List.of(TYPE_HTML),
                List.of(html(b.name, "<h2>目录</h2><ul>" + catalog + "</ul>"))));
        for (Chapter c : chapters) {
            List<String> entries = new ArrayList<>(List.of(c.id + "/p1.html"));
            List<Integer> entryTypes = new ArrayList<>(List.of(TYPE_HTML));
            List<byte[]> data = new ArrayList<>();
            String body = "<p>" + escape(c.text).replace("\n", "</p><p>") + "</p>";
            byte[] image = null;
            try {
                image = c.image.isEmpty() ? null : ContentServer.image(c.image);
            } catch (IOException e) {
                image = null;
            }
            if (image != null) {
                body = "<img src=\"images/" + c.image + "\"/>" + body;
                entries.add(c.id + "/images/" + c.image);
                entryTypes.add(c.image.endsWith(".png") ? TYPE_PNG : TYPE_JPG);
            }
            data.add(html(c.name, body));
            if (image != null) {
                data.add(image);
            }
            ids.add(c.id);
            types.add(TYPE_ARTICLE);
            objects.add(container(TYPE_ARTICLE, entries, entryTypes, data));
        }
        int first = page >= 1 && page <= chapters.size() ? page : 0;
        ids.add(0, ids.remove(first));
        types.add(0, types.remove(first));
        objects.add(0, objects.remove(first));
        ids.add("meta.xml");
        types.add(TYPE_HTML);
        objects.add(utf8(meta.append("</vmag>").toString()));
        ids.add("share");
        types.add(TYPE_CSS);
        objects.add(container(TYPE_CSS, List.of("css/style.css"), List.of(TYPE_CSS),
                List.of(utf8("body{margin:16px;font-size:16px;}h1{font-size:22px;}img{width:100%;}"))));
        return container(TYPE_MAGAZINE, ids, types, objects, streamed ? 1 : 0);
    }

    private static byte[] container(int type, List<String> ids, List<Integer> types, List<byte[]> objects) {
        return container(type, ids, types, objects, 0);
    }

    /**
     * A container: an 18-byte header (type, size, check, index length), the index (the count,
     * then id, type, offset and length of each object; the first inPlace objects follow their own
     * entries, then comes the end mark) and the other objects. Numbers are little-endian, offsets
     * count from the container's start.
     */
    private static byte[] container(int type, List<String> ids, List<Integer> types, List<byte[]> objects,
            int inPlace) {
        int indexLength = 2 + (inPlace > 0 ? 4 : 0);
        for (int i = 0; i < ids.size(); i++) {
            indexLength += 14 + utf8(ids.get(i)).length + (i < inPlace ? objects.get(i).length : 0);
        }
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        int2(index, ids.size());
        int offset = 18 + indexLength;
        for (int i = 0; i < ids.size(); i++) {
            byte[] id = utf8(ids.get(i));
            int4(index, id.length);
            index.write(id, 0, id.length);
            int2(index, types.get(i));
            if (i < inPlace) {
                int4(index, 18 + index.size() + 8);
                int4(index, objects.get(i).length);
                index.write(objects.get(i), 0, objects.get(i).length);
                if (i == inPlace - 1) {
                    int4(index, IN_PLACE_END);
                }
            } else {
                int4(index, offset);
                int4(index, objects.get(i).length);
                offset += objects.get(i).length;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int2(out, type);
        int4(out, offset);
        out.write(utf8("00000000"), 0, 8);
        int4(out, indexLength);
        out.write(index.toByteArray(), 0, index.size());
        for (int i = inPlace; i < objects.size(); i++) {
            out.write(objects.get(i), 0, objects.get(i).length);
        }
        return out.toByteArray();
    }

    private static byte[] html(String title, String body) {
        return utf8("<html><head><meta charset=\"utf-8\"/><link rel=\"stylesheet\" href=\"../css/style.css\"/>"
                + "<script src=\"../js/viva_X1_action.js\"></script></head><body><h1>" + escape(title) + "</h1>" + body
                + "</body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void int2(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private static void int4(ByteArrayOutputStream out, int value) {
        int2(out, value & 0xffff);
        int2(out, value >>> 16);
    }

    /**
     * /magazine/{contentId}?page={page}&session={tokenId}: the issue's file as getPartContent
     * gave it to that user, in the byte ranges that the player asks for ("Range: bytes=a-b").
     */
    static void serve(ContentServer server, HttpExchange ex) throws IOException {
        try {
            String id = ex.getRequestURI().getPath().substring(PATH.length());
            String query = ex.getRequestURI().getQuery();
            int page = 0;
            String token = null;
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("page=")) {
                    page = Integer.parseInt(pair.substring(5));
                } else if (pair.startsWith("session=")) {
                    token = pair.substring(8);
                }
            }
            byte[] data = null;
            synchronized (server.store) {
                Book b = server.store.books.get(id);
                List<Chapter> chapters = isMagazine(b) ? readable(server.store, server.user(token), b) : List.of();
                if (!chapters.isEmpty()) {
                    data = file(b, chapters, page, true);
                }
            }
            ex.getRequestBody().readAllBytes();
            if (data == null) {
                ex.sendResponseHeaders(404, -1);
                return;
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
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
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
}
