// Part of the stand-in for the app's content server (not the real service): paper books'
// publishing details (the paper elements of store.xml), whether their orders ask the buyer to
// confirm them, the submitting and tracking of their orders, the guest cart that the app keeps
// (shown to a guest, handed over after sign-in), and the breeds: a serial's issues (the books that
// share the serial's id as authorId, a serial being an id with a description in the data), listed
// by the catalog of their issues (the class code).
package stubserver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubserver.ContentServer.Answer;
import stubserver.ContentServer.Request;
import stubserver.Portal.Xml;
import stubserver.Store.Book;
import stubserver.Store.Order;

class PaperBooks {

    /** The publishing details of each paper book, by its book id. */
    private final Map<String, Element> papers = new LinkedHashMap<>();
    private final Store store;

    PaperBooks(ContentServer server) throws Exception {
        this.store = server.store;
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/store.xml")) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            for (Element e : Store.children(root, "paper")) {
                papers.put(e.getAttribute("book"), e);
            }
        }
    }

    Answer answer(Request r) {
        switch (r.action) {
        case "addToCartInBatch":
            return addInBatch(r);
        case "getLogisticsInfo":
            return logistics(r);
        case "getPhysicalBookDesc":
            return description(r);
        case "getBreedInfo":
            return breed(r);
        case "commitOrder":
            return commit(r);
        default:
            return breeds(r);
        }
    }

    /** The items of the guest's cart (ContentCount: contentId, count) join the user's cart. */
    private Answer addInBatch(Request r) {
        if (ContentServer.GUEST.equals(r.user.id)) {
            return new Answer(Portal.LOGIN_NEEDED, null);
        }
        Map<String, Integer> items = counts(r);
        items.forEach((id, count) -> r.user.cart.merge(id, count, Integer::sum));
        return new Answer(items.size() > 0 ? Portal.OK : Portal.NOT_FOUND, null);
    }

    /** The paper books of a request's list (ContentCount: contentId, count), the guest's cart that the app keeps. */
    Map<String, Integer> counts(Request r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        NodeList items = r.body == null ? null : r.body.getElementsByTagName("ContentCount");
        for (int i = 0; items != null && i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            Book b = store.books.get(text(item, "contentId"));
            int count;
            try {
                count = Integer.parseInt(text(item, "count"));
            } catch (RuntimeException e) {
                count = 0;
            }
            if (b != null && b.physicalPrice > 0 && count > 0) {
                counts.merge(b.id, count, Integer::sum);
            }
        }
        return counts;
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    /** "1" when a book of the order asks the buyer to confirm it before it is submitted (its paper's needAfirm). */
    String needAfirm(Order o) {
        for (String id : o.items.keySet()) {
            if (papers.containsKey(id) && "1".equals(papers.get(id).getAttribute("needAfirm"))) {
                return "1";
            }
        }
        return "0";
    }

    /**
     * The user submits his order (orderId), confirmed (hasConfirmed 1) where it asks for that: it
     * is then in trade (status 1) and waits for payment.
     */
    private Answer commit(Request r) {
        Order o = r.user.orders.get(r.get("orderId"));
        if (o == null || !"2".equals(o.status) || "1".equals(needAfirm(o)) && !"1".equals(r.get("hasConfirmed"))) {
            return new Answer(Portal.NOT_FOUND, null);
        }
        o.status = "1";
        return new Answer(Portal.OK, null);
    }

    /** Where an order stands: submitted, then paid (status 3) and waiting to be shipped. */
    private Answer logistics(Request r) {
        Order o = r.user.orders.get(r.get("orderId"));
        if (o == null) {
            return new Answer(Portal.NOT_FOUND, null);
        }
        Xml x = new Xml().open("GetLogisticsInfoRsp").el("cpName", o.cpName).el("cpOrderId", o.id)
                .open("LogisticsInfoList");
        x.open("LogisticsInfo").el("timeStamp", o.created)
                .el("statusDesc", "1".equals(o.status) ? "订单已提交，等待付款" : "订单已提交").close("LogisticsInfo");
        if ("3".equals(o.status)) {
            x.open("LogisticsInfo").el("timeStamp", r.user.paidOn.getOrDefault(o.id, o.created))
                    .el("statusDesc", "已付款，等待发货").close("LogisticsInfo");
        }
        return new Answer(Portal.OK, x.close("LogisticsInfoList").close("GetLogisticsInfoRsp").toString());
    }

    /** A paper book's publishing details; its thousands of characters are counted from its text. */
    private Answer description(Request r) {
        Book b = store.books.get(r.get("contentId"));
        Element p = b == null ? null : papers.get(b.id);
        if (p == null || b.physicalPrice == 0) {
            return new Answer(Portal.NOT_FOUND, null);
        }
        int chars = 0;
        for (Store.Chapter c : b.chapters) {
            chars += c.text.length();
        }
        Xml x = new Xml().open("GetPhysicalBookDescRsp").el("isbn", p.getAttribute("isbn"))
                .el("publishdate", p.getAttribute("publishDate")).el("publisher", p.getAttribute("publisher"))
                .el("author", b.author).el("edition", p.getAttribute("edition"))
                .el("printDate", p.getAttribute("publishDate")).el("printOrder", p.getAttribute("printOrder"))
                .el("pageNum", p.getAttribute("pageNum")).el("format", p.getAttribute("format"))
                .el("chrNum", (chars + 999) / 1000).el("paper", p.getAttribute("paper"))
                .el("package", p.getAttribute("package")).el("language", p.getAttribute("language"));
        return new Answer(Portal.OK, x.close("GetPhysicalBookDescRsp").toString());
    }

    /** The issues of a serial, oldest first. */
    private List<Book> issues(String serialId) {
        List<Book> issues = new ArrayList<>();
        for (Book b : store.books.values()) {
            if (b.authorId.equals(serialId) && store.descriptions.containsKey(serialId)) {
                issues.add(b);
            }
        }
        return issues;
    }

    private static int mark(List<Book> books) {
        int sum = 0;
        int count = 0;
        for (Book b : books) {
            sum += b.markSum;
            count += b.markCount;
        }
        return count == 0 ? 0 : sum / count;
    }

    /** A breed's page: its description and logo, and its issues, paged. */
    private Answer breed(Request r) {
        String id = r.get("breedId");
        List<Book> issues = issues(id);
        if (issues.isEmpty()) {
            return new Answer(Portal.NOT_FOUND, null);
        }
        String logo = "http://" + r.header("Host") + "/image/cover.png";
        Xml x = new Xml().open("GetBreedInfoRsp").open("BreedInfo").el("totalCount", issues.size())
                .el("description", store.descriptions.get(id)).el("logo", logo).open("ContentInfoList");
        for (Book b : Portal.page(r, issues)) {
            x.open("ContentInfo").el("contentId", b.id).el("contentName", b.name).el("description", b.description)
                    .el("contentMark", b.markCount == 0 ? 0 : b.markSum / b.markCount).el("bigLogo", logo)
                    .el("smallLogo", logo).close("ContentInfo");
        }
        return new Answer(Portal.OK, x.close("ContentInfoList").close("BreedInfo").close("GetBreedInfoRsp").toString());
    }

    /** The breeds whose issues are in the catalog of the class code, paged; each with its latest issue. */
    private Answer breeds(Request r) {
        List<String> ids = new ArrayList<>();
        for (Book b : store.books.values()) {
            if (b.catalogId.equals(r.get("classCode")) && !issues(b.authorId).isEmpty() && !ids.contains(b.authorId)) {
                ids.add(b.authorId);
            }
        }
        String logo = "http://" + r.header("Host") + "/image/cover.png";
        Xml x = new Xml().open("GetBreedListByClassCodeRsp").el("totalCount", ids.size()).open("BreedInfoList");
        for (String id : Portal.page(r, ids)) {
            List<Book> issues = issues(id);
            Book latest = issues.get(issues.size() - 1);
            x.open("BreedInfo").el("breedId", id).el("name", latest.author).el("score", mark(issues))
                    .el("latestID", latest.id).el("latestName", latest.name).el("bigLogo", logo).el("smallLogo", logo)
                    .close("BreedInfo");
        }
        return new Answer(Portal.OK, x.close("BreedInfoList").close("GetBreedListByClassCodeRsp").toString());
    }
}
