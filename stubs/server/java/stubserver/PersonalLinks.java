// Part of the stand-in for the app's content server (not the real service): my space's personal
// links (getPersonalLinkList): the reader's 关注 (type 1), 心得 (type 2) and 粉丝 (type 3) with their
// counts, and the pages of type 0 that the app finds by their description (好友动态, 好友分享,
// 动态广场, 论坛); each link's address is a page of this server (/space/), which it serves for the
// reader of the session. The data set keeps no follows, fans or reading logs: each list is empty,
// each count 0. The forum page lists the comments that readers wrote on the data set's books.
package stubserver;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;

import stubserver.ContentServer.Answer;
import stubserver.ContentServer.Request;
import stubserver.Portal.Xml;
import stubserver.Store.Book;
import stubserver.Store.Comment;
import stubserver.Store.User;

class PersonalLinks {

    /** Where the pages are (servePage). */
    static final String PAGES = "/space/";
    /** Each link: its type, description, page and, for the reader's own lists, the list's name. */
    private static final String[][] LINKS = {
        {"1", "关注", "attention"}, {"2", "心得", "logs"}, {"3", "粉丝", "fans"},
        {"0", "好友动态", "friendlog"}, {"0", "好友分享", "friendshare"}, {"0", "动态广场", "square"},
        {"0", "论坛", "forum"}};

    private final ContentServer server;

    PersonalLinks(ContentServer server) {
        this.server = server;
    }

    /** getPersonalLinkList: every link, its address carrying the session, the counts of the reader's lists. */
    Answer answer(Request r) {
        if (ContentServer.GUEST.equals(r.user.id)) {
            return new Answer(Portal.LOGIN_NEEDED, null);
        }
        Xml x = new Xml().open("GetPersonalLinkListRsp").open("PersonalLinkList");
        for (String[] link : LINKS) {
            x.open("PersonalLink").el("url", "http://" + r.header("Host") + PAGES + link[2] + "?session="
                    + r.header("tokenId")).el("type", link[0]).el("description", link[1]);
            if (!link[0].equals("0")) {
                x.el("amount", 0);
            }
            x.close("PersonalLink");
        }
        return new Answer(Portal.OK, x.close("PersonalLinkList").close("GetPersonalLinkListRsp").toString());
    }

    /** /space/{page}?session=S: the page of that link for the reader of the session. */
    void servePage(HttpExchange ex) throws IOException {
        try {
            String page = ex.getRequestURI().getPath().substring(PAGES.length());
            String query = ex.getRequestURI().getQuery();
            String description = null;
            for (String[] link : LINKS) {
                if (link[2].equals(page)) {
                    description = link[1];
                }
            }
            StringBuilder text = new StringBuilder();
            synchronized (server.store) {
                User u = server.sessionUser(query != null && query.startsWith("session=") ? query.substring(8) : null);
                if (description == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                } else if (u == null || ContentServer.GUEST.equals(u.id)) {
                    Accounts.sendPage(ex, 403, "请先登录");
                    return;
                }
                // 动态广场 and 论坛 are everyone's, the others the reader's own
                boolean everyones = page.equals("square") || page.equals("forum");
                text.append(everyones ? description : u.nickName + " 的" + description);
                if (page.equals("forum")) {
                    for (Book b : server.store.books.values()) {
                        for (Comment c : b.comments) {
                            text.append("\n《").append(b.name).append("》 ").append(c.userName).append("：").append(c.text);
                        }
                    }
                }
            }
            Accounts.sendPage(ex, 200, text.indexOf("\n") < 0 ? text + "\n暂无内容" : text.toString());
        } finally {
            ex.close();
        }
    }
}
