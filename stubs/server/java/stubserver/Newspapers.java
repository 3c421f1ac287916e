// Stand-in for the app's content server (not the real service): the newspaper requests, which the
// app posts to /cmread/portalapi?action=getMn... (an MnspReq body), answered in the MnspRsp
// envelope that the app's parsers read, from the newspapers of the data set (stubserver/store.xml:
// each newspaper with its issues, each issue with its articles) and the request's parameters.
// Subscribing is billing: it answers unpaid, and only a test's own call (ContentServer.setPaid
// with the newspaper's id) makes a user a subscriber. It also serves the newspaper pages (/paper/:
// the 报纸 channel's tabs, the shelf's clips, an issue) that the descriptions answer points at, and
// the newspaper reader's 评论 and 分享 pages on an issue.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;

import stubserver.ContentServer.Answer;
import stubserver.ContentServer.Request;
import stubserver.Portal.Xml;

class Newspapers {

    /** The user has subscribed to the newspaper already (the app opens its issues instead). */
    static final String SUBSCRIBED = "30016";
    /** Where the newspaper pages are (servePage). */
    static final String PAGES = "/paper/";
    /** The newspaper reader's 评论 page (MnPaperUrlUtil.buildUrl) and 分享 page (WebViewShareContent). */
    static final String COMMENTS = "/bbc/p/test_ply.jsp", SHARE = "/sns/wap/p/myspace/commonShare.jsp";
    /** Newspapers that a product page's block of newspapers (type 1006) shows before its "more". */
    static final int BLOCK_SIZE = 3;

    static class Paper {
        String id, name, price, frequency, praise, description;
        int clicks;
        /** Its issues, oldest first. */
        final List<Issue> issues = new ArrayList<>();
    }

    static class Issue {
        String id, title, time;
        /** Title and text of each article. */
        final List<String[]> articles = new ArrayList<>();
    }

    private static List<Paper> papers;

    private final Store store;
    private final Request r;

    Newspapers(Store store, Request r) throws Exception {
        this.store = store;
        this.r = r;
        papers();
    }

    private static synchronized List<Paper> papers() throws Exception {
        if (papers == null) {
            papers = load();
        }
        return papers;
    }

    private static List<Paper> load() throws Exception {
        List<Paper> list = new ArrayList<>();
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/store.xml")) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            for (Element e : Store.children(root, "newspaper")) {
                Paper p = new Paper();
                p.id = e.getAttribute("id");
                p.name = e.getAttribute("name");
                p.price = e.getAttribute("price");
                p.frequency = e.getAttribute("frequency");
                p.praise = e.getAttribute("praise");
                p.clicks = Integer.parseInt(e.getAttribute("clicks"));
                p.description = Store.children(e, "description").get(0).getTextContent().trim();
                for (Element ie : Store.children(e, "issue")) {
                    Issue issue = new Issue();
                    issue.id = ie.getAttribute("id");
                    issue.title = ie.getAttribute("title");
                    issue.time = ie.getAttribute("time");
                    for (Element ae : Store.children(ie, "article")) {
                        issue.articles.add(new String[] {ae.getAttribute("title"), ae.getTextContent().trim()});
                    }
                    p.issues.add(issue);
                }
                list.add(p);
            }
        }
        return list;
    }

    Answer answer() {
        switch (r.action) {
        case "getMnProductInfo":
            return productInfo();
        case "mnSubscribe":
            return subscribe();
        case "getMnProductPaperList":
            return issues();
        default: // getMnBlockContent
            return blockContent();
        }
    }

    private Paper paper(String id) {
        for (Paper p : papers) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private boolean subscribed(Store.User u, Paper p) {
        return u.paid.contains(p.id);
    }

    /** The newspapers, most read first. */
    private static List<Paper> byClicks() {
        List<Paper> list = new ArrayList<>(papers);
        list.sort(Comparator.comparingInt((Paper p) -> p.clicks).reversed());
        return list;
    }

    private String envelope(String tag, Xml content) {
        return new Xml().open("MnspRsp").open("Content").open(tag).raw(content.toString()).close(tag)
                .close("Content").close("MnspRsp").toString();
    }

    /**
     * A newspaper's page: its info, whether the user subscribes (0/1), its subscribers and rank
     * by reads, its newest issue to try, and a block of the most read newspapers.
     */
    private Answer productInfo() {
        Paper p = paper(r.get("productId"));
        if (p == null) {
            return new Answer(Portal.NOT_FOUND, null);
        }
        int subscribers = 0;
        for (Store.User u : store.users.values()) {
            subscribers += subscribed(u, p) ? 1 : 0;
        }
        List<Paper> ranked = byClicks();
        Xml x = new Xml().open("MnProductInfo").el("productId", p.id).el("productName", p.name)
                .el("productDescribe", p.description).el("productLogo", imageUrl("cover.png")).el("praise", p.praise)
                .el("frequency", p.frequency).el("price", p.price).el("clickValue", p.clicks)
                .el("subscribeValue", subscribers).el("rankValue", ranked.indexOf(p) + 1)
                .el("subscribeStatus", subscribed(r.user, p) ? "1" : "0")
                .el("confirmMessage", "订阅《" + p.name + "》，资费" + p.price + "，确认订阅吗？");
        if (!p.issues.isEmpty()) {
            x.el("demoPaperKey", p.issues.get(p.issues.size() - 1).id);
        }
        x.open("BlockList").open("Block").el("blockID", "hot").el("blockType", "1006").el("blockName", "热门报纸")
                .el("isMore", ranked.size() > BLOCK_SIZE ? "1" : "0").open("ContentInfoList");
        for (Paper each : ranked.subList(0, Math.min(BLOCK_SIZE, ranked.size()))) {
            paperItem(x, each, "contentId");
        }
        x.close("ContentInfoList").close("Block").close("BlockList").close("MnProductInfo");
        return new Answer(Portal.OK, envelope("GetMnProductInfoRsp", x));
    }

    /** One newspaper in a list of newspapers (blocks of type 1006). */
    private void paperItem(Xml x, Paper p, String idTag) {
        x.open("ContentInfo").el(idTag, p.id).open("ContentParamList");
        param(x, "name", p.name);
        param(x, "info", p.frequency + " " + p.description);
        param(x, "price", p.price);
        param(x, "praise", p.praise);
        param(x, "bigLogo", imageUrl("cover.png"));
        x.close("ContentParamList").close("ContentInfo");
    }

    private static void param(Xml x, String name, String value) {
        x.open("ContentParam").el("name", name).el("value", value).close("ContentParam");
    }

    /** The billing stand-in: a subscription is never paid for. */
    private Answer subscribe() {
        Paper p = paper(r.get("productId"));
        if (ContentServer.GUEST.equals(r.user.id)) {
            return new Answer(Portal.LOGIN_NEEDED, null);
        }
        if (p == null) {
            return new Answer(Portal.NOT_FOUND, null);
        }
        return new Answer(subscribed(r.user, p) ? SUBSCRIBED : Portal.UNPAID, null);
    }

    /**
     * A newspaper's issues, newest first, paged: each with its key, title, size (the bytes of its
     * articles) and cover.
     */
    private Answer issues() {
        Paper p = paper(r.get("productId"));
        if (p == null) {
            return new Answer(Portal.NOT_FOUND, null);
        }
        List<Issue> newest = new ArrayList<>(p.issues);
        java.util.Collections.reverse(newest);
        Xml x = new Xml().el("PaperCount", newest.size()).open("PaperList");
        for (Issue issue : page(newest)) {
            int size = 0;
            for (String[] a : issue.articles) {
                size += (a[0] + a[1]).getBytes(StandardCharsets.UTF_8).length;
            }
            x.open("PaperInfo").el("paperId", issue.id).el("paperKey", issue.id).el("newsKey", issue.id)
                    .el("paperTitle", issue.title).el("paperSize", size).el("paperCover", imageUrl("cover.png"))
                    .el("hasCatalog", issue.articles.isEmpty() ? "0" : "1").close("PaperInfo");
        }
        return new Answer(Portal.OK, envelope("GetMnProductPaperListRsp", x.close("PaperList")));
    }

    /**
     * A block's content, paged: the most read newspapers (block "hot", type 1006), or the
     * articles of an issue (the issue's id, type 1004) with their text as abstract.
     */
    private Answer blockContent() {
        String blockId = r.get("blockId");
        Xml list = new Xml();
        int total;
        if ("1004".equals(r.get("blockType"))) {
            Issue issue = null;
            for (Paper p : papers) {
                for (Issue each : p.issues) {
                    issue = each.id.equals(blockId) ? each : issue;
                }
            }
            if (issue == null) {
                return new Answer(Portal.NOT_FOUND, null);
            }
            total = issue.articles.size();
            List<String[]> articles = page(issue.articles);
            for (String[] a : articles) {
                list.open("ContentInfo").el("contentID", issue.id + "_" + (issue.articles.indexOf(a) + 1))
                        .open("ContentParamList");
                param(list, "title", a[0]);
                param(list, "abstract", a[1]);
                param(list, "publishTime", issue.time);
                list.close("ContentParamList").close("ContentInfo");
            }
        } else if ("hot".equals(blockId)) {
            List<Paper> ranked = byClicks();
            total = ranked.size();
            for (Paper p : page(ranked)) {
                paperItem(list, p, "contentID");
            }
        } else {
            return new Answer(Portal.NOT_FOUND, null);
        }
        Xml x = new Xml().el("totalRecordCount", total).open("Block").el("blockID", blockId)
                .el("blockType", r.get("blockType")).open("ContentInfoList").raw(list.toString())
                .close("ContentInfoList").close("Block");
        return new Answer(Portal.OK, envelope("GetMnBlockContentRsp", x));
    }

    /** The start (from 1; the app's first page may say 0) and count of a paged list. */
    private <T> List<T> page(List<T> all) {
        int from = Math.min(Math.max(1, r.getInt("start", 1)) - 1, all.size());
        int count = r.getInt("count", all.size());
        return all.subList(from, count <= 0 ? all.size() : Math.min(all.size(), from + count));
    }

    /**
     * The newspaper pages, plain HTML from the data set: the 报纸 channel's tabs (/paper/foci: each
     * newspaper's newest issue; /paper/subscription: the newspapers and their issues; /paper/topic:
     * the articles; /paper/picture: the issues' covers), the shelf's clips (/paper/clips: the
     * articles, newest first) and an issue (/paper/issue/{id}: its articles). Their links open an
     * issue in the app's newspaper reader as its pages do: through the page's script bridge
     * (BPlusC.callBack startNewsReader, with the issue page's URL).
     */
    static void servePage(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PAGES.length());
            String pages = "http://" + ex.getRequestHeaders().getFirst("Host") + PAGES;
            StringBuilder html = new StringBuilder();
            for (Paper p : papers()) {
                List<Issue> newest = new ArrayList<>(p.issues);
                java.util.Collections.reverse(newest);
                if (path.equals("foci") && !newest.isEmpty()) {
                    html.append("<h3>").append(p.name).append("</h3>");
                    link(html, pages, newest.get(0), newest.get(0).title);
                    for (String[] a : newest.get(0).articles) {
                        html.append("<p>").append(a[0]).append("</p>");
                    }
                } else if (path.equals("subscription")) {
                    html.append("<h3>").append(p.name).append(" ").append(p.frequency).append(" ").append(p.price)
                            .append("</h3><p>").append(p.description).append("</p>");
                    for (Issue i : newest) {
                        link(html, pages, i, i.title);
                    }
                } else if (path.equals("topic") || path.equals("clips")) {
                    for (Issue i : newest) {
                        for (String[] a : i.articles) {
                            link(html, pages, i, a[0] + " (" + p.name + " " + i.time + ")");
                        }
                    }
                } else if (path.equals("picture")) {
                    for (Issue i : newest) {
                        html.append("<img src=\"http://").append(ex.getRequestHeaders().getFirst("Host"))
                                .append("/image/cover.png\"/>");
                        link(html, pages, i, i.title);
                    }
                } else {
                    for (Issue i : p.issues) {
                        if (path.equals("issue/" + i.id)) {
                            html.append("<h2>").append(i.title).append("</h2>");
                            for (String[] a : i.articles) {
                                html.append("<h3>").append(a[0]).append("</h3><p>").append(a[1]).append("</p>");
                            }
                        }
                    }
                }
            }
            send(ex, html);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /**
     * A link that opens the issue's page in the app's newspaper reader through the page's bridge,
     * with the page's parameters for its 评论 page (ids) and what its 分享 shares (shareUrl, sr).
     */
    private static void link(StringBuilder html, String pages, Issue issue, String text) {
        html.append("<p><a href=\"#\" onclick=\"BPlusC.callBack('startNewsReader', '{&quot;URL&quot;:&quot;")
                .append(pages).append("issue/").append(issue.id).append("&quot;,&quot;shareUrl&quot;:&quot;")
                .append(pages).append("issue/").append(issue.id).append("&quot;,&quot;sr&quot;:&quot;").append(issue.title)
                .append("&quot;,&quot;ids&quot;:&quot;&paperKey=").append(issue.id).append("&quot;}')\">").append(text)
                .append("</a></p>");
    }

    /**
     * The newspaper reader's pages: 评论 (COMMENTS?vt=3&paperKey=K: the issue's comments, with a
     * form by which a signed-in reader, of tokenid, posts his: content) and 分享 (SHARE, which the
     * app posts shareurl and sr to: the text to share, with a 发送 form, text, that keeps it for the
     * reader of tokenid, and what he has sent).
     */
    static void serveReaderPage(ContentServer server, HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), q);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
            String self = esc(ex.getRequestURI().toString());
            StringBuilder html = new StringBuilder();
            synchronized (server.store) {
                Store.User u = server.sessionUser(q.get("tokenid"));
                boolean reader = u != null && !ContentServer.GUEST.equals(u.id);
                String text = q.getOrDefault(ex.getRequestURI().getPath().equals(SHARE) ? "text" : "content", "").trim();
                Issue issue = null;
                for (Paper p : papers()) {
                    for (Issue each : p.issues) {
                        issue = each.id.equals(q.get("paperkey")) ? each : issue;
                    }
                }
                if (ex.getRequestURI().getPath().equals(COMMENTS) && issue != null) {
                    List<String[]> comments = server.store.paperComments.computeIfAbsent(issue.id, k -> new ArrayList<>());
                    if (reader && !text.isEmpty()) {
                        comments.add(new String[] {u.nickName, Store.now(), text});
                    }
                    html.append("<h2>").append(esc(issue.title)).append(" 评论（").append(comments.size()).append("）</h2>");
                    for (String[] c : comments) {
                        html.append("<p>").append(esc(c[0])).append(" ").append(c[1]).append("：").append(esc(c[2])).append("</p>");
                    }
                    html.append(reader ? "<form method=\"post\" action=\"" + self + "\"><textarea name=\"content\">"
                            + "</textarea><input type=\"submit\" value=\"发表评论\"/></form>" : "<p>登录后发表评论</p>");
                } else if (ex.getRequestURI().getPath().equals(SHARE) && reader) {
                    List<String[]> sent = server.store.paperShares.computeIfAbsent(u.id, k -> new ArrayList<>());
                    if (!text.isEmpty()) {
                        sent.add(new String[] {Store.now(), text});
                        html.append("<p>已发送</p>");
                    } else {
                        text = (q.getOrDefault("sr", "") + " " + q.getOrDefault("shareurl", "")).trim();
                        html.append("<h2>分享</h2><form method=\"post\" action=\"").append(self)
                                .append("\"><textarea name=\"text\">").append(esc(text))
                                .append("</textarea><input type=\"submit\" value=\"发送\"/></form>");
                    }
                    html.append("<h3>").append(esc(u.nickName)).append("已分享（").append(sent.size()).append("）</h3>");
                    for (String[] s : sent) {
                        html.append("<p>").append(s[0]).append(" ").append(esc(s[1])).append("</p>");
                    }
                }
            }
            send(ex, html);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The page of html's body, or 404 where it is empty. */
    private static void send(HttpExchange ex, StringBuilder html) throws IOException {
        byte[] data = ("<html><head><meta charset=\"UTF-8\"></head><body>" + html + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(html.length() == 0 ? 404 : 200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** The fields of a query or a form's body (names in lower case) into q. */
    private static void form(String raw, Map<String, String> q) throws IOException {
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq).toLowerCase(), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private String imageUrl(String name) {
        return "http://" + r.header("Host") + "/image/" + name;
    }
}
