// Stand-in for the app's content server (not the real service): builds the answer to each
// request that the app sends to /cmread/portalapi, in the XML that the app's parsers read,
// from the data set (Store) and the request's parameters. What a request changes stays in Store.
// Sign-in accepts only the accounts of the data set and those registered with it (Accounts);
// buying always answers unpaid (2053).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Element;

import stubserver.ContentServer.Answer;
import stubserver.ContentServer.Request;
import stubserver.Store.Book;
import stubserver.Store.Bookmark;
import stubserver.Store.Chapter;
import stubserver.Store.Comment;
import stubserver.Store.User;

/**
 * Portal routes each request by its action name: answer either builds the reply itself or passes
 * it to the server's accounts, billing, paperBooks or personalLinks handlers, or to a new
 * Newspapers. Unknown actions print a note to stderr and get NOT_FOUND. Replies are assembled in
 * order with the Xml writer, whose el skips null values and escapes &, < and >. Paged lists go
 * through page, which reads start (from 1) and count. respond calls answer and, for the actions in
 * MULTIPART, packs the XML and any file into boundary-separated parts.
 */
class Portal {

    static final String OK = "0";
    /** Content or chapter that must be bought first; the answer carries its product info. */
    static final String NOT_BOUGHT = "2016";
    /** Buying did not go through: nothing was paid (the app offers to recharge). */
    static final String UNPAID = "2053";
    /** Sign-in needed. */
    static final String LOGIN_NEEDED = "9009";
    /** Account and password don't match an account of the data set. */
    static final String LOGIN_REFUSED = "2002";
    /** The app's code for a sign-in with a wrong password (LocalLoginUtil.showLoginError). */
    static final String PASSWORD_WRONG = "7076";
    static final String NOT_FOUND = "2001";
    /** The answer to the security question is wrong (PasswordSecurityQuestionValidate). */
    static final String WRONG_ANSWER = "7116";
    /** The account has no security question yet. */
    static final String NO_QUESTION = "7155";
    /** The reader holds no monthly ticket to cast; the answer offers one to buy. */
    static final String NO_TICKET = "7107";
    /** The monthly ticket on offer: its code and its price (in 点, as a book's). */
    static final String TICKET_CODE = "monthlyTicket";
    static final int TICKET_PRICE = 100;

    private final ContentServer server;
    private final Store store;

    Portal(ContentServer server) {
        this.server = server;
        this.store = server.store;
    }

    Answer answer(Request r) throws Exception {
        String a = r.action == null ? "" : r.action;
        switch (a) {
        case "authenticate4":
            return authenticate(r);
        case "modifyPassword":
            return modifyPassword(r);
        case "setMySecurityQuestion":
        case "getMySecurityQuestion":
        case "validateMySecurityQuestion":
            return securityQuestion(r);
        case "register":
        case "getVerifications":
        case "chkAccountInUse":
        case "resetPassword":
        case "getToken":
        case "getSMSVerifyCode":
        case "feedback":
        case "bindWeibo":
        case "unbindWeibo":
        case "shareContentWibo":
            return server.accounts.answer(r);
        case "quit":
            server.closeSession(r);
            return new Answer(OK, null);
        case "checkUpdate":
            return checkUpdate(r);
        case "getClientWelcomeInfo3":
            // the newspapers' welcome items are web pages (detailUrl) that it doesn't serve: none, no polling
            return new Answer(OK, new Xml().open("GetClientNewsWelcomeInfoRsp").el("pollingType", "0")
                    .el("pollingTime", "0").open("NewspaperList").close("NewspaperList")
                    .close("GetClientNewsWelcomeInfoRsp").toString());
        case "getUserInfo":
            return userInfo(r);
        case "getDescriptions":
            return descriptions(r);
        case "getRecommendMsgList":
            return recommendMessages(r);
        case "getCatalogInfo":
            return catalogInfo(r);
        case "getBlockContent":
            return blockContent(r);
        case "getCatalogContent":
            return catalogContent(r);
        case "getBookRecommendInfo":
            return recommendations(r);
        case "getSpecifiedRank":
            return rank(r);
        case "getRankMetadata":
            return rankMetadata(r);
        case "getContentInfo":
            return contentInfo(r);
        case "getAuthorInfo":
            return authorInfo(r);
        case "getChapterList":
            return chapterList(r);
        case "getChapterInfo2":
        case "getReloadChapterInfo":
            return chapterText(r, a.equals("getChapterInfo2") ? "GetChapterInfo2Rsp" : "GetReloadChapterInfoRsp");
        case "getChapterInfo":
        case "getPartContent":
            // a magazine's issue that the user may read is read as a whole (Magazines)
            if (Magazines.isMagazine(book(r)) && chapter(r) != null && store.canRead(r.user, chapter(r))) {
                return a.equals("getChapterInfo") ? Magazines.issueInfo(store, r, book(r))
                        : Magazines.partContent(store, r, book(r));
            }
            return chapterInfo(r, a.equals("getPartContent"));
        case "getContentProductInfo":
            return productInfo(r);
        case "subscribeCatalog":
        case "subscribeContent":
        case "subscribeContent2":
        case "subscribeContent3":
        case "subscribeContent4":
        case "subscribeFascicle":
            return buy(r);
        case "submitMonthlyTicket":
            return ticket(r);
        case "presentBook":
        case "unsubscribeCatalog":
        case "getLink":
            return server.billing.answer(r);
        case "downloadContent":
            return download(r);
        case "searchContent":
            return search(r);
        case "searchPhysicalContent":
            return physicalSearch(r);
        case "getCpRank":
            return sellerRanks();
        case "getCpSpecifiedRank":
            return sellerRank(r);
        case "getHotwordsInfo":
            return hotwords(r);
        case "getFascicleList":
            return fascicles(r);
        case "getNewsInfo":
            return newsInfo(r);
        case "getMnProductInfo":
        case "mnSubscribe":
        case "getMnProductPaperList":
        case "getMnBlockContent":
            return new Newspapers(store, r).answer();
        case "getSerialInfo":
        case "getSerialContentInfo":
            return serial(r);
        case "getConsumeHistoryList":
            return consumeHistory(r);
        case "exchange":
            return exchange(r);
        case "getScores":
            return scores(r);
        case "getPresentBookList":
            return gifts(r);
        case "getPresentBookInfo":
            return giftInfo(r);
        case "getHotSearchInfo":
            return hotSearch();
        case "getComment":
        case "getPhbComment":
            return comments(r);
        case "submitComment":
        case "addPhbComment":
            return submitComment(r);
        case "submitVote":
            return vote(r);
        case "submitCommentVote":
        case "submitPhbCommentVote":
            return commentVote(r);
        case "markContent":
            return mark(r);
        case "getFavorite":
            return favorites(r);
        case "addFavorite":
        case "deleteFavorite":
        case "deleteAllFavorite":
            return changeFavorites(r);
        case "getNewBookmark":
        case "getSystemBookmark":
            return bookmarks(r);
        case "addUserBookmark":
        case "addSystemBookmark":
        case "batchAddSystemBookmark":
        case "deleteBookmark":
        case "deleteAllSystemBookmark":
        case "deleteAllUserBookmark":
        case "deleteContentBookmark":
            return changeBookmarks(r);
        case "getUserNotes":
        case "getContentNotes":
            return notes(r);
        case "addUserNotes":
        case "updateUserNote":
        case "deleteUserNotes":
            return changeNotes(r);
        case "getMessage":
            return messages(r);
        case "recommendedContent":
            return recommend(r);
        case "sendMessage":
        case "readMessage":
        case "deleteMessage":
        case "deleteAllMessage":
            return changeMessages(r);
        case "addToCart":
        case "deleteCartItem":
        case "modifyCartInfo":
        case "clearUserCart":
            return changeCart(r);
        case "addToCartInBatch":
        case "getLogisticsInfo":
        case "getPhysicalBookDesc":
        case "getBreedInfo":
        case "getBreedListByClassCode":
        case "commitOrder":
            return server.paperBooks.answer(r);
        case "getBookCart":
        case "getBookCartInfo":
        case "getBookCart4Guest":
            return cart(r);
        case "creatOrder":
            return createOrder(r);
        case "getBookOrder":
            return orders(r);
        case "confirmOrder":
        case "getBookOrderInfo":
            return orderInfo(r);
        case "addUserAddress":
        case "modifyUserAddress":
        case "deleteUserAddress":
        case "setDefaultUserAddress":
            return changeAddresses(r);
        case "getRecepterInfo":
            return regions(r);
        case "getUserAddressList":
        case "getUserAddressInfo":
            return addresses(r);
        case "checkUserAuth":
            return checkUserAuth(r);
        case "getPhysicalContentInfo":
        case "getBookPrice":
            return physicalInfo(r);
        case "bookUpdate":
        case "unbookUpdate":
            return changeUpdates(r);
        case "getBookUpdateList":
            return updates(r);
        case "getSubscriptionList":
        case "getNewSubscriptionList":
            return subscriptions(r);
        case "daySignUp":
            return signUp(r);
        case "getUserNotifyCount":
            return new Answer(OK, new Xml().open("getUserNotifyCountRsp").el("messageCount", unread(r.user))
                    .el("presubCount", r.user.updates.size()).close("getUserNotifyCountRsp").toString());
        case "modifyUserInfo":
            for (Map.Entry<String, String> e : parameters(r).entrySet()) {
                if (e.getKey().equals("NickName")) {
                    r.user.nickName = e.getValue();
                } else {
                    r.user.params.put(e.getKey(), e.getValue());
                }
            }
            return new Answer(OK, null);
        case "getPersonalLinkList":
            return server.personalLinks.answer(r);
        case "getUserTicketsInfoDetail":
            return coupons(r);
        default:
            System.err.println("content server stand-in: no answer for " + a);
            return new Answer(NOT_FOUND, null);
        }
    }

    /** Book coupons come only from payments, which this stand-in never takes: none, worth 0. */
    private Answer coupons(Request r) {
        if (ContentServer.GUEST.equals(r.user.id)) {
            return new Answer(LOGIN_NEEDED, null);
        }
        return new Answer(OK, new Xml().open("GetUserCouponsInfoDetailRsp").el("totalAmout", 0)
                .el("totalRecordCount", 0).el("couponsInfoDesc", "暂无书券").el("monthCouponInfoDesc", "暂无包月券")
                .el("freeCoupon", 0).el("purchaseCoupon", 0).el("monthCouponInfo", 0).open("CouponInfoDetailList")
                .close("CouponInfoDetailList").close("GetUserCouponsInfoDetailRsp").toString());
    }

    // ---- sign-in ----

    private Answer authenticate(Request r) throws Exception {
        String msisdn = r.header("x-cmread-msisdn");
        String password = r.get("password");
        User user;
        if (password == null || password.isEmpty()) {
            user = store.user(ContentServer.GUEST);
        } else {
            user = store.login(msisdn, decryptPassword(r, password));
            if (user == null) {
                return new Answer(PASSWORD_WRONG, null);
            }
        }
        Xml x = new Xml().open("Authenticate4Rsp");
        x.open("UserInfo").el("userID", user.id).el("msisdn", user.msisdn).el("changePasswordFlag", "0")
                .close("UserInfo");
        // the book coupons given and bought (in fen): this stand-in takes no payments, so none
        x.open("WelcomeInfo").el("ticketInfo", 0).el("purchaseTicket", 0).close("WelcomeInfo");
        if (!store.signInUpdate.isEmpty() && older(r)) {
            x.open("ClientInfo").el("updateVersion", store.clientVersion)
                    .el("updateURL", "http://" + r.header("Host") + store.updateUrl)
                    .el("mustUpdate", store.signInUpdate).el("updateMessage", store.updateMessage)
                    .close("ClientInfo");
        }
        if ("true".equals(r.get("cataloglist"))) {
            // each channel (book, comic, ...) with its catalogs
            x.open("GetCatalogList").el("timestamp", store.catalogTimestamp);
            List<String> channels = new ArrayList<>();
            for (Store.Catalog c : store.catalogs.values()) {
                if (!channels.contains(c.channel)) {
                    channels.add(c.channel);
                }
            }
            for (String channel : channels) {
                x.el("channelID", channel).open("CatalogList");
                for (Store.Catalog c : store.catalogs.values()) {
                    if (c.channel.equals(channel)) {
                        x.open("CatalogInfo").el("catalogID", c.id).el("catalogName", c.name)
                                .el("catalogType", c.type).el("hasChildCatalog", "false").close("CatalogInfo");
                    }
                }
                x.close("CatalogList");
            }
            x.close("GetCatalogList");
        }
        if ("true".equals(r.get("systembookmark"))) {
            bookmarkList(r, x, user, "GetSystemBookmarkRsp", "totalRecordCount");
        }
        Answer answer = new Answer(OK, x.close("Authenticate4Rsp").toString());
        answer.tokenId = server.openSession(user);
        return answer;
    }

    /**
     * The version check: a client older than the data set's clientVersion (its version as
     * ownVersion reads it from its Client-Agent header) is offered that version, its
     * updateMessage and its file on this server (updateUrl); a current one gets its own version
     * and no address.
     */
    private Answer checkUpdate(Request r) {
        boolean older = older(r);
        String own = ownVersion(r);
        return new Answer(OK, new Xml().open("CheckUpdateRsp").open("ClientInfo")
                .el("updateVersion", older ? store.clientVersion : own)
                .el("updateURL", older ? "http://" + r.header("Host") + store.updateUrl : "")
                .el("mustUpdate", "false").el("updateMessage", older ? store.updateMessage : null)
                .close("ClientInfo").close("CheckUpdateRsp").toString());
    }

    /**
     * The client's version: the V-number in the first field of its Client-Agent header; the
     * request service puts its own build there and the app's version (a bare V-number) second.
     */
    private String ownVersion(Request r) {
        String agent = r.header("Client-Agent") == null ? "" : r.header("Client-Agent");
        Matcher own = Pattern.compile("/(V[0-9.]+)/").matcher(agent);
        if (own.find()) {
            return own.group(1);
        }
        Matcher m = Pattern.compile("_V([0-9.]+)").matcher(agent);
        return m.find() ? "V" + m.group(1) : store.clientVersion;
    }

    private boolean older(Request r) {
        return Arrays.compare(version(ownVersion(r)), version(store.clientVersion)) < 0;
    }

    private static int[] version(String v) {
        return Arrays.stream(v.substring(1).split("\\.")).mapToInt(Integer::parseInt).toArray();
    }

    /**
     * The app sends the password AES-encrypted under the MD5 of its version and sign salt (the
     * version is the first field of its Client-Agent header); a password that doesn't decrypt
     * is taken as sent.
     */
    private String decryptPassword(Request r, String password) {
        try {
            String agent = r.header("Client-Agent");
            String version = agent == null ? "" : agent.substring(0, agent.indexOf('/'));
            byte[] key = MessageDigest.getInstance("MD5")
                    .digest((version + store.signSalt).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(password)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return password;
        }
    }

    /**
     * Who asks: (retrieving a forgotten password) the account of the name the app sends, else the
     * signed-in user.
     */
    private User account(Request r) {
        for (User u : store.users.values()) {
            if (u.msisdn != null && u.msisdn.equals(r.header("x-cmread-msisdn"))) {
                return u;
            }
        }
        return r.user;
    }

    /**
     * A new password (sent like the sign-in password), given the old password of the signed-in
     * user or the answer to the account's security question.
     */
    private Answer modifyPassword(Request r) {
        User u = r.get("oldPassword") != null ? r.user : account(r);
        String newPassword = r.get("newPassword");
        if (ContentServer.GUEST.equals(u.id) || u.password == null) {
            return new Answer(LOGIN_NEEDED, null);
        }
        boolean allowed = r.get("oldPassword") != null ? u.password.equals(decryptPassword(r, r.get("oldPassword")))
                : r.get("answer") != null && r.get("answer").equals(u.answer);
        if (!allowed || newPassword == null || newPassword.isEmpty()) {
            return new Answer(LOGIN_REFUSED, null);
        }
        u.password = decryptPassword(r, newPassword);
        return new Answer(OK, null);
    }

    private Answer securityQuestion(Request r) {
        User u = r.action.equals("setMySecurityQuestion") ? server.accounts.questionOwner(r) : account(r);
        if (ContentServer.GUEST.equals(u.id)) {
            return new Answer(LOGIN_NEEDED, null);
        }
        switch (r.action) {
        case "setMySecurityQuestion":
            // the app sends these two URL-encoded
            try {
                u.question = java.net.URLDecoder.decode(r.get("question"), "UTF-8");
                u.answer = java.net.URLDecoder.decode(r.get("answer"), "UTF-8");
            } catch (Exception e) {
                return new Answer(NOT_FOUND, null);
            }
            return new Answer(OK, null);
        case "getMySecurityQuestion":
            return new Answer(u.question == null ? NO_QUESTION : OK, new Xml().open("GetMySecurityQuestionRsp")
                    .el("question", u.question).close("GetMySecurityQuestionRsp").toString());
        default:
            boolean right = u.answer != null && u.answer.equals(r.get("answer"));
            return new Answer(right ? OK : WRONG_ANSWER, new Xml().open("ValidateMySecurityQuestionRsp")
                    .el("desc", right ? u.question : "安全问题答案错误").close("ValidateMySecurityQuestionRsp").toString());
        }
    }

    private Answer userInfo(Request r) {
        User u = r.user;
        Xml x = new Xml().open("GetUserInfoRsp").open("UserInfo").open("ParameterList");
        param(x, "Parameter", "userID", u.id);
        param(x, "Parameter", "NickName", u.nickName);
        param(x, "Parameter", "Mobile", u.msisdn);
        param(x, "Parameter", "score", String.valueOf(u.score));
        param(x, "Parameter", "consumerScore", String.valueOf(consumerScore(u, "")));
        for (Map.Entry<String, String> e : u.params.entrySet()) {
            param(x, "Parameter", e.getKey(), e.getValue());
        }
        return new Answer(OK, x.close("ParameterList").close("UserInfo").close("GetUserInfoRsp").toString());
    }

    /** The values of the asked keys (KeyList.key) that the data set has. */
    private Answer descriptions(Request r) {
        Xml x = new Xml().open("GetDescriptionsRsp").open("ParameterList");
        if (r.body != null) {
            for (Element key : elements(r.body.getElementsByTagName("key"))) {
                // a page's address names this server ({host})
                String value = store.descriptions.get(key.getTextContent().trim());
                value = value == null ? null : value.replace("{host}", r.header("Host"));
                if (value != null) {
                    x.open("Parameter").el("key", key.getTextContent().trim()).el("value", value).close("Parameter");
                }
            }
        }
        return new Answer(OK, x.close("ParameterList").close("GetDescriptionsRsp").toString());
    }

    /**
     * The recommendations that the resident service posts as notices (getRecommendMsgList): each
     * book of the data set, its reads as its priority.
     */
    private Answer recommendMessages(Request r) {
        Xml x = new Xml().open("GetRecommendMsgRsp").open("remmendMsgList");
        for (Book b : store.books.values()) {
            x.open("remmendMsg").el("recommendMsgId", "r" + b.id).el("recommendTitile", "推荐《" + b.name + "》")
                    .el("recommendDesc", b.description).el("recommendType", r.get("recommendType"))
                    .el("contentType", "1").el("contentId", b.id).el("recommendMsgPriority", b.clicks).close("remmendMsg");
        }
        return new Answer(OK, x.close("remmendMsgList").close("GetRecommendMsgRsp").toString());
    }

    private static List<Element> elements(org.w3c.dom.NodeList nodes) {
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    // ---- store pages ----

    /** A catalog's page: its blocks (or one block of its books); a channel's page holds its catalogs' pages. */
    private Answer catalogInfo(Request r) {
        List<Store.Catalog> catalogs = catalogs(r.get("catalogId"));
        if (catalogs.isEmpty()) {
            return new Answer(NOT_FOUND, null);
        }
        Xml x = new Xml().open("GetCatalogInfoRsp").el("catalogType", catalogs.get(0).type).open("BlockList");
        for (Store.Catalog c : catalogs) {
            boolean any = false;
            for (Store.Block b : store.blocks.values()) {
                if (b.catalogId.equals(c.id)) {
                    block(r, x, b.id, b.name, b.type, b.books, b.catalogs);
                    any = true;
                }
            }
            if (!any) {
                block(r, x, c.id, c.name, "4", c.books);
            }
        }
        return new Answer(OK, x.close("BlockList").close("GetCatalogInfoRsp").toString());
    }

    /** Beside a book: the author's other books and other books of its catalog, a block each. */
    private Answer recommendations(Request r) {
        Book one = book(r);
        if (one == null) {
            return new Answer(NOT_FOUND, null);
        }
        Xml x = new Xml().open("GetBookRecommendInfoRsp").open("BlockList");
        int n = 8;
        for (Map.Entry<String, List<Book>> e : related(one).entrySet()) {
            block(r, x, n++ + one.id, e.getKey(), "4", e.getValue());
        }
        return new Answer(OK, x.close("BlockList").close("GetBookRecommendInfoRsp").toString());
    }

    /** The author's other books and other books of its catalog, by block name; none empty. */
    private Map<String, List<Book>> related(Book one) {
        List<Book> byAuthor = new ArrayList<>();
        List<Book> alike = new ArrayList<>();
        for (Book b : store.books.values()) {
            if (b != one && b.authorId.equals(one.authorId)) {
                byAuthor.add(b);
            } else if (b != one && b.catalogId.equals(one.catalogId)) {
                alike.add(b);
            }
        }
        Map<String, List<Book>> blocks = new java.util.LinkedHashMap<>();
        if (!byAuthor.isEmpty()) {
            blocks.put("作者其他作品", byAuthor);
        }
        if (!alike.isEmpty()) {
            blocks.put("同类好书", alike);
        }
        return blocks;
    }

    /** The catalog of this id, else the catalogs of the channel of this id. */
    private List<Store.Catalog> catalogs(String id) {
        List<Store.Catalog> list = new ArrayList<>();
        if (store.catalogs.containsKey(id)) {
            list.add(store.catalogs.get(id));
        } else {
            for (Store.Catalog c : store.catalogs.values()) {
                if (c.channel.equals(id)) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    private void block(Request r, Xml x, String id, String name, String type, List<Book> books) {
        block(r, x, id, name, type, books, java.util.Collections.emptyList());
    }

    /** A block of books, or of catalogs (a catalog's id, name and type each). */
    private void block(Request r, Xml x, String id, String name, String type, List<Book> books,
            List<Store.Catalog> catalogs) {
        x.open("Block").el("blockID", id).el("blockName", name).el("blockType", type).el("isMore", "1");
        x.open("ContentInfoList");
        for (Book b : books) {
            bookParams(r, x, b);
        }
        hotwordParams(x, type, store.hotwords);
        newsParams(x, type, store.news, id);
        catalogParams(x, catalogs);
        x.close("ContentInfoList").open("ParameterList");
        param(x, "Parameter", "blockID", id);
        Store.Block b = store.blocks.get(id);
        param(x, "Parameter", "catalogId", b != null ? b.catalogId : store.catalogs.containsKey(id) ? id : null);
        x.close("ParameterList").close("Block");
    }

    /** A book of a block as the block views read it: a list of name/value parameters. */
    private void bookParams(Request r, Xml x, Book b) {
        x.open("ContentInfo").el("contentID", b.id).open("ContentParamList");
        param(x, "ContentParam", "name", b.name);
        param(x, "ContentParam", "authorName", b.author);
        param(x, "ContentParam", "authorID", b.authorId);
        param(x, "ContentParam", "description", b.description);
        param(x, "ContentParam", "bigLogo", imageUrl(r, "cover.png"));
        param(x, "ContentParam", "contentType", b.contentType);
        x.close("ContentParamList").close("ContentInfo");
    }

    /**
     * A hot-word block (type 23) lists the hot words: a word's contentID is its place in the
     * list, from 1, as getHotwordsInfo takes it.
     */
    private static void hotwordParams(Xml x, String type, List<String> words) {
        for (int i = 0; "23".equals(type) && i < words.size(); i++) {
            x.open("ContentInfo").el("contentID", i + 1).open("ContentParamList");
            param(x, "ContentParam", "name", words.get(i));
            x.close("ContentParamList").close("ContentInfo");
        }
    }

    /**
     * A category as the category list (block type 3) reads it: its name on its button, which opens
     * the catalog; its books' names beside it; a touch on the row opens its first book.
     */
    private static void catalogParams(Xml x, List<Store.Catalog> catalogs) {
        for (Store.Catalog c : catalogs) {
            List<String> names = new ArrayList<>();
            for (Book b : c.books) {
                names.add(b.name);
            }
            x.open("ContentInfo").el("contentID", c.books.isEmpty() ? c.id : c.books.get(0).id).open("ContentParamList");
            param(x, "ContentParam", "catalogID", c.id);
            param(x, "ContentParam", "name", c.name);
            param(x, "ContentParam", "catalogName", c.name);
            param(x, "ContentParam", "catalogType", c.type);
            param(x, "ContentParam", "className", c.name);
            param(x, "ContentParam", "classCode", c.id);
            param(x, "ContentParam", "recommend", String.join("、", names));
            x.close("ContentParamList").close("ContentInfo");
        }
    }

    /** A news block (type 19) lists the news items of its catalog, as getNewsInfo finds them. */
    private void newsParams(Xml x, String type, List<String[]> items, String blockOrCatalogId) {
        Store.Block block = store.blocks.get(blockOrCatalogId);
        Store.Catalog c = store.catalogs.get(block != null ? block.catalogId : blockOrCatalogId);
        for (int i = 0; "19".equals(type) && c != null && i < items.size(); i++) {
            x.open("ContentInfo").el("contentID", items.get(i)[0]).open("ContentParamList");
            param(x, "ContentParam", "name", items.get(i)[1]);
            param(x, "ContentParam", "catalogID", c.id);
            param(x, "ContentParam", "catalogName", c.name);
            x.close("ContentParamList").close("ContentInfo");
        }
    }

    /** One news item with the ones before and after it. */
    private Answer newsInfo(Request r) {
        for (int i = 0; i < store.news.size(); i++) {
            String[] n = store.news.get(i);
            if (n[0].equals(r.get("newsId"))) {
                Xml x = new Xml().open("GetNewsInfoRsp").open("newsInfo").el("newsID", n[0]).el("newsName", n[1])
                        .el("time", n[2]).el("image", imageUrl(r, "cover.png")).el("content", n[3]).close("newsInfo");
                if (i > 0) {
                    x.open("lastNewsInfo").el("newsID", store.news.get(i - 1)[0])
                            .el("newsName", store.news.get(i - 1)[1]).close("lastNewsInfo");
                }
                if (i + 1 < store.news.size()) {
                    x.open("nextNewsInfo").el("newsID", store.news.get(i + 1)[0])
                            .el("newsName", store.news.get(i + 1)[1]).close("nextNewsInfo");
                }
                return new Answer(OK, x.close("GetNewsInfoRsp").toString());
            }
        }
        return new Answer(NOT_FOUND, null);
    }

    private Answer blockContent(Request r) {
        Store.Block b = store.blocks.get(r.get("blockId"));
        Store.Catalog c = store.catalogs.get(r.get("blockId"));
        if (b == null && c != null) {
            // a catalog without blocks, served as one block of its books (catalogInfo)
            b = new Store.Block();
            b.id = c.id;
            b.name = c.name;
            b.type = "4";
            b.catalogId = c.id;
            b.books.addAll(c.books);
        }
        if (b == null) {
            return new Answer(NOT_FOUND, null);
        }
        boolean words = "23".equals(b.type);
        boolean news = "19".equals(b.type);
        Xml x = new Xml().open("GetBlockContentRsp").el("totalRecordCount",
                words ? store.hotwords.size() : news ? store.news.size() : b.books.size() + b.catalogs.size());
        x.open("Block").el("blockID", b.id).el("BlockName", b.name).el("BlockType", b.type).open("ContentInfoList");
        for (Book book : page(r, b.books)) {
            bookParams(r, x, book);
        }
        hotwordParams(x, b.type, words ? page(r, store.hotwords) : store.hotwords);
        newsParams(x, b.type, news ? page(r, store.news) : store.news, b.catalogId);
        catalogParams(x, b.catalogs);
        x.close("ContentInfoList").open("parameterList");
        param(x, "Parameter", "catalogID", b.catalogId);
        x.close("parameterList").close("Block");
        return new Answer(OK, x.close("GetBlockContentRsp").toString());
    }

    private Answer catalogContent(Request r) {
        Store.Catalog c = store.catalogs.get(r.get("catalogId"));
        if (c == null) {
            return new Answer(NOT_FOUND, null);
        }
        Xml x = new Xml().open("GetCatalogContentRsp").el("catalogType", c.type).el("description", c.name)
                .el("totalRecordCount", c.books.size()).el("isOrder", "false").open("ContentInfoList");
        for (Book b : page(r, c.books)) {
            x.open("ContentInfo").el("contentID", b.id).el("contentName", b.name).el("recommend", b.description)
                    .el("image", imageUrl(r, "cover.png")).close("ContentInfo");
        }
        return new Answer(OK, x.close("ContentInfoList").close("GetCatalogContentRsp").toString());
    }

    private static final String[][] RANKS = {{"1", "点击榜"}, {"2", "鲜花榜"}, {"3", "评论榜"}};

    /** The ranks of each channel (of the asked channelID, else of all): its catalogs and rank types. */
    private Answer rankMetadata(Request r) {
        Xml x = new Xml().open("GetRankMetadataRsp").open("ChannelList");
        List<String> channels = new ArrayList<>();
        for (Store.Catalog c : store.catalogs.values()) {
            if (!channels.contains(c.channel)) {
                channels.add(c.channel);
            }
        }
        if (r.get("channelID") != null) {
            // a rank channel of the app (book, comic, ...) that the data set doesn't name ranks all its catalogs
            channels = java.util.Collections.singletonList(r.get("channelID"));
        }
        for (String channel : channels) {
            List<Store.Catalog> ranked = new ArrayList<>();
            for (Store.Catalog c : catalogs(channel)) {
                // a catalog of catalogs has no books to rank
                if (!c.books.isEmpty()) {
                    ranked.add(c);
                }
            }
            if (ranked.isEmpty()) {
                ranked = new ArrayList<>(store.catalogs.values());
            }
            x.open("Channel").el("channelID", channel).open("CatalogList");
            for (Store.Catalog c : ranked) {
                x.open("CatalogInfo").el("catalogID", c.id).el("catalogName", c.name).el("catalogGrade", "1")
                        .close("CatalogInfo");
            }
            x.close("CatalogList").open("RankTimeList").open("RankTime").el("rankTimeID", "1")
                    .el("rankTimeName", "总榜").close("RankTime").close("RankTimeList").open("RankList");
            for (String[] rank : RANKS) {
                x.open("Rank").el("rankType", rank[0]).el("rankName", rank[1]).open("RankTimeList").open("RankTime")
                        .el("rankTimeID", "1").el("rankTimeName", "总榜").close("RankTime").close("RankTimeList")
                        .close("Rank");
            }
            x.close("RankList").close("Channel");
        }
        return new Answer(OK, x.close("ChannelList").close("GetRankMetadataRsp").toString());
    }

    /** Rank type 2 orders by flowers, 3 by comments, anything else by clicks. */
    private Answer rank(Request r) {
        List<Book> books = new ArrayList<>();
        for (Book b : store.books.values()) {
            if (!store.catalogs.containsKey(r.get("catalogId")) || store.catalogs.get(r.get("catalogId")).books.contains(b)) {
                books.add(b);
            }
        }
        String type = r.get("rankType");
        Comparator<Book> order = "2".equals(type) ? Comparator.comparingInt(b -> b.flowers)
                : "3".equals(type) ? Comparator.comparingInt(b -> b.comments.size()) : Comparator.comparingInt(b -> b.clicks);
        books.sort(order.reversed());
        Xml x = new Xml().open("GetSpecifiedRankRsp").el("totalRecordCount", books.size()).open("RankContentList");
        for (Book b : page(r, books)) {
            int value = "2".equals(type) ? b.flowers : "3".equals(type) ? b.comments.size() : b.clicks;
            x.open("RankContent").el("contentID", b.id).el("contentName", b.name).el("rankValue", value)
                    .el("catalogID", b.catalogId).el("catalogName", store.catalogs.get(b.catalogId).name)
                    .el("smallLogo", imageUrl(r, "cover.png")).close("RankContent");
        }
        return new Answer(OK, x.close("RankContentList").close("GetSpecifiedRankRsp").toString());
    }

    // ---- books and chapters ----

    private Book book(Request r) {
        String id = r.get("contentId");
        if (id == null) {
            id = r.get("contentID");
        }
        return id == null ? null : store.books.get(id);
    }

    private Answer contentInfo(Request r) {
        Book b = book(r);
        if (b == null) {
            return new Answer(NOT_FOUND, null);
        }
        b.clicks++;
        Chapter last = b.chapters.get(b.chapters.size() - 1);
        Xml x = new Xml().open("GetContentInfoRsp").open("ContentInfo").el("contentID", b.id)
                .el("contentName", b.name).el("authorID", b.authorId).el("authorName", b.author)
                .el("description", b.description).el("longDescription", b.description)
                .el("contentType", b.contentType).el("bigLogo", imageUrl(r, "cover.png"))
                .el("smallLogo", imageUrl(r, "cover.png")).el("clickValue", b.clicks)
                .el("flowerValue", b.flowers).el("commentValue", b.comments.size())
                .el("favoriteValue", favoriteCount(b)).el("mark", b.markCount == 0 ? 0 : b.markSum / b.markCount)
                .el("contentMark", b.markCount == 0 ? 0 : b.markSum / b.markCount)
                .el("myMark", r.user.marks.getOrDefault(b.id, 0)).el("markUsersCount", b.markCount)
                .el("canDownload", "true").el("isSerial", !b.finished).el("isFinished", b.finished ? "1" : "0")
                .el("chargeMode", b.chargeMode).el("freeChapterSize", freeChapters(b))
                .el("totalChapterCount", b.chapters.size())
                .el("hasPhysicalContent", b.physicalPrice > 0 ? "1" : "0")
                .el("physicalContentID", b.physicalPrice > 0 ? b.id : null)
                .el("fascicleDesc", b.fascicles.isEmpty() ? null : b.fascicles.size() + "册");
        x.open("LastestChapter").el("chapterID", last.id).el("chapterName", last.name)
                .el("chapterSize", last.text.length()).close("LastestChapter");
        // a book of a monthly package names the package, ordered when the user subscribes to it
        Store.Catalog catalog = store.monthly(b) != null ? store.monthly(b) : store.catalogs.get(b.catalogId);
        x.open("CatalogInfo").el("catalogID", catalog.id).el("catalogType", catalog.type)
                .el("isOrdered", r.user.paid.contains(b.id) || r.user.paid.contains(catalog.id) ? "true" : "false")
                .close("CatalogInfo");
        volumes(r, x, b, b.chapters);
        // the books beside it, as the book page lists them (BlockList, also in getBookRecommendInfo)
        x.open("BlockList");
        for (Map.Entry<String, List<Book>> e : related(b).entrySet()) {
            x.open("Block").el("blockName", e.getKey()).open("BlockContentList");
            for (Book o : e.getValue()) {
                x.open("BlockContent").el("contentID", o.id).el("contentName", o.name).el("readerNumber", o.clicks)
                        .close("BlockContent");
            }
            x.close("BlockContentList").close("Block");
        }
        x.close("BlockList");
        x.open("CommentList");
        for (int i = 0; i < Math.min(3, b.comments.size()); i++) {
            // its floor, numbered as the comment list numbers it (getComment)
            comment(x, b.comments.get(i), i + 1);
        }
        x.close("CommentList");
        if (b.cpId.length() > 0) {
            x.open("CpPriceList").open("CpPrice").el("cpId", b.cpId).el("cpName", b.cpName)
                    .el("bookPrice", b.physicalPrice).el("cpDiscount", "100").close("CpPrice").close("CpPriceList");
        }
        return new Answer(OK, x.close("ContentInfo").close("GetContentInfoRsp").toString());
    }

    /** An author and his books, paged. */
    private Answer authorInfo(Request r) {
        List<Book> books = new ArrayList<>();
        for (Book b : store.books.values()) {
            if (b.authorId.equals(r.get("authorId"))) {
                books.add(b);
            }
        }
        if (books.isEmpty()) {
            return new Answer(NOT_FOUND, null);
        }
        Xml x = new Xml().open("GetAuthorInfoRsp").el("totalRecordCount", books.size()).open("AuthorInfo")
                .el("authorName", books.get(0).author).open("PropertyList").open("Property")
                .el("propertyName", "作品数").el("propertyValue", books.size()).close("Property").close("PropertyList")
                .close("AuthorInfo").open("ContentInfoList");
        for (Book b : page(r, books)) {
            x.open("ContentInfo").el("contentID", b.id).el("contentName", b.name).close("ContentInfo");
        }
        return new Answer(OK, x.close("ContentInfoList").close("GetAuthorInfoRsp").toString());
    }

    private int favoriteCount(Book b) {
        int n = 0;
        for (User u : store.users.values()) {
            n += u.favorites.contains(b.id) ? 1 : 0;
        }
        return n;
    }

    private int freeChapters(Book b) {
        int n = 0;
        for (Chapter c : b.chapters) {
            n += c.free ? 1 : 0;
        }
        return n;
    }

    private Answer chapterList(Request r) {
        Book b = book(r);
        if (b == null) {
            return new Answer(NOT_FOUND, null);
        }
        Chapter last = b.chapters.get(b.chapters.size() - 1);
        Xml x = new Xml().open("GetChapterListRsp").el("totalRecordCount", b.chapters.size())
                .el("authorID", b.authorId).el("authorName", b.author).el("smallLogo", imageUrl(r, "cover.png"))
                .el("bigLogo", imageUrl(r, "cover.png")).el("description", b.description);
        for (Bookmark m : r.user.bookmarks.values()) {
            if (m.contentId.equals(b.id) && m.system) {
                x.open("Bookmark").el("chapterID", m.chapterId).el("chapterName", chapterName(m.chapterId))
                        .el("position", m.position).close("Bookmark");
            }
        }
        x.open("LastestChapter").el("chapterId", last.id).el("chapterName", last.name)
                .el("updateTime", Store.now()).el("volumnName", b.name).close("LastestChapter");
        volumes(r, x, b, page(r, b.chapters));
        return new Answer(OK, x.close("GetChapterListRsp").toString());
    }

    /** The chapters as the book's one volume (VolumnInfoList), as the book page and chapter list read them. */
    private void volumes(Request r, Xml x, Book b, List<Chapter> chapters) {
        x.open("VolumnInfoList").open("VolumnInfo").el("volumnName", b.name).open("ChapterInfoList");
        for (Chapter c : chapters) {
            x.open("ChapterInfo").el("chapterID", c.id).el("chapterName", c.name)
                    .el("type", store.canRead(r.user, c) ? "0" : "1").el("chapterSize", c.text.length())
                    .close("ChapterInfo");
        }
        x.close("ChapterInfoList").close("VolumnInfo").close("VolumnInfoList");
    }

    private String chapterName(String id) {
        Chapter c = store.chapters.get(id);
        return c == null ? null : c.name;
    }

    private Chapter chapter(Request r) {
        Book b = book(r);
        String id = r.get("chapterId");
        Chapter c = id == null ? null : store.chapters.get(id);
        if (c == null && b != null && (id == null || "-1".equals(id) || "null".equals(id) || id.isEmpty())) {
            c = b.chapters.get(0);
        }
        return c;
    }

    private void sibling(Xml x, Request r, String tag, Chapter c) {
        if (c != null) {
            x.open(tag).el("chapterID", c.id).el("chapterName", c.name)
                    .el("chargeMode", store.canRead(r.user, c) ? "0" : c.book.chargeMode)
                    .el("productId", "p" + c.book.id).el("type", store.canRead(r.user, c) ? "0" : "1")
                    .el("price", store.canRead(r.user, c) ? 0 : c.book.price).close(tag);
        }
    }

    private Chapter at(Book b, int index) {
        return index >= 0 && index < b.chapters.size() ? b.chapters.get(index) : null;
    }

    /** A text chapter as one page, order 0 (the app lays it out), or the product info when unbought. */
    private Answer chapterText(Request r, String rsp) {
        Chapter c = chapter(r);
        if (c == null) {
            return new Answer(NOT_FOUND, null);
        }
        if (!store.canRead(r.user, c)) {
            return new Answer(NOT_BOUGHT, productXml(r, c.book, c));
        }
        Xml x = new Xml().open(rsp).el("contentChargeMode", c.book.chargeMode).el("isMixed", "0")
                .el("isFinished", c.book.finished ? "1" : "0").open("ChapterInfo").el("chapterID", c.id)
                .el("chapterName", c.name).el("totalCount", c.text.length()).el("totalPage", 1)
                .el("orderNum", c.index + 1).el("pageOrder", 0)
                .el("content", "<p>" + c.text.replace("\n", "</p><p>") + "</p>");
        sibling(x, r, "PrevChapter", at(c.book, c.index - 1));
        sibling(x, r, "NextChapter", at(c.book, c.index + 1));
        x.open("PageList").open("PageInfo").el("order", 0).el("offset", 0).el("count", c.text.length())
                .close("PageInfo").close("PageList");
        return new Answer(OK, x.close("ChapterInfo").close(rsp).toString());
    }

    /**
     * A comic, magazine or audio chapter (GetChapterInfoRsp); for getPartContent the chapter's
     * page image follows as a file part, a comic's as its p2f file (Comics) with the address of its
     * ranges as the content. An audio chapter's content is the address of its sound
     * on this server, its text the description.
     */
    private Answer chapterInfo(Request r, boolean multipart) throws IOException {
        Chapter c = chapter(r);
        if (c == null) {
            return new Answer(NOT_FOUND, null);
        }
        if (!store.canRead(r.user, c)) {
            return new Answer(NOT_BOUGHT, productXml(r, c.book, c));
        }
        boolean audio = c.seconds > 0;
        boolean comic = Comics.isComic(c);
        int startPage = r.getInt("parameters", 0);
        String token = r.header("tokenId");
        String sound = "http://" + r.header("Host") + "/audio/" + c.id + (token == null ? "" : "?session=" + token);
        Xml x = new Xml().open("GetChapterInfoRsp").open("ChapterInfo").el("chapterID", c.id)
                .el("orderNum", c.index + 1).el("chapterName", c.name)
                .el("content", audio ? sound : comic ? Comics.url(r, c, startPage) : c.text)
                .el("mimeType", audio ? ".wav" : comic ? ".p2f" : c.image.isEmpty() ? ".txt" : ".png")
                .el("type", c.book.contentType)
                .el("audioBookDescription", audio ? c.text : null).el("chapterTotalTime", audio ? c.seconds : null);
        sibling(x, r, "PrevChapter", at(c.book, c.index - 1));
        sibling(x, r, "NextChapter", at(c.book, c.index + 1));
        Answer answer = new Answer(OK, x.close("ChapterInfo").close("GetChapterInfoRsp").toString());
        if (multipart && !c.image.isEmpty()) {
            answer.fileUrl = comic ? Comics.url(r, c, startPage) : imageUrl(r, c.image);
            answer.file = comic ? Comics.p2f(c, startPage) : ContentServer.image(c.image);
            answer.fileType = comic ? "application/p2f" : answer.fileType;
        }
        return answer;
    }

    /**
     * Requests whose answer the app reads as multipart (CmHttpClient.run): the XML part first,
     * then a file; an answer with neither is empty.
     */
    static final java.util.Set<String> MULTIPART = java.util.Set.of("getPartContent", "subscribeContent4",
            "getPHBResources", "getResources", "getVerifications");

    static final String BOUNDARY = "stubserver-part";

    Answer respond(Request r) throws Exception {
        Answer a = answer(r);
        if (MULTIPART.contains(r.action)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (a.xml != null) {
                part(out, "application/xml", null, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>" + a.xml
                        + "</Response>").getBytes(StandardCharsets.UTF_8));
            }
            if (a.file != null) {
                part(out, a.fileType, a.fileUrl, a.file);
            }
            if (out.size() > 0) {
                out.write(("--" + BOUNDARY + "--\n").getBytes(StandardCharsets.UTF_8));
            }
            a.multipart = out.toByteArray();
        }
        return a;
    }

    /** One part as the app's MultipartParser reads it: "Name:value" header lines, no space. */
    private static void part(ByteArrayOutputStream out, String type, String url, byte[] data) throws IOException {
        StringBuilder head = new StringBuilder("--").append(BOUNDARY).append('\n');
        head.append("Content-Type:").append(type).append('\n');
        head.append("Content-Length:").append(data.length).append('\n');
        if (url != null) {
            head.append("Content-URL:").append(url).append('\n');
        }
        out.write(head.append('\n').toString().getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.write('\n');
    }

    private Answer productInfo(Request r) {
        Book b = book(r);
        if (b == null) {
            return new Answer(NOT_FOUND, null);
        }
        return new Answer(OK, productXml(r, b, store.chapters.get(r.get("chapterId"))));
    }

    private String productXml(Request r, Book b, Chapter c) {
        boolean byChapter = "2".equals(b.chargeMode) && c != null;
        boolean ordered = r.user.paid.contains(b.id) || (c != null && r.user.paid.contains(c.id));
        String fee = (byChapter ? c.name : b.name) + " " + b.price + "点";
        return new Xml().open("GetContentProductInfoRsp").el("isOrdered", ordered ? "true" : "false")
                .el("chargeMode", b.chargeMode).open("ProductInfo").el("productID", "p" + b.id)
                .el("feeDescription", fee).el("chargeDesc", fee).el("buttonType", "0").el("price", b.price)
                .close("ProductInfo").open("CatalogInfo").el("catalogID", b.catalogId)
                .el("catalogType", store.catalogs.get(b.catalogId).type)
                .el("catalogName", store.catalogs.get(b.catalogId).name).close("CatalogInfo")
                .close("GetContentProductInfoRsp").toString();
    }

    /**
     * The billing stand-in: nothing is ever charged, so every purchase answers unpaid; only a
     * chapter already paid (setPaid) is given by subscribeContent2, as its reader reads it (the
     * listening reader an audio chapter as getChapterInfo's answer).
     */
    private Answer buy(Request r) throws IOException {
        if (ContentServer.GUEST.equals(r.user.id)) {
            return new Answer(LOGIN_NEEDED, null);
        }
        Chapter c = store.chapters.get(r.get("chapterId"));
        if (r.action.equals("subscribeContent2") && c != null && store.canRead(r.user, c)) {
            return c.seconds > 0 ? chapterInfo(r, false) : chapterText(r, "GetChapterInfo2Rsp");
        }
        return new Answer(UNPAID, null);
    }

    /**
     * A monthly ticket cast for a book (type 1): tickets come only from payments, which this
     * stand-in never takes, so a reader holds none and is offered one to buy (7107, its code and
     * price); buying it (type 2) is billing, so unpaid; a guest, as for buying, is asked to sign in.
     */
    private Answer ticket(Request r) throws IOException {
        if ("2".equals(r.get("type")) || ContentServer.GUEST.equals(r.user.id)) {
            return buy(r);
        }
        Book b = book(r);
        if (b == null) {
            return new Answer(NOT_FOUND, null);
        }
        return new Answer(NO_TICKET, new Xml().open("SubmitMonthlyTicketRsp").el("contentId", b.id)
                .el("ticketCode", TICKET_CODE)
                .el("priceDesc", "购买一张月票投给《" + b.name + "》，资费" + TICKET_PRICE + "点")
                .close("SubmitMonthlyTicketRsp").toString());
    }

    /**
     * Where the content file lies on the download server (the chapters the user may read, in the
     * app's format for downloaded books, TextBooks; of a comic, the chapter's p2f file from its
     * first page, Comics).
     */
    private Answer download(Request r) throws IOException {
        Book b = book(r);
        if (b == null) {
            return new Answer(NOT_FOUND, null);
        }
        Chapter c = chapter(r) != null && Comics.isComic(chapter(r)) ? chapter(r) : null;
        if (c != null && !store.canRead(r.user, c)) {
            return new Answer(NOT_BOUGHT, productXml(r, b, c));
        }
        String token = r.header("tokenId");
        String url = c != null ? Comics.url(r, c, 0)
                : "http://" + r.header("Host") + "/download/" + b.id + (token == null ? "" : "?session=" + token);
        return new Answer(OK, new Xml().open("DownloadContentRsp").open("DownloadInfo").el("url", url)
                .el("size", (c != null ? Comics.p2f(c, 0) : Magazines.isMagazine(b) ? Magazines.download(store, r.user, b)
                        : TextBooks.download(store, r.user, b)).length)
                .el("mimeType", c != null ? ".p2f" : Magazines.isMagazine(b) ? "text/plain" : ".meb").close("DownloadInfo")
                .close("DownloadContentRsp").toString());
    }

    // ---- search ----

    private Answer search(Request r) {
        String words = r.get("searchContent");
        List<Book> found = matching(words == null ? "" : words.trim(), r.get("searchType"));
        Xml x = new Xml().open("SearchContentRsp").el("totalRecordCount", found.size()).open("ContentInfoList");
        for (Book b : page(r, found)) {
            x.open("ContentInfo").el("contentID", b.id).el("name", b.name).el("authorID", b.authorId)
                    .el("authorName", b.author).el("author", b.author).el("description", b.description)
                    .el("catalogID", b.catalogId).el("catalogName", store.catalogs.get(b.catalogId).name)
                    .el("smallLogoUrl", imageUrl(r, "cover.png")).close("ContentInfo");
        }
        return new Answer(OK, x.close("ContentInfoList").close("SearchContentRsp").toString());
    }

    /** Each paper-book seller's ranks: by copies sold (1) or by clicks (2), over all time. */
    private Answer sellerRanks() {
        Map<String, String> sellers = new java.util.LinkedHashMap<>();
        for (Book b : store.books.values()) {
            if (b.physicalPrice > 0) {
                sellers.put(b.cpId, b.cpName);
            }
        }
        Xml x = new Xml().open("GetCpRankRsp").open("CpRankInfoList");
        for (Map.Entry<String, String> e : sellers.entrySet()) {
            x.open("CpRankInfo").open("CpInfo").el("cpId", e.getKey()).el("cpName", e.getValue()).close("CpInfo")
                    .open("RankTypeList").open("RankType").el("rankTypeId", "1").el("rankTypeName", "销量榜")
                    .close("RankType").open("RankType").el("rankTypeId", "2").el("rankTypeName", "点击榜")
                    .close("RankType").close("RankTypeList").open("RankStandardList").open("RankStandard")
                    .el("rankStandarId", "1").el("rankStandarName", "总榜").close("RankStandard")
                    .close("RankStandardList").close("CpRankInfo");
        }
        return new Answer(OK, x.close("CpRankInfoList").close("GetCpRankRsp").toString());
    }

    /** One seller's paper books, most sold first (rankType 1) or most clicked. */
    private Answer sellerRank(Request r) {
        List<Book> books = new ArrayList<>();
        for (Book b : store.books.values()) {
            if (b.physicalPrice > 0 && b.cpId.equals(r.get("cpId"))) {
                books.add(b);
            }
        }
        books.sort(Comparator.comparingInt((Book b) -> "1".equals(r.get("rankType")) ? boughtCopies(b) : b.clicks)
                .reversed());
        Xml x = new Xml().open("GetCpSpecifiedRankRsp").el("totalRecordCount", books.size()).open("RankContentList");
        for (Book b : page(r, books)) {
            x.open("RankContent").el("contentId", b.id).el("contentName", b.name)
                    .el("smallLogoUrl", imageUrl(r, "cover.png")).el("bigLogoUrl", imageUrl(r, "cover.png"))
                    .el("price", b.physicalPrice).el("catalogId", b.catalogId)
                    .el("catalogName", store.catalogs.get(b.catalogId).name).close("RankContent");
        }
        return new Answer(OK, x.close("RankContentList").close("GetCpSpecifiedRankRsp").toString());
    }

    /**
     * Paper books whose title or author holds the words, of one seller (cpID) or catalog (catID)
     * if asked, with the sellers and catalogs they come from.
     */
    private Answer physicalSearch(Request r) {
        String words = r.get("searchContent");
        List<Book> found = new ArrayList<>();
        Map<String, String> sellers = new java.util.LinkedHashMap<>();
        Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (Book b : matching(words == null ? "" : words.trim(), r.get("searchType"))) {
            if (b.physicalPrice > 0 && (r.get("cpID") == null || b.cpId.equals(r.get("cpID")))
                    && (r.get("catID") == null || b.catalogId.equals(r.get("catID")))) {
                found.add(b);
                sellers.put(b.cpId, b.cpName);
                counts.merge(b.catalogId, 1, Integer::sum);
            }
        }
        Xml x = new Xml().open("SearchContentRsp").el("totalRecordCount", found.size()).open("CpList");
        for (Map.Entry<String, String> e : sellers.entrySet()) {
            x.open("CpNode").el("cpID", e.getKey()).el("cpName", e.getValue()).close("CpNode");
        }
        x.close("CpList").open("CategoryCntList");
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            x.open("CategoryCnt").el("catID", e.getKey()).el("catName", store.catalogs.get(e.getKey()).name)
                    .el("cnt", e.getValue()).close("CategoryCnt");
        }
        x.close("CategoryCntList").open("ContentInfoList");
        for (Book b : page(r, found)) {
            x.open("ContentInfo").el("contentID", b.id).el("name", b.name).el("author", b.author)
                    .el("description", b.description).el("lowestPrice", b.physicalPrice).el("discount", "100")
                    .el("available", "1").el("price", b.physicalPrice).el("bigLogoUrl", imageUrl(r, "cover.png"))
                    .el("smallLogoUrl", imageUrl(r, "cover.png")).close("ContentInfo");
        }
        return new Answer(OK, x.close("ContentInfoList").close("SearchContentRsp").toString());
    }

    /** The books of one hot word (hotwordsId: its place in the list, from 1), paged. */
    private Answer hotwords(Request r) {
        int index = r.getInt("hotwordsId", 1) - 1;
        if (index < 0 || index >= store.hotwords.size()) {
            return new Answer(NOT_FOUND, null);
        }
        String word = store.hotwords.get(index);
        List<Book> found = matching(word, null);
        Xml x = new Xml().open("GetHotwordsInfoRsp").el("totalRecordCount", found.size()).el("hotwords", word)
                .el("description", word).open("ContentInfoList");
        for (Book b : page(r, found)) {
            x.open("ContentInfo").el("contentID", b.id).el("contentName", b.name).close("ContentInfo");
        }
        return new Answer(OK, x.close("ContentInfoList").close("GetHotwordsInfoRsp").toString());
    }

    /** Books whose title (kind 1), author (kind 2) or either (any other kind) holds the words. */
    private List<Book> matching(String words, String kind) {
        List<Book> found = new ArrayList<>();
        for (Book b : store.books.values()) {
            if (!words.isEmpty() && (!"2".equals(kind) && b.name.contains(words)
                    || !"1".equals(kind) && b.author.contains(words))) {
                found.add(b);
            }
        }
        return found;
    }

    private Answer hotSearch() {
        Xml x = new Xml().open("GetHotSearchInfoRsp").open("TopContent").open("ContentInfoList");
        List<String> authors = new ArrayList<>();
        for (Book b : topBooks(3)) {
            x.open("ContentInfo").el("contentID", b.id).el("contentName", b.name).close("ContentInfo");
        }
        for (Book b : store.books.values()) {
            if (!authors.contains(b.author)) {
                authors.add(b.author);
            }
        }
        x.close("ContentInfoList").close("TopContent").open("HotContentSearch").open("SearchContentList");
        for (String w : store.hotwords) {
            x.el("searchContent", w);
        }
        x.close("SearchContentList").close("HotContentSearch").open("HotAuthorSearch").open("SearchContentList");
        for (String a : authors) {
            x.el("searchContent", a);
        }
        return new Answer(OK, x.close("SearchContentList").close("HotAuthorSearch").close("GetHotSearchInfoRsp").toString());
    }

    private List<Book> topBooks(int n) {
        List<Book> books = new ArrayList<>(store.books.values());
        books.sort(Comparator.comparingInt((Book b) -> b.clicks).reversed());
        return books.subList(0, Math.min(n, books.size()));
    }

    // ---- comments, votes, marks ----

    private void comment(Xml x, Comment c, int order) {
        x.open("Comment").el("commentID", c.id).el("fromUser", c.userId).el("nickName", c.userName)
                .el("time", c.time).el("content", c.text).el("flowerValue", c.flowers).el("eggValue", c.eggs)
                .el("order", order).el("isTop", "0").el("isCream", "0").el("isReplyAllowed", "1").close("Comment");
    }

    private Answer comments(Request r) {
        Book b = book(r);
        if (b == null) {
            return new Answer(NOT_FOUND, null);
        }
        Xml x = new Xml().open("GetCommentRsp").el("totalRecordCount", b.comments.size()).open("CommentList");
        int order = Math.max(0, r.getInt("start", 1) - 1);
        for (Comment c : page(r, b.comments)) {
            comment(x, c, ++order);
        }
        return new Answer(OK, x.close("CommentList").close("GetCommentRsp").toString());
    }

    private Answer submitComment(Request r) {
        Book b = book(r);
        // a paper book's comment comes as "content"
        String text = r.get("comment") != null ? r.get("comment") : r.get("content");
        if (b == null || text == null || text.isEmpty()) {
            return new Answer(NOT_FOUND, null);
        }
        Comment c = store.addComment(b, r.user, text);
        // the app takes a posted comment as done on an answer with a body (BookAbstract, CommentIssue)
        return new Answer(OK, new Xml().open("SubmitCommentRsp").el("commentID", c.id).close("SubmitCommentRsp")
                .toString());
    }

    /** vote 1 is a flower, any other value an egg. */
    private Answer vote(Request r) {
        Book b = book(r);
        if (b == null) {
            return new Answer(NOT_FOUND, null);
        }
        if ("1".equals(r.get("vote"))) {
            b.flowers++;
        } else {
            b.eggs++;
        }
        return new Answer(OK, new Xml().open("SubmitVoteRsp").open("ContentInfo").el("contentID", b.id)
                .el("flowerValue", b.flowers).el("eggValue", b.eggs).close("ContentInfo").close("SubmitVoteRsp")
                .toString());
    }

    private Answer commentVote(Request r) {
        for (Book b : store.books.values()) {
            for (Comment c : b.comments) {
                if (c.id.equals(r.get("commentId"))) {
                    if ("1".equals(r.get("vote"))) {
                        c.flowers++;
                    } else {
                        c.eggs++;
                    }
                    return new Answer(OK, new Xml().open("SubmitCommentVoteRsp").open("Comment")
                            .el("commentID", c.id).el("flowerValue", c.flowers).el("eggValue", c.eggs)
                            .close("Comment").close("SubmitCommentVoteRsp").toString());
                }
            }
        }
        return new Answer(NOT_FOUND, null);
    }

    /** A user's mark replaces his earlier one; contentMark is the average. */
    private Answer mark(Request r) {
        Book b = book(r);
        int mark = r.getInt("mark", -1);
        if (b == null || mark < 0) {
            return new Answer(NOT_FOUND, null);
        }
        Integer old = r.user.marks.put(b.id, mark);
        if (old != null) {
            b.markSum -= old;
        } else {
            b.markCount++;
        }
        b.markSum += mark;
        return new Answer(OK, new Xml().open("MarkContentRsp").el("myMark", mark)
                .el("contentMark", b.markSum / b.markCount).el("markUsersCount", b.markCount)
                .close("MarkContentRsp").toString());
    }

    // ---- favourites, bookmarks, notes, messages ----

    private Answer favorites(Request r) {
        List<Book> books = new ArrayList<>();
        for (String id : r.user.favorites) {
            books.add(store.books.get(id));
        }
        Xml x = new Xml().open("GetFavoriteRsp").el("totalRecordCount", books.size()).open("ContentInfoList");
        for (Book b : page(r, books)) {
            Chapter last = b.chapters.get(b.chapters.size() - 1);
            x.open("ContentInfo").el("contentID", b.id).el("contentName", b.name).el("authorName", b.author)
                    .el("smallLogo", imageUrl(r, "cover.png")).el("isSerial", !b.finished).open("LastestChapter")
                    .el("chapterID", last.id).el("chapterName", last.name).close("LastestChapter").close("ContentInfo");
        }
        return new Answer(OK, x.close("ContentInfoList").close("GetFavoriteRsp").toString());
    }

    private Answer changeFavorites(Request r) {
        List<String> favorites = r.user.favorites;
        if (r.action.equals("deleteAllFavorite")) {
            favorites.clear();
            return new Answer(OK, null);
        }
        Book b = book(r);
        if (b == null) {
            return new Answer(NOT_FOUND, null);
        }
        favorites.remove(b.id);
        if (r.action.equals("addFavorite")) {
            favorites.add(0, b.id);
        }
        return new Answer(OK, null);
    }

    private Answer bookmarks(Request r) {
        Xml x = new Xml();
        if (r.action.equals("getNewBookmark")) {
            x.open("GetNewBookmarkRsp");
            bookmarkList(r, x, r.user, "GetSystemBookmarkRsp", "totalRecordCount");
            userBookmarks(r, x);
            x.close("GetNewBookmarkRsp");
        } else {
            bookmarkList(r, x, r.user, "GetSystemBookmarkRsp", "totalRecordCount");
        }
        return new Answer(OK, x.toString());
    }

    /** The bookmarks the user set himself, grouped by book (GetUserBookmarkRsp). */
    private void userBookmarks(Request r, Xml x) {
        List<String> books = new ArrayList<>();
        for (Bookmark m : r.user.bookmarks.values()) {
            if (!m.system && !books.contains(m.contentId)) {
                books.add(m.contentId);
            }
        }
        x.open("GetUserBookmarkRsp").el("totalRecordCount", books.size()).open("ContentInfoList");
        for (String id : books) {
            Book b = store.books.get(id);
            x.open("ContentInfo").el("contentID", b.id).el("contentName", b.name).el("contentType", b.contentType)
                    .el("isUpdate", "0").el("smallLogo", imageUrl(r, "cover.png")).el("bigLogo", imageUrl(r, "cover.png"))
                    .open("BookmarkList");
            for (Bookmark m : r.user.bookmarks.values()) {
                if (!m.system && m.contentId.equals(id)) {
                    x.open("Bookmark").el("bookmarkID", m.id).el("chapterID", m.chapterId)
                            .el("chapterName", chapterName(m.chapterId)).el("position", m.position).el("time", m.time)
                            .close("Bookmark");
                }
            }
            x.close("BookmarkList").close("ContentInfo");
        }
        x.close("ContentInfoList").close("GetUserBookmarkRsp");
    }

    /**
     * The user's reading records (system bookmarks); the sign-in answer leaves out the logos,
     * since the app's sign-in parser stops at any element it doesn't know there.
     */
    private void bookmarkList(Request r, Xml x, User user, String tag, String countTag) {
        List<Bookmark> marks = new ArrayList<>();
        for (Bookmark m : user.bookmarks.values()) {
            if (m.system) {
                marks.add(m);
            }
        }
        x.open(tag).el(countTag, marks.size()).open("ContentInfoList");
        for (Bookmark m : marks) {
            Book b = store.books.get(m.contentId);
            x.open("ContentInfo").el("contentID", b.id).el("contentName", b.name).el("bookmarkID", m.id)
                    .el("position", m.position).el("time", m.time).el("chapterID", m.chapterId)
                    .el("chapterName", chapterName(m.chapterId)).el("contentType", b.contentType);
            if (!r.action.equals("authenticate4")) {
                x.el("smallLogo", imageUrl(r, "cover.png")).el("bigLogo", imageUrl(r, "cover.png")).el("isUpdate", "0");
            }
            x.close("ContentInfo");
        }
        x.close("ContentInfoList").close(tag);
    }

    private Answer changeBookmarks(Request r) {
        Map<String, Bookmark> marks = r.user.bookmarks;
        switch (r.action) {
        case "deleteBookmark":
            return new Answer(marks.remove(r.get("bookmarkId")) != null ? OK : NOT_FOUND, null);
        case "deleteAllSystemBookmark":
        case "deleteAllUserBookmark":
            boolean system = r.action.equals("deleteAllSystemBookmark");
            marks.values().removeIf(m -> m.system == system);
            return new Answer(OK, null);
        case "deleteContentBookmark":
            marks.values().removeIf(m -> m.contentId.equals(r.get("contentId")));
            return new Answer(OK, null);
        case "batchAddSystemBookmark":
            if (r.body != null) {
                for (Element e : Store.children(Store.children(Store.children(r.body, "BatchAddSystemBookmarkReq").get(0),
                        "BookmarkList").get(0), "Bookmark")) {
                    addBookmark(r.user, true, text(e, "contentID"), text(e, "chapterID"), text(e, "position"));
                }
            }
            Xml x = new Xml();
            bookmarkList(r, x, r.user, "UploadBookmarkRsp", "totalBookMarkRecordCount");
            return new Answer(OK, x.toString());
        default:
            Bookmark m = addBookmark(r.user, r.action.equals("addSystemBookmark"), r.get("contentID"),
                    r.get("chapterID"), r.get("position"));
            return new Answer(m == null ? NOT_FOUND : OK, null);
        }
    }

    private static String text(Element e, String child) {
        List<Element> list = Store.children(e, child);
        return list.isEmpty() ? null : list.get(0).getTextContent().trim();
    }

    /** A system bookmark (the reading record) is one per book; user bookmarks add up. */
    private Bookmark addBookmark(User user, boolean system, String contentId, String chapterId, String position) {
        Chapter c = chapterId == null ? null : store.chapters.get(chapterId);
        if (c == null || !c.book.id.equals(contentId)) {
            return null;
        }
        if (system) {
            user.bookmarks.values().removeIf(m -> m.system && m.contentId.equals(contentId));
        }
        Bookmark m = new Bookmark();
        m.id = store.nextId();
        m.contentId = contentId;
        m.chapterId = chapterId;
        m.system = system;
        m.time = Store.now();
        try {
            m.position = Integer.parseInt(position);
        } catch (RuntimeException e) {
            m.position = 0;
        }
        user.bookmarks.put(m.id, m);
        return m;
    }

    private Answer notes(Request r) {
        List<Store.Note> notes = new ArrayList<>();
        for (Store.Note n : r.user.notes.values()) {
            if (r.get("contentId") == null || n.contentId.equals(r.get("contentId"))) {
                notes.add(n);
            }
        }
        Xml x = new Xml().open("GetUserNotesRsp").el("totalCount", notes.size());
        if (r.action.equals("getContentNotes")) {
            // one book's notes
            noteList(x, page(r, notes), null);
        } else {
            // all the user's notes, grouped by book
            x.open("ContentNoteInfoList");
            List<Store.Note> shown = page(r, notes);
            List<String> books = new ArrayList<>();
            for (Store.Note n : shown) {
                if (!books.contains(n.contentId)) {
                    books.add(n.contentId);
                }
            }
            for (String id : books) {
                x.open("ContentNoteInfo").el("contentId", id).el("contentName", store.books.get(id).name);
                noteList(x, shown, id);
                x.close("ContentNoteInfo");
            }
            x.close("ContentNoteInfoList");
        }
        return new Answer(OK, x.close("GetUserNotesRsp").toString());
    }

    /** The notes (of the book contentId, or all) as a NoteInfoList. */
    private static void noteList(Xml x, List<Store.Note> notes, String contentId) {
        x.open("NoteInfoList");
        for (Store.Note n : notes) {
            if (contentId == null || contentId.equals(n.contentId)) {
                x.open("NoteInfo").el("noteId", n.id).el("contentId", n.contentId).el("noteContent", n.text)
                        .close("NoteInfo");
            }
        }
        x.close("NoteInfoList");
    }

    private Answer changeNotes(Request r) {
        Map<String, Store.Note> notes = r.user.notes;
        switch (r.action) {
        case "addUserNotes":
            if (store.books.get(r.get("contentId")) == null) {
                return new Answer(NOT_FOUND, null);
            }
            Store.Note n = new Store.Note();
            n.id = store.nextId();
            n.contentId = r.get("contentId");
            n.text = r.get("noteContent");
            notes.put(n.id, n);
            return new Answer(OK, null);
        case "updateUserNote":
            Store.Note old = notes.get(r.get("noteId"));
            if (old == null) {
                return new Answer(NOT_FOUND, null);
            }
            old.text = r.get("noteContent");
            return new Answer(OK, null);
        default:
            // type 1 deletes all the user's notes, 2 all notes of the book, 3 the one note
            if ("1".equals(r.get("type"))) {
                notes.clear();
                return new Answer(OK, null);
            }
            if ("2".equals(r.get("type"))) {
                notes.values().removeIf(note -> note.contentId.equals(r.get("contentId")));
                return new Answer(OK, null);
            }
            return new Answer(notes.remove(r.get("noteId")) != null ? OK : NOT_FOUND, null);
        }
    }

    private Answer messages(Request r) {
        List<Store.Message> list = r.user.messages;
        Xml x = new Xml().open("GetMessageRsp").el("totalRecordCount", list.size()).el("unreadRecordCount", unread(r.user))
                .open("MessageList");
        for (Store.Message m : page(r, list)) {
            x.open("Message").el("messageID", m.id).el("messageType", m.type).el("isRead", m.read ? "1" : "0")
                    .el("fromUser", m.from).el("fromUserName", m.fromName).el("time", m.time).el("content", m.text)
                    .close("Message");
        }
        return new Answer(OK, x.close("MessageList").close("GetMessageRsp").toString());
    }

    /**
     * A book recommended to friends' numbers (msisdn, several split by , or ;): each account of
     * those numbers finds it among his messages, with the words sent.
     */
    private Answer recommend(Request r) {
        Book b = book(r);
        String numbers = r.get("msisdn");
        if (b == null || numbers == null || numbers.trim().isEmpty()) {
            return new Answer(NOT_FOUND, null);
        }
        String words = r.get("message") == null ? "" : r.get("message");
        for (String number : numbers.split("[,;]")) {
            for (User u : store.users.values()) {
                if (number.trim().equals(u.msisdn)) {
                    Store.Message m = new Store.Message();
                    m.id = store.nextId();
                    m.from = r.user.id;
                    m.fromName = r.user.nickName;
                    m.time = Store.now();
                    m.text = "推荐《" + b.name + "》 " + words;
                    u.messages.add(0, m);
                }
            }
        }
        return new Answer(OK, null);
    }

    private static int unread(User u) {
        int n = 0;
        for (Store.Message m : u.messages) {
            n += m.read ? 0 : 1;
        }
        return n;
    }

    private Answer changeMessages(Request r) {
        switch (r.action) {
        case "sendMessage":
            String to = r.get("msisdn") != null ? r.get("msisdn") : r.get("toUser");
            for (User u : store.users.values()) {
                if (u.msisdn != null && (u.msisdn.equals(to) || u.id.equals(to))) {
                    Store.Message m = new Store.Message();
                    m.id = store.nextId();
                    m.from = r.user.id;
                    m.fromName = r.user.nickName;
                    m.time = Store.now();
                    m.text = r.get("content");
                    u.messages.add(0, m);
                    return new Answer(OK, null);
                }
            }
            return new Answer(NOT_FOUND, null);
        case "deleteAllMessage":
            r.user.messages.clear();
            return new Answer(OK, null);
        default:
            String id = r.get("messageID");
            for (Iterator<Store.Message> it = r.user.messages.iterator(); it.hasNext();) {
                Store.Message m = it.next();
                if (m.id.equals(id)) {
                    if (r.action.equals("readMessage")) {
                        m.read = true;
                    } else {
                        it.remove();
                    }
                    return new Answer(OK, null);
                }
            }
            return new Answer(NOT_FOUND, null);
        }
    }

    // ---- paper books: cart and orders ----

    private Answer changeCart(Request r) {
        Map<String, Integer> cart = r.user.cart;
        if (r.action.equals("clearUserCart")) {
            cart.clear();
            return new Answer(OK, null);
        }
        Book b = book(r);
        if (b == null || b.physicalPrice == 0) {
            return new Answer(NOT_FOUND, null);
        }
        int count = r.getInt("count", r.getInt("contentCntDelta", 1));
        if (r.action.equals("deleteCartItem")) {
            cart.remove(b.id);
        } else if (r.action.equals("modifyCartInfo")) {
            cart.put(b.id, count);
        } else {
            cart.merge(b.id, count, Integer::sum);
        }
        if (cart.containsKey(b.id) && cart.get(b.id) <= 0) {
            cart.remove(b.id);
        }
        // the cart page's changes are answered with the new cart (type 2: the seller's part of it)
        return r.action.equals("addToCart") ? new Answer(OK, null) : cart(r);
    }

    /**
     * The cart by seller; getBookCartInfo (or a change of type 2) asks for one seller's part (cpId);
     * getBookCart4Guest sends the cart that the app keeps for a guest.
     */
    private Answer cart(Request r) {
        Map<String, Integer> cart = r.action.equals("getBookCart4Guest") ? server.paperBooks.counts(r) : r.user.cart;
        Xml x = new Xml().open("GetBookCartRsp").open("CardContentInfoList");
        List<String> cps = new ArrayList<>();
        for (String id : cart.keySet()) {
            String cp = store.books.get(id).cpId;
            if (!cps.contains(cp) && (!r.action.equals("getBookCartInfo") && !"2".equals(r.get("type")) || cp.equals(r.get("cpId")))) {
                cps.add(cp);
            }
        }
        for (String cp : cps) {
            int count = 0;
            int fee = 0;
            Xml items = new Xml();
            for (Map.Entry<String, Integer> e : cart.entrySet()) {
                Book b = store.books.get(e.getKey());
                if (b.cpId.equals(cp)) {
                    count += e.getValue();
                    fee += e.getValue() * b.physicalPrice;
                    items.open("CardContent").el("contentId", b.id).el("contentName", b.name)
                            .el("singlePrice", b.physicalPrice).el("count", e.getValue()).close("CardContent");
                }
            }
            Book first = null;
            for (Book b : store.books.values()) {
                if (b.cpId.equals(cp)) {
                    first = b;
                    break;
                }
            }
            x.open("CardContentInfo").el("cpId", cp).el("cpName", first.cpName).el("deliverFee", deliverFee(fee))
                    .el("feightDesc", deliverFee(fee) == 0 ? "免运费" : "满50元免运费").el("totalCnt", count).el("totalFee", fee).open("CardContentList");
            x.raw(items.toString()).close("CardContentList").close("CardContentInfo");
        }
        return new Answer(OK, x.close("CardContentInfoList").close("GetBookCartRsp").toString());
    }

    /** Free delivery from 5000 (fen) up, else 500. */
    private static int deliverFee(int fee) {
        return fee >= 5000 ? 0 : 500;
    }

    /**
     * The order screen's request, by type: 1 orders one book (contentId, one copy), 2 the user's
     * cart items of one seller (cpId), 3 sets the copies of a book (contentCntDelta) in the user's
     * order not yet submitted (orderId, status 2), 4 gives that order a new recipient. The order is
     * submitted by commitOrder (PaperBooks).
     */
    private Answer createOrder(Request r) {
        String type = r.get("type");
        Store.Order o = "3".equals(type) || "4".equals(type) ? r.user.orders.get(r.get("orderId")) : new Store.Order();
        if (o == null || !"2".equals(o.status) && o.status != null) {
            return new Answer(NOT_FOUND, null);
        }
        Book b = book(r);
        if ("1".equals(type) && b != null && b.physicalPrice > 0) {
            o.items.put(b.id, 1);
        } else if ("3".equals(type) && b != null) {
            // without a book (a cart's order submitted) the order stays as it is
            if (!o.items.containsKey(b.id)) {
                return new Answer(NOT_FOUND, null);
            }
            o.items.put(b.id, Math.max(1, r.getInt("contentCntDelta", 1)));
        } else if ("4".equals(type)) {
            o.recepter = recipient(r, o.cpId);
        }
        for (Iterator<Map.Entry<String, Integer>> it = r.user.cart.entrySet().iterator(); "2".equals(type) && it.hasNext();) {
            Map.Entry<String, Integer> e = it.next();
            if (store.books.get(e.getKey()).cpId.equals(r.get("cpId"))) {
                o.items.put(e.getKey(), e.getValue());
                it.remove();
            }
        }
        if (o.items.isEmpty()) {
            return new Answer(NOT_FOUND, null);
        }
        if (o.id == null) {
            Book first = store.books.get(o.items.keySet().iterator().next());
            // an order number of the day, not to be taken for a book's id
            o.id = Store.now().substring(0, 10).replace("-", "") + store.nextId();
            o.status = "2";
            o.created = Store.now();
            o.cpId = first.cpId;
            o.cpName = first.cpName;
            o.recepter = recipient(r, o.cpId);
            r.user.orders.put(o.id, o);
        }
        int fee = fee(o);
        o.deliverFee = deliverFee(fee);
        Xml x = new Xml().open("CreateOrderRsp").el("msisdn", r.user.msisdn).el("cpId", o.cpId)
                .el("cpName", o.cpName).el("orderId", o.id).el("status", o.status).el("needAfirm", server.paperBooks.needAfirm(o))
                .el("deliverFee", o.deliverFee).el("isNeedReceipt", "0").el("totalFee", fee + o.deliverFee);
        recepter(x, o.recepter);
        items(x, o);
        return new Answer(OK, x.close("CreateOrderRsp").toString());
    }

    /** The recipient of an order: the one the request names, else the user's default address (the first). */
    private Store.Address recipient(Request r, String cpId) {
        Store.Address a = address(r, cpId);
        return a != null || r.user.addresses.isEmpty() ? a : r.user.addresses.values().iterator().next();
    }

    private void items(Xml x, Store.Order o) {
        x.open("CardContentList");
        for (Map.Entry<String, Integer> e : o.items.entrySet()) {
            Book b = store.books.get(e.getKey());
            x.open("CardContent").el("contentId", b.id).el("contentName", b.name).el("singlePrice", b.physicalPrice)
                    .el("count", e.getValue()).close("CardContent");
        }
        x.close("CardContentList");
    }

    private void recepter(Xml x, Store.Address a) {
        if (a != null) {
            Map<String, String> names = store.regionNames;
            x.open("RecepterInfo").el("addressId", a.id).el("name", a.name).el("phone", a.phone)
                    .el("provinceId", a.provinceId).el("provinceName", names.get(a.provinceId))
                    .el("cityId", a.cityId).el("cityName", names.get(a.cityId)).el("areaId", a.areaId)
                    .el("areaName", names.get(a.areaId)).el("address", a.address).el("zipCode", a.zipCode)
                    .close("RecepterInfo");
        }
    }

    /**
     * The delivery regions, every province down to its areas; the asked province (provinceId) comes
     * first, and the asked city (cityId) first among its cities: the address form shows the first
     * province's cities and the first city's areas.
     */
    private Answer regions(Request r) {
        Xml x = new Xml().open("GetRecepterInfoRsp").open("ProvinceList");
        for (Element p : askedFirst(store.provinces, r.get("provinceId"))) {
            x.open("Province").el("provinceId", p.getAttribute("id")).el("provinceName", p.getAttribute("name"))
                    .open("CityList");
            for (Element c : askedFirst(Store.children(p, "city"), r.get("cityId"))) {
                x.open("City").el("cityId", c.getAttribute("id")).el("cityName", c.getAttribute("name"))
                        .open("AreaList");
                for (Element a : Store.children(c, "area")) {
                    x.open("Area").el("areaId", a.getAttribute("id")).el("areaName", a.getAttribute("name"))
                            .close("Area");
                }
                x.close("AreaList").close("City");
            }
            x.close("CityList").close("Province");
        }
        return new Answer(OK, x.close("ProvinceList").close("GetRecepterInfoRsp").toString());
    }

    private static List<Element> askedFirst(List<Element> regions, String id) {
        List<Element> sorted = new ArrayList<>(regions);
        sorted.sort(Comparator.comparing(e -> !e.getAttribute("id").equals(id)));
        return sorted;
    }

    /** The recipient of a request: a kept address (addrId) or the one given. */
    private Store.Address address(Request r, String cpId) {
        Store.Address kept = r.user.addresses.get(r.get("addrId"));
        if (kept != null) {
            return kept;
        }
        Store.Address a = new Store.Address();
        a.cpId = cpId;
        a.name = r.get("name");
        a.phone = r.get("phone");
        a.provinceId = r.get("provinceId");
        a.cityId = r.get("cityId");
        a.areaId = r.get("areaId");
        a.address = r.get("address");
        a.zipCode = r.get("zipCode");
        return a.name == null ? null : a;
    }

    private int fee(Store.Order o) {
        int fee = 0;
        for (Map.Entry<String, Integer> e : o.items.entrySet()) {
            fee += store.books.get(e.getKey()).physicalPrice * e.getValue();
        }
        return fee;
    }

    /** An order's details (getBookOrderInfo), or its confirmation before paying (confirmOrder). */
    private Answer orderInfo(Request r) {
        Store.Order o = r.user.orders.get(r.get("orderId"));
        if (o == null) {
            return new Answer(NOT_FOUND, null);
        }
        String tag = r.action.equals("confirmOrder") ? "ConfimOrderRsp" : "GetBookOrderInfoRsp";
        int fee = fee(o);
        Xml x = new Xml().open(tag).el("msisdn", r.user.msisdn).el("cpId", o.cpId).el("cpName", o.cpName)
                .el("orderId", o.id).el("cpOrderId", o.id).el("status", o.status).el("deliverFee", o.deliverFee)
                .el("feightDesc", o.deliverFee == 0 ? "免运费" : "满50元免运费").el("isNeedReceipt", "0")
                .el("totalFee", fee + o.deliverFee);
        recepter(x, o.recepter);
        items(x, o);
        return new Answer(OK, x.close(tag).toString());
    }

    private Answer changeAddresses(Request r) {
        Map<String, Store.Address> kept = r.user.addresses;
        switch (r.action) {
        case "addUserAddress":
            Store.Address a = address(r, r.get("cpId"));
            if (a == null) {
                return new Answer(NOT_FOUND, null);
            }
            a.id = store.nextId();
            kept.put(a.id, a);
            return new Answer(OK, new Xml().open("AddUserAddressRsp").el("addressId", a.id).close("AddUserAddressRsp")
                    .toString());
        case "modifyUserAddress":
            Map<String, String> values = parameters(r);
            Store.Address old = kept.get(values.get("addressId"));
            if (old == null) {
                return new Answer(NOT_FOUND, null);
            }
            old.name = values.getOrDefault("name", old.name);
            old.phone = values.getOrDefault("phone", old.phone);
            old.provinceId = values.getOrDefault("provinceId", old.provinceId);
            old.cityId = values.getOrDefault("cityId", old.cityId);
            old.areaId = values.getOrDefault("areaId", old.areaId);
            old.address = values.getOrDefault("address", old.address);
            old.zipCode = values.getOrDefault("zipCode", old.zipCode);
            return new Answer(OK, null);
        case "setDefaultUserAddress":
            // the default address comes first
            Store.Address first = kept.remove(r.get("addressId"));
            if (first == null) {
                return new Answer(NOT_FOUND, null);
            }
            Map<String, Store.Address> rest = new java.util.LinkedHashMap<>(kept);
            kept.clear();
            kept.put(first.id, first);
            kept.putAll(rest);
            return new Answer(OK, null);
        default:
            return new Answer(kept.remove(r.get("addressId")) != null ? OK : NOT_FOUND, null);
        }
    }

    /** The name/value pairs of a request's ParameterList. */
    private static Map<String, String> parameters(Request r) {
        Map<String, String> values = new java.util.LinkedHashMap<>();
        if (r.body != null) {
            for (Element p : elements(r.body.getElementsByTagName("Parameter"))) {
                values.put(text(p, "name"), text(p, "value"));
            }
        }
        return values;
    }

    /** Before ordering: a signed-in user, with his default address (the first) if he has one. */
    private Answer checkUserAuth(Request r) {
        if (ContentServer.GUEST.equals(r.user.id)) {
            return new Answer(LOGIN_NEEDED, null);
        }
        Xml x = new Xml().open("CheckUserAuthRsp");
        for (Store.Address a : r.user.addresses.values()) {
            recepter(x, a);
            break;
        }
        return new Answer(OK, x.close("CheckUserAuthRsp").toString());
    }

    private Answer addresses(Request r) {
        if (r.action.equals("getUserAddressInfo")) {
            Store.Address a = r.user.addresses.get(r.get("addressId"));
            if (a == null) {
                return new Answer(NOT_FOUND, null);
            }
            Xml x = new Xml().open("GetUserAddressRsp");
            recepter(x, a);
            return new Answer(OK, x.close("GetUserAddressRsp").toString());
        }
        Xml x = new Xml().open("GetUserAddressListRsp").el("totalRecordCount", r.user.addresses.size())
                .open("CpAddressInfoList").open("CpAddressInfo").el("cpId", r.get("cpId")).open("RecepterInfoList");
        for (Store.Address a : r.user.addresses.values()) {
            if (r.get("cpId") == null || a.cpId == null || a.cpId.equals(r.get("cpId"))) {
                recepter(x, a);
            }
        }
        return new Answer(OK, x.close("RecepterInfoList").close("CpAddressInfo").close("CpAddressInfoList")
                .close("GetUserAddressListRsp").toString());
    }

    /** A paper book's page (getPhysicalContentInfo) or its price (getBookPrice). */
    private Answer physicalInfo(Request r) {
        Book b = book(r);
        if (b == null || b.physicalPrice == 0) {
            return new Answer(NOT_FOUND, null);
        }
        Xml x = new Xml();
        if (r.action.equals("getBookPrice")) {
            x.open("GetBookPriceRsp").el("contentId", b.id).el("contentName", b.name).el("realPrice", b.physicalPrice)
                    .el("lowestPrice", b.physicalPrice).open("CpPriceList").open("CpPrice").el("cpId", b.cpId)
                    .el("cpName", b.cpName).el("cpPrice", b.physicalPrice).el("cpDiscount", "100").close("CpPrice")
                    .close("CpPriceList").close("GetBookPriceRsp");
            return new Answer(OK, x.toString());
        }
        x.open("GetPhysicalContentInfoRsp").open("ContentInfo").el("contentId", b.id).el("contentName", b.name)
                .el("authorName", b.author).el("description", b.description).el("shortRecommend", b.description)
                .el("longRecommend", b.description).el("bigLogo", imageUrl(r, "cover.png"))
                .el("smallLogo", imageUrl(r, "cover.png")).el("physicalChargeDesc", b.physicalPrice)
                .el("totalChapterCount", b.chapters.size())
                .el("contentMark", b.markCount == 0 ? 0 : b.markSum / b.markCount)
                .el("clickNum", b.clicks).el("lowestPrice", b.physicalPrice).el("discount", "100")
                .el("buyNum", boughtCopies(b)).close("ContentInfo").open("CpPriceList").open("CpPrice")
                .el("cpId", b.cpId).el("cpName", b.cpName).el("bookPrice", b.physicalPrice).el("cpDiscount", "100")
                .close("CpPrice").close("CpPriceList").close("GetPhysicalContentInfoRsp");
        return new Answer(OK, x.toString());
    }

    private int boughtCopies(Book b) {
        int n = 0;
        for (User u : store.users.values()) {
            for (Store.Order o : u.orders.values()) {
                n += o.items.getOrDefault(b.id, 0);
            }
        }
        return n;
    }

    /** Update reservations: the user is told when a serial book he follows gets new chapters. */
    private Answer changeUpdates(Request r) {
        Book b = book(r);
        if (b == null) {
            return new Answer(NOT_FOUND, null);
        }
        r.user.updates.remove(b.id);
        if (r.action.equals("bookUpdate")) {
            r.user.updates.add(b.id);
        }
        return new Answer(OK, new Xml().open("BookUpdateRsp").el("message", b.name).close("BookUpdateRsp").toString());
    }

    private Answer updates(Request r) {
        Xml x = new Xml().open("GetBookUpdateListRsp").el("totalRecordCount", r.user.updates.size())
                .open("ContentInfoList");
        for (String id : page(r, r.user.updates)) {
            Book b = store.books.get(id);
            x.open("ContentInfo").el("contentID", b.id).el("contentName", b.name).el("contentType", b.contentType)
                    .el("lastChapterID", b.chapters.get(b.chapters.size() - 1).id).close("ContentInfo");
        }
        return new Answer(OK, x.close("ContentInfoList").close("GetBookUpdateListRsp").toString());
    }

    /** The books the user has paid for (wholly or some chapters). */
    private Answer subscriptions(Request r) {
        List<Book> books = new ArrayList<>();
        for (Book b : store.books.values()) {
            boolean any = r.user.paid.contains(b.id);
            for (Chapter c : b.chapters) {
                any |= r.user.paid.contains(c.id);
            }
            if (any) {
                books.add(b);
            }
        }
        Xml list = new Xml().el("totalRecordCount", books.size()).open("ContentInfoList");
        for (Book b : page(r, books)) {
            Chapter last = b.chapters.get(b.chapters.size() - 1);
            list.open("ContentInfo").el("contentID", b.id).el("contentName", b.name).el("contentType", b.contentType)
                    .el("authorName", b.author).el("bigLogo", imageUrl(r, "cover.png"))
                    .el("smallLogo", imageUrl(r, "cover.png")).el("isSerial", !b.finished).open("LastestChapter")
                    .el("chapterID", last.id).el("chapterName", last.name).close("LastestChapter").close("ContentInfo");
        }
        list.close("ContentInfoList");
        if (r.action.equals("getSubscriptionList")) {
            return new Answer(OK, new Xml().open("GetSubscriptionListRsp").raw(list.toString())
                    .close("GetSubscriptionListRsp").toString());
        }
        return new Answer(OK, new Xml().open("GetNewSubscriptionListRsp").open("SubscriptionList").raw(list.toString())
                .close("SubscriptionList").raw(server.billing.brands(r)).close("GetNewSubscriptionListRsp").toString());
    }

    /** One sign-up a day earns a point. */
    private Answer signUp(Request r) {
        String today = Store.now().substring(0, 10);
        if (today.equals(r.user.signedUpOn)) {
            return new Answer(NOT_FOUND, null);
        }
        r.user.signedUpOn = today;
        r.user.score++;
        return new Answer(OK, null);
    }

    /** Orders grouped by status (1 unpaid, 3 paid). */
    private Answer orders(Request r) {
        Xml x = new Xml().open("GetBookOrderRsp").open("StatusOrdersList");
        for (String status : new String[] {"1", "3"}) {
            List<Store.Order> list = new ArrayList<>();
            for (Store.Order o : r.user.orders.values()) {
                if (o.status.equals(status)) {
                    list.add(o);
                }
            }
            x.open("StatusOrders").el("status", status).el("ordersNum", list.size()).open("OrderList");
            for (Store.Order o : list) {
                x.open("OrderInfo").el("cpId", o.cpId).el("cpName", o.cpName).el("orderId", o.id)
                        .el("cpOrderId", o.id).open("CardContentList");
                for (String id : o.items.keySet()) {
                    x.open("CardContent").el("contentId", id).el("contentName", store.books.get(id).name)
                            .close("CardContent");
                }
                x.close("CardContentList").close("OrderInfo");
            }
            x.close("OrderList").close("StatusOrders");
        }
        return new Answer(OK, x.close("StatusOrdersList").close("GetBookOrderRsp").toString());
    }

    // ---- serials, volumes, consumption, points, gifts ----

    /**
     * The issues of a serial (a magazine's issues share its id as authorId): getSerialInfo names
     * the serial (serialID), getSerialContentInfo lists the issues of the serial of one issue
     * (contentId), the newest marked isLastest.
     */
    private Answer serial(Request r) {
        Book one = book(r);
        String serialId = one != null ? one.authorId : r.get("serialID");
        List<Book> issues = new ArrayList<>();
        for (Book b : store.books.values()) {
            if (b.authorId.equals(serialId) && "3".equals(b.contentType)) {
                issues.add(b);
            }
        }
        if (issues.isEmpty()) {
            return new Answer(NOT_FOUND, null);
        }
        String tag = r.action.equals("getSerialInfo") ? "GetSerialInfoRsp" : "GetSerialContentInfoRsp";
        Xml x = new Xml().open(tag).el("totalRecordCount", issues.size());
        if (one == null) {
            x.open("SerialContent").el("serialName", issues.get(0).author)
                    .el("description", store.descriptions.get(serialId)).close("SerialContent");
        }
        x.open("ContentInfoList");
        for (Book b : page(r, issues)) {
            x.open("ContentInfo").el("contentID", b.id).el("contentName", b.name)
                    .el("isLastest", b == issues.get(issues.size() - 1) ? "true" : "false").close("ContentInfo");
        }
        return new Answer(OK, x.close("ContentInfoList").close(tag).toString());
    }

    /** A book's volumes; a volume reads once the user has bought it or its book, or the book is free. */
    private Answer fascicles(Request r) {
        Book b = book(r);
        if (b == null || b.fascicles.isEmpty()) {
            return new Answer(NOT_FOUND, null);
        }
        Xml x = new Xml().open("GetFascicleListRsp").el("totalRecordCount", b.fascicles.size()).open("FascicleList");
        for (String[] f : page(r, b.fascicles)) {
            boolean ordered = "0".equals(b.chargeMode) || r.user.paid.contains(b.id) || r.user.paid.contains(f[0]);
            x.open("FascicleInfo").el("fascicleID", f[0]).el("fascicleName", f[1]).el("productID", "p" + f[0])
                    .el("isOrdered", ordered ? "1" : "0").close("FascicleInfo");
        }
        return new Answer(OK, x.close("FascicleList").close("GetFascicleListRsp").toString());
    }

    /**
     * What the user has paid for (fen), newest first; category (type) 0 is all, else a
     * catalog's id.
     */
    private Answer consumeHistory(Request r) {
        String type = r.get("type");
        List<String[]> consumes = new ArrayList<>();
        int total = 0;
        for (Map.Entry<String, String> e : r.user.paidOn.entrySet()) {
            Chapter c = store.chapters.get(e.getKey());
            Book b = c != null ? c.book : bookOfPaid(e.getKey());
            if (b != null && (type == null || "0".equals(type) || b.catalogId.equals(type))) {
                String title = c != null ? b.name + " " + c.name : b.name;
                consumes.add(0, new String[] {"o" + e.getKey(), e.getValue(), title, String.valueOf(b.price)});
                total += b.price;
            }
        }
        Xml x = new Xml().open("GetConsumeHistoryListRsp").el("totalCount", consumes.size()).el("totalFee", total)
                .el("discountFee", 0).el("refundFee", 0).el("paidFee", total).open("CategoryList");
        x.open("Category").el("id", "0").el("name", "全部").close("Category");
        for (Store.Catalog c : store.catalogs.values()) {
            x.open("Category").el("id", c.id).el("name", c.name).close("Category");
        }
        x.close("CategoryList").open("ConsumeList");
        for (String[] c : page(r, consumes)) {
            x.open("Consume").el("orderId", c[0]).el("orderTime", c[1]).el("title", c[2]).el("price", c[3])
                    .el("discount", 0).close("Consume");
        }
        return new Answer(OK, x.close("ConsumeList").close("GetConsumeHistoryListRsp").toString());
    }

    /** The book of a paid book or volume id. */
    private Book bookOfPaid(String id) {
        for (Book b : store.books.values()) {
            for (String[] f : b.fascicles) {
                if (f[0].equals(id)) {
                    return b;
                }
            }
        }
        return store.books.get(id);
    }

    /**
     * Consumer points: one a point paid, for what was paid in the period (a "yyyy" or "yyyy-MM"
     * prefix of the time paid; "" for all, less what was exchanged).
     */
    private int consumerScore(User u, String period) {
        int points = 0;
        for (Map.Entry<String, String> e : u.paidOn.entrySet()) {
            Chapter c = store.chapters.get(e.getKey());
            Book b = c != null ? c.book : bookOfPaid(e.getKey());
            if (b != null && e.getValue().startsWith(period)) {
                points += b.price;
            }
        }
        return period.isEmpty() ? points - u.exchanged : points;
    }

    /** Spends target of the user's consumer points (ExchangeReq); refused when he has fewer. */
    private Answer exchange(Request r) {
        int target = r.getInt("target", 0);
        if (ContentServer.GUEST.equals(r.user.id)) {
            return new Answer(LOGIN_NEEDED, null);
        }
        if (target <= 0 || target > consumerScore(r.user, "")) {
            return new Answer(NOT_FOUND, null);
        }
        r.user.exchanged += target;
        return new Answer(OK, null);
    }

    /** The consumer points, and what was earned each year and month. */
    private Answer scores(Request r) {
        java.util.TreeSet<String> months = new java.util.TreeSet<>(java.util.Collections.reverseOrder());
        for (String time : r.user.paidOn.values()) {
            months.add(time.substring(0, 7));
        }
        Xml x = new Xml().open("GetScoresRsp").open("ConsumerScoreInfo")
                .el("consumerScore", consumerScore(r.user, "")).open("YearlyScoreInfoList");
        String year = null;
        for (String month : months) {
            if (!month.substring(0, 4).equals(year)) {
                if (year != null) {
                    x.close("MonthlyScoreList").close("YearlyScoreInfo");
                }
                year = month.substring(0, 4);
                x.open("YearlyScoreInfo").el("year", year).el("yearlyScore", consumerScore(r.user, year))
                        .open("MonthlyScoreList");
            }
            x.open("MonthlyScoreInfo").el("month", month).el("monthlyScore", consumerScore(r.user, month))
                    .close("MonthlyScoreInfo");
        }
        if (year != null) {
            x.close("MonthlyScoreList").close("YearlyScoreInfo");
        }
        return new Answer(OK, x.close("YearlyScoreInfoList").close("ConsumerScoreInfo").close("GetScoresRsp").toString());
    }

    /**
     * The books the user gave (PresentBooks) and received (AcceptBooks), each list paged by its
     * own start and count; a gift's time is its month and day ("MM-dd").
     */
    private Answer gifts(Request r) {
        Xml x = new Xml().open("GetPresentBookListRsp");
        for (boolean sent : new boolean[] {true, false}) {
            String tag = sent ? "Present" : "Accept";
            List<Store.Gift> list = new ArrayList<>();
            for (Store.Gift g : r.user.gifts) {
                if (g.sent == sent) {
                    list.add(g);
                }
            }
            Element req = r.body == null ? null : first(r.body, tag + "Books");
            int start = req == null || first(req, "start") == null ? 1 : Integer.parseInt(first(req, "start").getTextContent().trim());
            int count = req == null || first(req, "count") == null ? list.size() : Integer.parseInt(first(req, "count").getTextContent().trim());
            int from = Math.min(Math.max(0, start - 1), list.size());
            x.open("Get" + tag + "BooksRsp").el("totalRecordCount", list.size()).open(tag + "BookList");
            for (Store.Gift g : list.subList(from, Math.min(list.size(), from + count))) {
                x.open(tag + "BookInfo").el("contentId", g.contentId).el("contentName", store.books.get(g.contentId).name)
                        .el("time", g.time.substring(5, 10)).el("phone", g.phone).close(tag + "BookInfo");
            }
            x.close(tag + "BookList").close("Get" + tag + "BooksRsp");
        }
        return new Answer(OK, x.close("GetPresentBookListRsp").toString());
    }

    private static Element first(Element parent, String tag) {
        org.w3c.dom.NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
    }

    /** What giving a book costs, shown before the user gives it. */
    private Answer giftInfo(Request r) {
        Book b = book(r);
        if (b == null) {
            return new Answer(NOT_FOUND, null);
        }
        return new Answer(OK, new Xml().open("GetPresentBookInfoRsp").el("contentId", b.id)
                .el("description", "赠送《" + b.name + "》给好友，资费" + b.price + "点").close("GetPresentBookInfoRsp")
                .toString());
    }

    // ---- helpers ----

    /** The start (from 1) and count parameters of a paged list. */
    static <T> List<T> page(Request r, List<T> all) {
        int start = Math.max(1, r.getInt("start", 1));
        int count = r.getInt("count", all.size());
        if (count <= 0) {
            count = all.size();
        }
        int from = Math.min(start - 1, all.size());
        return all.subList(from, Math.min(all.size(), from + count));
    }

    private static void param(Xml x, String tag, String name, String value) {
        if (value != null) {
            x.open(tag).el("name", name).el("value", value).close(tag);
        }
    }

    private static String imageUrl(Request r, String name) {
        return "http://" + r.header("Host") + "/image/" + name;
    }

    /** A small XML writer. */
    static class Xml {
        private final StringBuilder sb = new StringBuilder();

        Xml open(String tag) {
            sb.append('<').append(tag).append('>');
            return this;
        }

        Xml close(String tag) {
            sb.append("</").append(tag).append('>');
            return this;
        }

        Xml el(String tag, Object value) {
            if (value != null) {
                open(tag);
                String s = value.toString();
                sb.append(s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
                close(tag);
            }
            return this;
        }

        Xml raw(String xml) {
            sb.append(xml);
            return this;
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }
}
