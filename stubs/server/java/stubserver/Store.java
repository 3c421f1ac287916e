// Stand-in for the app's content server (not the real service): the data set that the
// stand-in ContentServer answers from (stubserver/store.xml on the class path), and what the
// requests change, kept per user in memory.
package stubserver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Store {

    /** The catalog type of a monthly package, as the book page reads it. */
    static final String MONTHLY = "8";

    public static class Catalog {
        String id, name, type, channel;
        final List<Book> books = new ArrayList<>();
    }

    public static class Block {
        String id, name, type, catalogId;
        final List<Book> books = new ArrayList<>();
        /** The catalogs that a catalog list block lists. */
        final List<Catalog> catalogs = new ArrayList<>();
    }

    public static class Chapter {
        String id, name, text, image;
        boolean free;
        /** Length of a listening book's chapter audio, else 0. */
        int seconds;
        Book book;
        int index;
    }

    public static class Book {
        String id, name, author, authorId, description, catalogId, contentType, chargeMode, cpId, cpName;
        int price, physicalPrice, clicks;
        boolean finished;
        final List<Chapter> chapters = new ArrayList<>();
        /** Volumes sold one by one: id and name each. */
        final List<String[]> fascicles = new ArrayList<>();
        // what requests change
        int flowers, eggs, markSum, markCount;
        final List<Comment> comments = new ArrayList<>();
    }

    public static class User {
        String id, msisdn, password, nickName;
        int score;
        final List<String> favorites = new ArrayList<>();
        final Map<String, Bookmark> bookmarks = new LinkedHashMap<>();
        final Map<String, Note> notes = new LinkedHashMap<>();
        final List<Message> messages = new ArrayList<>();
        final Map<String, Integer> cart = new LinkedHashMap<>();
        final Map<String, Order> orders = new LinkedHashMap<>();
        final Set<String> paid = new HashSet<>();
        /** When each paid id was paid. */
        final Map<String, String> paidOn = new LinkedHashMap<>();
        final List<Gift> gifts = new ArrayList<>();
        final Map<String, Integer> marks = new LinkedHashMap<>();
        final List<String> updates = new ArrayList<>();
        final Map<String, Address> addresses = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        String signedUpOn, question, answer;
        /** Consumer points spent in exchanges. */
        int exchanged;
    }

    public static class Address {
        String id, cpId, name, phone, provinceId, cityId, areaId, address, zipCode;
    }

    /** A book given from one account to another (sent: this user gave it). */
    public static class Gift {
        String contentId, phone, time;
        boolean sent;
    }

    public static class Comment {
        String id, userId, userName, time, text;
        int flowers, eggs;
    }

    public static class Bookmark {
        String id, contentId, chapterId, time;
        int position;
        boolean system;
    }

    public static class Note {
        String id, contentId, text;
    }

    public static class Message {
        // type: the app's message type: 5 a reader's (also those sendMessage and recommend make), 1 the system's
        String id, type = "5", from, fromName, time, text;
        boolean read;
    }

    public static class Order {
        String id, status, cpId, cpName, created;
        Address recepter;
        final Map<String, Integer> items = new LinkedHashMap<>();
        int deliverFee;
    }

    final Map<String, Catalog> catalogs = new LinkedHashMap<>();
    final Map<String, Block> blocks = new LinkedHashMap<>();
    final Map<String, Book> books = new LinkedHashMap<>();
    final Map<String, Chapter> chapters = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<String> hotwords = new ArrayList<>();
    /** Delivery regions: province elements holding their cities and areas. */
    final List<Element> provinces;
    /** A region's name by its id. */
    final Map<String, String> regionNames = new LinkedHashMap<>();
    /** News items: id, name, time, text. */
    final List<String[]> news = new ArrayList<>();
    final Map<String, String> descriptions = new LinkedHashMap<>();
    /** Newspaper issues' comments (by issue id) and the texts each reader sent from the share page (by user id). */
    final Map<String, List<String[]>> paperComments = new LinkedHashMap<>(), paperShares = new LinkedHashMap<>();
    String clientVersion, updateUrl, updateMessage, signSalt, catalogTimestamp;
    /**
     * Whether the sign-in answer offers clientVersion to older clients, as the mustUpdate value it
     * sends ("true" a must, "false" a choice); empty: the sign-in offers nothing, only the
     * version check does (else every session start of an older client would prompt).
     */
    String signInUpdate;
    private int sequence = 1000;

    /** Reads the data set that ships beside the server (stubs/server/data/store.xml). */
    public static Store load() throws Exception {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/store.xml")) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            return new Store(root);
        }
    }

    private Store(Element root) {
        clientVersion = root.getAttribute("clientVersion");
        updateUrl = root.getAttribute("updateUrl");
        updateMessage = root.getAttribute("updateMessage");
        signInUpdate = root.getAttribute("signInUpdate");
        signSalt = root.getAttribute("signSalt");
        catalogTimestamp = root.getAttribute("catalogTimestamp");
        for (Element e : children(root, "catalog")) {
            Catalog c = new Catalog();
            c.id = e.getAttribute("id");
            c.name = e.getAttribute("name");
            c.type = e.getAttribute("type");
            c.channel = e.getAttribute("channel");
            catalogs.put(c.id, c);
            for (Element b : children(e, "book")) {
                Book book = book(b, c.id);
                c.books.add(book);
            }
        }
        // a catalog may also pick books of other catalogs (the free ones, a monthly package)
        for (Element e : children(root, "catalog")) {
            for (String id : e.getAttribute("books").split(" ")) {
                if (books.containsKey(id)) {
                    catalogs.get(e.getAttribute("id")).books.add(books.get(id));
                }
            }
        }
        for (Element e : children(root, "block")) {
            Block b = new Block();
            b.id = e.getAttribute("id");
            b.name = e.getAttribute("name");
            b.type = e.getAttribute("type");
            b.catalogId = e.getAttribute("catalog");
            for (String id : e.getAttribute("books").split(" ")) {
                if (books.containsKey(id)) {
                    b.books.add(books.get(id));
                }
            }
            for (String id : e.getAttribute("catalogs").split(" ")) {
                if (catalogs.containsKey(id)) {
                    b.catalogs.add(catalogs.get(id));
                }
            }
            blocks.put(b.id, b);
        }
        for (Element e : children(root, "user")) {
            User u = new User();
            u.id = e.getAttribute("id");
            u.msisdn = e.getAttribute("msisdn");
            u.password = e.getAttribute("password");
            u.nickName = e.getAttribute("nickName");
            u.question = e.hasAttribute("question") ? e.getAttribute("question") : null;
            u.answer = e.hasAttribute("answer") ? e.getAttribute("answer") : null;
            users.put(u.id, u);
        }
        for (Element e : children(root, "gift")) {
            User from = users.get(e.getAttribute("from"));
            User to = users.get(e.getAttribute("to"));
            from.gifts.add(gift(e, to.msisdn, true));
            to.gifts.add(gift(e, from.msisdn, false));
        }
        for (Element e : children(root, "message")) {
            Message m = new Message();
            m.id = e.getAttribute("id");
            m.type = e.getAttribute("type");
            m.from = e.getAttribute("from");
            m.fromName = users.get(m.from).nickName;
            m.time = e.getAttribute("time");
            m.text = e.getTextContent().trim();
            users.get(e.getAttribute("to")).messages.add(m);
        }
        for (Element e : children(root, "news")) {
            news.add(new String[] {e.getAttribute("id"), e.getAttribute("name"), e.getAttribute("time"),
                    e.getTextContent().trim()});
        }
        provinces = children(root, "province");
        NodeList regions = root.getElementsByTagName("*");
        for (int i = 0; i < regions.getLength(); i++) {
            Element e = (Element) regions.item(i);
            if (e.getTagName().matches("province|city|area")) {
                regionNames.put(e.getAttribute("id"), e.getAttribute("name"));
            }
        }
        for (Element e : children(root, "hotword")) {
            hotwords.add(e.getTextContent().trim());
        }
        for (Element e : children(root, "description")) {
            descriptions.put(e.getAttribute("key"), e.getTextContent().trim());
        }
        for (Element e : children(root, "comment")) {
            addComment(books.get(e.getAttribute("book")), users.get(e.getAttribute("user")), e.getTextContent().trim());
        }
    }

    private static Gift gift(Element e, String phone, boolean sent) {
        Gift g = new Gift();
        g.contentId = e.getAttribute("book");
        g.time = e.getAttribute("time");
        g.phone = phone;
        g.sent = sent;
        return g;
    }

    private Book book(Element e, String catalogId) {
        Book b = new Book();
        b.id = e.getAttribute("id");
        b.name = e.getAttribute("name");
        b.author = e.getAttribute("author");
        b.authorId = e.getAttribute("authorId");
        b.contentType = e.getAttribute("contentType");
        b.chargeMode = e.getAttribute("chargeMode");
        b.price = Integer.parseInt(e.getAttribute("price"));
        b.physicalPrice = Integer.parseInt(e.getAttribute("physicalPrice"));
        b.cpId = e.getAttribute("cpId");
        b.cpName = e.getAttribute("cpName");
        b.clicks = Integer.parseInt(e.getAttribute("clicks"));
        b.finished = Boolean.parseBoolean(e.getAttribute("finished"));
        b.description = children(e, "description").get(0).getTextContent().trim();
        b.catalogId = catalogId;
        for (Element fe : children(e, "fascicle")) {
            b.fascicles.add(new String[] {fe.getAttribute("id"), fe.getAttribute("name")});
        }
        for (Element ce : children(e, "chapter")) {
            Chapter c = new Chapter();
            c.id = ce.getAttribute("id");
            c.name = ce.getAttribute("name");
            c.free = Boolean.parseBoolean(ce.getAttribute("free"));
            c.image = ce.getAttribute("image");
            c.seconds = ce.hasAttribute("seconds") ? Integer.parseInt(ce.getAttribute("seconds")) : 0;
            c.text = ce.getTextContent().trim();
            c.book = b;
            c.index = b.chapters.size();
            b.chapters.add(c);
            chapters.put(c.id, c);
        }
        books.put(b.id, b);
        return b;
    }

    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && ((Element) nodes.item(i)).getTagName().equals(name)) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    synchronized String nextId() {
        return String.valueOf(++sequence);
    }

    synchronized User user(String id) {
        User u = users.get(id);
        if (u == null) {
            // a guest gets its own state under its id
            u = new User();
            u.id = id;
            u.nickName = id;
            users.put(id, u);
        }
        return u;
    }

    /** The account whose msisdn and password match, or null. */
    synchronized User login(String msisdn, String password) {
        for (User u : users.values()) {
            if (u.msisdn != null && u.msisdn.equals(msisdn) && u.password.equals(password)) {
                return u;
            }
        }
        return null;
    }

    synchronized Comment addComment(Book book, User user, String text) {
        Comment c = new Comment();
        c.id = nextId();
        c.userId = user.id;
        c.userName = user.nickName;
        c.time = now();
        c.text = text;
        book.comments.add(0, c);
        return c;
    }

    /**
     * A chapter reads when it is free, its book is free, the user has bought it or its book, or
     * he subscribes to the monthly package of its book.
     */
    synchronized boolean canRead(User user, Chapter c) {
        Catalog monthly = monthly(c.book);
        return c.free || "0".equals(c.book.chargeMode) || user.paid.contains(c.book.id) || user.paid.contains(c.id)
                || monthly != null && user.paid.contains(monthly.id);
    }

    /** The monthly package (包月, catalog type 8) that holds the book, or null. */
    Catalog monthly(Book book) {
        for (Catalog c : catalogs.values()) {
            if (MONTHLY.equals(c.type) && c.books.contains(book)) {
                return c;
            }
        }
        return null;
    }

    /**
     * A chapter's sound: that many seconds of quiet as a WAV file, 8 kHz, 16-bit stereo (4 bytes a
     * millisecond, the rate the app's player counts with).
     */
    static byte[] sound(int seconds) {
        int size = seconds * 32000;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 2).putInt(8000).putInt(32000).putShort((short) 4).putShort((short) 16)
                .put("data".getBytes()).putInt(size);
        return wav.array();
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
