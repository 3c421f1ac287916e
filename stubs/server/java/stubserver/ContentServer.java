// Stand-in for the app's content server and download server (not the real service): a small
// HTTP server on 127.0.0.1 that answers the requests the app sends to /cmread/portalapi (the
// request name in the "Action" header), serves the content files and images, and refuses every
// request to the DRM licence service (/drmc/...). Answers come from stubserver/store.xml and the
// request's parameters; Portal builds them, with Accounts, PaperBooks and Billing, which also serve
// the weibo bind page (/weibo/) and the link pages (/link/), and PersonalLinks my space's pages (/space/); Newspapers serves the newspaper pages (/paper/)
// and the newspaper reader's comment and share pages.
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ContentServer {

    /** Guest id that the app uses before anyone signs in. */
    static final String GUEST = "00001";

    private final HttpServer http;
    final Store store;
    private final Portal portal;
    final Accounts accounts;
    final PaperBooks paperBooks;
    final Billing billing;
    final PersonalLinks personalLinks;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    /** One parsed request to the portal. */
    static class Request {
        String action;
        final Map<String, String> params = new HashMap<>();
        Element body;
        Store.User user;
        HttpExchange exchange;

        String get(String name) {
            return params.get(name.toLowerCase());
        }

        int getInt(String name, int dflt) {
            try {
                return Integer.parseInt(get(name));
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** An answer: the result-code header and the XML body (null for none). */
    static class Answer {
        final String code;
        final String xml;
        String tokenId;
        byte[] multipart;
        String fileUrl;
        byte[] file;
        String fileType = "image/png";

        Answer(String code, String xml) {
            this.code = code;
            this.xml = xml;
        }
    }

    private ContentServer(int port) throws Exception {
        store = Store.load();
        portal = new Portal(this);
        accounts = new Accounts(this);
        paperBooks = new PaperBooks(this);
        billing = new Billing(this);
        personalLinks = new PersonalLinks(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/cmread/portalapi", this::handlePortal);
        http.createContext("/comic/", new Comics(this)::handle);
        http.createContext("/download/", this::handleDownload);
        http.createContext("/image/", this::handleImage);
        http.createContext("/audio/", this::handleDownload);
        http.createContext(Magazines.PATH, ex -> Magazines.serve(this, ex));
        http.createContext("/drmc/", this::handleDrm);
        http.createContext("/weibo/", accounts::handleBindPage);
        http.createContext("/link/", billing::handleLinkPage);
        http.createContext(PersonalLinks.PAGES, personalLinks::servePage);
        http.createContext(Newspapers.PAGES, Newspapers::servePage);
        http.createContext(Newspapers.COMMENTS, ex -> Newspapers.serveReaderPage(this, ex));
        http.createContext(Newspapers.SHARE, ex -> Newspapers.serveReaderPage(this, ex));
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port (see getPort). */
    public static ContentServer start(int port) throws Exception {
        return new ContentServer(port);
    }

    public static void main(String[] args) throws Exception {
        ContentServer server = start(Integer.parseInt(args[0]));
        System.out.println("content server stand-in on 127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The host (with port) that the app's server settings take. */
    public String getHost() {
        return "127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /**
     * For tests only, never reached over HTTP: marks a book, one chapter or one volume (its id) as
     * paid by the account with this msisdn, as a completed payment would.
     */
    public void setPaid(String msisdn, String contentOrChapterId) {
        synchronized (store) {
            for (Store.User u : store.users.values()) {
                if (msisdn.equals(u.msisdn)) {
                    u.paid.add(contentOrChapterId);
                    u.paidOn.put(contentOrChapterId, Store.now());
                }
            }
        }
    }

    /**
     * For tests only, never reached over HTTP: what the data set's signInUpdate says, the sign-in
     * answer's offer of the newer version ("true" a must, "false" a choice, "" none).
     */
    public void setSignInUpdate(String mustUpdate) {
        synchronized (store) {
            store.signInUpdate = mustUpdate;
        }
    }

    /**
     * For tests only, never reached over HTTP: the last code (verification code or new password)
     * that the stand-in would have sent by SMS to this number, or shown to this session.
     */
    public String sentCode(String numberOrSession) {
        synchronized (store) {
            return accounts.sent.get(numberOrSession);
        }
    }

    /** For tests only, never reached over HTTP: the verification code that the stand-in showed last, as an image. */
    public String shownCode() {
        synchronized (store) {
            return accounts.lastShown;
        }
    }

    /** The user of a session (tokenId), or null. */
    Store.User sessionUser(String token) {
        String userId = token == null ? null : sessions.get(token);
        return userId == null ? null : store.user(userId);
    }

    String openSession(Store.User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        return token;
    }

    /** The account of a session (a guest for none). */
    Store.User user(String token) {
        String userId = token == null ? null : sessions.get(token);
        return store.user(userId == null ? GUEST : userId);
    }

    void closeSession(Request req) {
        String token = req.header("tokenId");
        if (token != null) {
            sessions.remove(token);
        }
    }

    private void handlePortal(HttpExchange ex) throws IOException {
        try {
            Request req = new Request();
            req.exchange = ex;
            req.action = ex.getRequestHeaders().getFirst("Action");
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        req.params.put(pair.substring(0, eq).toLowerCase(),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            if (req.get("action") != null) {
                req.action = req.get("action");
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0 && body[0] == '<') {
                req.body = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(body)).getDocumentElement();
                collectLeaves(req.body, req.params);
            }
            String token = ex.getRequestHeaders().getFirst("tokenId");
            String userId = token == null ? null : sessions.get(token);
            req.user = store.user(userId == null ? GUEST : userId);
            Answer answer;
            synchronized (store) {
                answer = portal.respond(req);
            }
            send(ex, answer);
        } catch (Exception e) {
            e.printStackTrace();
            ex.getResponseHeaders().set("result-code", "-1");
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Element name (lower case) to text, for every leaf; the first one of a name wins. */
    private static void collectLeaves(Element e, Map<String, String> params) {
        NodeList nodes = e.getChildNodes();
        boolean leaf = true;
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                leaf = false;
                collectLeaves((Element) nodes.item(i), params);
            }
        }
        if (leaf) {
            params.putIfAbsent(e.getTagName().toLowerCase(), e.getTextContent().trim());
        }
    }

    private void send(HttpExchange ex, Answer answer) throws IOException {
        ex.getResponseHeaders().set("result-code", answer.code);
        ex.getResponseHeaders().set("TimeStamp", String.valueOf(System.currentTimeMillis()));
        if (answer.tokenId != null) {
            ex.getResponseHeaders().set("tokenId", answer.tokenId);
            ex.getResponseHeaders().set("Set-Cookie", "tokenId=" + answer.tokenId);
        }
        byte[] data;
        if (answer.multipart != null) {
            // the app reads these parts straight from the stream, not gzipped
            ex.getResponseHeaders().set("Content-Type", "multipart/mixed; boundary=" + Portal.BOUNDARY);
            data = answer.multipart;
        } else {
            // the app gunzips every other answer
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(buf)) {
                if (answer.xml != null) {
                    gz.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>" + answer.xml + "</Response>")
                            .getBytes(StandardCharsets.UTF_8));
                }
            }
            ex.getResponseHeaders().set("Content-Type", "application/xml");
            data = buf.toByteArray();
        }
        ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /**
     * The download server: /download/{contentId}?session={tokenId} is the book's file (the
     * chapters that user may read, TextBooks; of a magazine's issue, its file: Magazines),
     * /audio/{chapterId}?session={tokenId} a listening book's chapter sound when that user may
     * hear it, and the data set's updateUrl the client's newer version (a small file); all served
     * in ranges as the app's download clients ask ("Range: bytes=a-b").
     */
    private void handleDownload(HttpExchange ex) throws IOException {
        try {
            boolean audio = ex.getRequestURI().getPath().startsWith("/audio/");
            String id = ex.getRequestURI().getPath().substring(audio ? 7 : 10);
            String query = ex.getRequestURI().getQuery();
            String userId = query != null && query.startsWith("session=") ? sessions.get(query.substring(8)) : null;
            byte[] data;
            boolean magazine = false;
            boolean client = ex.getRequestURI().getPath().equals(store.updateUrl);
            if (client) {
                data = ("reader client " + store.clientVersion + "\n").getBytes(StandardCharsets.UTF_8);
            } else synchronized (store) {
                Store.User user = store.user(userId == null ? GUEST : userId);
                Store.Book book = store.books.get(id);
                Store.Chapter chapter = store.chapters.get(id);
                if (audio ? chapter == null || chapter.seconds == 0 || !store.canRead(user, chapter) : book == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                magazine = !audio && Magazines.isMagazine(book);
                data = audio ? Store.sound(chapter.seconds)
                        : magazine ? Magazines.download(store, user, book) : TextBooks.download(store, user, book);
            }
            long start = 0;
            long end = data.length - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                String[] ends = range.substring(6).split("-");
                start = Math.min(Long.parseLong(ends[0]), data.length);
                if (ends.length > 1 && !ends[1].isEmpty()) {
                    end = Math.min(Long.parseLong(ends[1]), data.length - 1);
                }
            }
            int length = (int) Math.max(0, end - start + 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            ex.getResponseHeaders().set("Content-disposition",
                    "attachment; filename=" + id + (client ? "" : audio ? ".wav" : magazine ? ".vmag" : ".meb"));
            ex.getResponseHeaders().set("Content-Type", client ? "application/vnd.android.package-archive"
                    : audio ? "audio/x-wav" : "application/octet-stream");
            ex.sendResponseHeaders(range != null ? 206 : 200, length == 0 ? -1 : length);
            if (length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(data, (int) start, length);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** Covers and comic pages from the data set: /image/{name}. */
    private void handleImage(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/image/".length());
            byte[] data = image(name);
            if (data == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        } finally {
            ex.close();
        }
    }

    static byte[] image(String name) throws IOException {
        if (name.contains("/") || name.contains("..")) {
            return null;
        }
        try (InputStream in = ContentServer.class.getResourceAsStream("/stubserver/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /**
     * The DRM licence service (tickets, registration codes): this stand-in always refuses and
     * never issues a key.
     */
    private void handleDrm(HttpExchange ex) throws IOException {
        try {
            ex.getRequestBody().readAllBytes();
            ex.getResponseHeaders().set("result-code", "9001");
            ex.sendResponseHeaders(403, -1);
        } finally {
            ex.close();
        }
    }
}
