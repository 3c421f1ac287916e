// Part of the stand-in for the app's content server (not the real service): giving a book, the
// catalogs (monthly packages) a user subscribes to, and the link pages (recharge, author). It is
// a billing stand-in: nothing is ever charged; a book is given only once a test's own
// ContentServer.setPaid call has marked it paid by the giver, a catalog is subscribed only
// through setPaid, and the recharge page takes no money.
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;

import stubserver.ContentServer.Answer;
import stubserver.ContentServer.Request;
import stubserver.Portal.Xml;
import stubserver.Store.Book;
import stubserver.Store.User;

class Billing {

    /** A free book can't be given. */
    static final String NOT_GIVEABLE = "2017";
    /** The link types of getLink: an author's page (objectId: the author) and the recharge page. */
    static final String AUTHOR_LINK = "2";
    static final String RECHARGE_LINK = "4";

    private final Store store;

    Billing(ContentServer server) {
        this.store = server.store;
    }

    Answer answer(Request r) {
        if (ContentServer.GUEST.equals(r.user.id)) {
            return new Answer(Portal.LOGIN_NEEDED, null);
        }
        switch (r.action) {
        case "presentBook":
            return present(r);
        case "unsubscribeCatalog":
            String id = r.get("catalogId");
            boolean subscribed = store.catalogs.containsKey(id) && r.user.paid.remove(id);
            r.user.paidOn.remove(id);
            return new Answer(subscribed ? Portal.OK : Portal.NOT_FOUND, null);
        default:
            return link(r);
        }
    }

    /**
     * Gives a book to a number: unpaid (2053) until the giver has paid for it; then the gift is
     * kept for both, and an account of that number may read the book.
     */
    private Answer present(Request r) {
        Book b = store.books.get(r.get("contentId"));
        String to = r.get("msisdn");
        if (b == null || to == null || to.isEmpty()) {
            return new Answer(Portal.NOT_FOUND, null);
        }
        String code = "0".equals(b.chargeMode) ? NOT_GIVEABLE : !r.user.paid.contains(b.id) ? Portal.UNPAID : Portal.OK;
        String description = null;
        if (code.equals(Portal.OK)) {
            String time = Store.now();
            r.user.gifts.add(gift(b, to, time, true));
            for (User u : store.users.values()) {
                if (to.equals(u.msisdn)) {
                    u.gifts.add(gift(b, r.user.msisdn, time, false));
                    u.paid.add(b.id);
                }
            }
            description = "已将《" + b.name + "》赠送给" + to;
        }
        return new Answer(Portal.OK, new Xml().open("PresentBookReqRsp").open("ResultList").open("Result")
                .el("msisdn", to).el("resultCode", code).close("Result").close("ResultList")
                .el("description", description).close("PresentBookReqRsp").toString());
    }

    private static Store.Gift gift(Book b, String phone, String time, boolean sent) {
        Store.Gift g = new Store.Gift();
        g.contentId = b.id;
        g.phone = phone;
        g.time = time;
        g.sent = sent;
        return g;
    }

    /** The catalogs the user subscribes to, as the brand part of getNewSubscriptionList. */
    String brands(Request r) {
        List<Store.Catalog> subscribed = new ArrayList<>();
        for (Store.Catalog c : store.catalogs.values()) {
            if (r.user.paid.contains(c.id)) {
                subscribed.add(c);
            }
        }
        Xml x = new Xml().open("BrandSubscriptionList").el("totalRecordCount", subscribed.size()).open("CatalogInfoList");
        for (Store.Catalog c : Portal.page(r, subscribed)) {
            x.open("CatalogInfo").el("catalogID", c.id).el("catalogName", c.name).el("catalogType", c.type)
                    .el("isShowed", "1").el("prepayDescription", c.name).el("isUpdate", "0").open("latestContent");
            if (!c.books.isEmpty()) {
                Book latest = c.books.get(c.books.size() - 1);
                x.el("contentID", latest.id).el("contentName", latest.name);
            }
            x.close("latestContent").close("CatalogInfo");
        }
        return x.close("CatalogInfoList").close("BrandSubscriptionList").toString();
    }

    /** Where a link of a type leads: a page of this server. */
    private Answer link(Request r) {
        String type = r.get("type");
        String objectId = r.get("objectId");
        String url = "http://" + r.header("Host") + "/link/";
        if (RECHARGE_LINK.equals(type)) {
            url += "recharge";
        } else if (AUTHOR_LINK.equals(type) && !authorBooks(objectId).isEmpty()) {
            url += "author?id=" + objectId;
        } else {
            return new Answer(Portal.NOT_FOUND, null);
        }
        return new Answer(Portal.OK, new Xml().open("GetLinksRsp").el("url", url).close("GetLinksRsp").toString());
    }

    private List<Book> authorBooks(String authorId) {
        List<Book> books = new ArrayList<>();
        for (Book b : store.books.values()) {
            if (b.authorId.equals(authorId)) {
                books.add(b);
            }
        }
        return books;
    }

    /** The link pages: /link/recharge (takes no money) and /link/author?id=A (the author's books). */
    void handleLinkPage(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getQuery();
            StringBuilder text = new StringBuilder();
            synchronized (store) {
                if (path.equals("/link/recharge")) {
                    text.append("充值\n本服务器是替身，不收取任何费用，充值不会到账。");
                } else if (path.equals("/link/author") && query != null && query.startsWith("id=")) {
                    for (Book b : authorBooks(query.substring(3))) {
                        text.append(text.length() == 0 ? b.author + "\n" : "").append("《").append(b.name).append("》 ")
                                .append(b.description).append("\n");
                    }
                }
            }
            if (text.length() == 0) {
                ex.sendResponseHeaders(404, -1);
            } else {
                Accounts.sendPage(ex, 200, text.toString().trim());
            }
        } finally {
            ex.close();
        }
    }
}
