// Part of the stand-in for the app's content server (not the real service): registration,
// verification codes, account checks, password reset, the sign-in token, feedback, and the weibo
// bindings and shares. Sign-in is a plain stand-in: the codes it would send by SMS are its own,
// kept per number (or per session), and no SMS is sent. Weibo, an outside service, is a plain
// stand-in too: its bind page, on this server, binds the platform at once.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;

import stubserver.ContentServer.Answer;
import stubserver.ContentServer.Request;
import stubserver.Portal.Xml;
import stubserver.Store.User;

class Accounts {

    /** The account name is taken. */
    static final String ACCOUNT_TAKEN = "7072";
    /** No account has this number. */
    static final String NOT_REGISTERED = "7073";
    /** The verification code doesn't match the one last shown. */
    static final String WRONG_CODE = "7110";
    /** The user has already bound this weibo platform. */
    static final String ALREADY_BOUND = "2051";
    /** Sharing to a weibo platform that the user hasn't bound. */
    static final String NOT_BOUND = "9006";

    /** Names of the weibo platforms, by the type the app sends. */
    private static final Map<String, String> PLATFORMS = Map.of("2", "新浪微博", "3", "腾讯微博", "4", "开心网",
            "5", "人人网");

    private final ContentServer server;
    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** The last code shown or sent, by session (tokenId) or number. */
    final Map<String, String> sent = new HashMap<>();
    /** The account that each client (session) registered last. */
    private final Map<String, String> registered = new HashMap<>();
    /** The sign-in token issued to each client (its IMSI hash). */
    private final Map<String, String> tokens = new HashMap<>();
    /** The verification code shown last (for tests: ContentServer.shownCode). */
    String lastShown;
    /** Feedback by user id: time and text each. */
    private final Map<String, List<String[]>> feedback = new HashMap<>();
    /** What each user shared: platform, content id and text each. */
    private final Map<String, List<String[]>> shares = new HashMap<>();

    Accounts(ContentServer server) {
        this.server = server;
        this.store = server.store;
    }

    Answer answer(Request r) throws Exception {
        switch (r.action) {
        case "getVerifications":
            return verification(r);
        case "register":
            return register(r);
        case "chkAccountInUse":
            return new Answer(account(r.get("accountName")) != null ? ACCOUNT_TAKEN : Portal.OK, null);
        case "resetPassword":
            return resetPassword(r);
        case "getToken":
            return token(r);
        case "getSMSVerifyCode":
            sent.put(r.get("msisdn"), digits(6));
            return new Answer(Portal.OK, null);
        case "feedback":
            feedback.computeIfAbsent(r.user.id, k -> new ArrayList<>())
                    .add(new String[] {Store.now(), r.get("content")});
            return new Answer(Portal.OK, null);
        default:
            return weibo(r);
        }
    }

    /**
     * Whose codes these are: the session (a header, or the cookie that a multipart request such
     * as getVerifications carries), else the number that the request names.
     */
    private static String client(Request r) {
        String token = r.header("tokenId");
        String cookie = r.header("Cookie");
        if (token == null && cookie != null && cookie.startsWith("tokenId=")) {
            token = cookie.substring("tokenId=".length());
        }
        return token != null ? token : r.header("x-cmread-msisdn");
    }

    /**
     * Whose security question a client sets: the signed-in user, or for a guest the account that
     * this client has just registered, which the request names (its number).
     */
    User questionOwner(Request r) {
        User u = account(r.header("x-cmread-msisdn"));
        return ContentServer.GUEST.equals(r.user.id) && u != null && u.id.equals(registered.get(client(r))) ? u : r.user;
    }

    private User account(String name) {
        for (User u : store.users.values()) {
            if (u.msisdn != null && u.msisdn.equals(name)) {
                return u;
            }
        }
        return null;
    }

    private String digits(int n) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < n; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    /**
     * A new four-digit code for this client, shown as an image (a file part after no XML). A
     * client without a session (its sign-in refused, which sets none) is handed one with it, as
     * the sign-in hands one out, so that its register request meets the code.
     */
    private Answer verification(Request r) throws IOException {
        String code = digits(4);
        Answer answer = new Answer(Portal.OK, null);
        if (client(r) == null) {
            answer.tokenId = server.openSession(store.user(ContentServer.GUEST));
        }
        sent.put(answer.tokenId != null ? answer.tokenId : client(r), code);
        lastShown = code;
        answer.fileUrl = "http://" + r.header("Host") + "/image/verify" + store.nextId() + ".png";
        answer.file = codeImage(code);
        return answer;
    }

    /** Segments a to g of each digit, as bits 0 to 6. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    /** Each segment's place and size (x, y, width, height) in a 15 by 31 digit. */
    private static final int[][] SEGMENT_RECTS = {{2, 0, 11, 3}, {12, 2, 3, 13}, {12, 16, 3, 13}, {2, 28, 11, 3},
            {0, 16, 3, 13}, {0, 2, 3, 13}, {2, 14, 11, 3}};

    /** The code drawn in seven-segment digits, dark on white, as PNG. */
    static byte[] codeImage(String code) throws IOException {
        BufferedImage image = new BufferedImage(8 + 20 * code.length(), 39, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            int bits = SEGMENTS[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits >> s & 1) != 0) {
                    int[] rect = SEGMENT_RECTS[s];
                    g.fillRect(6 + 20 * i + rect[0], 4 + rect[1], rect[2], rect[3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * A new account named by the number the request carries (the user name), with the password
     * sent as at sign-in, once the code last shown to this client is given back; the code is
     * then used up.
     */
    private Answer register(Request r) {
        String name = r.header("x-cmread-msisdn");
        String code = sent.get(client(r));
        if (code == null || !code.equals(r.get("verifyCode"))) {
            return new Answer(WRONG_CODE, null);
        }
        sent.remove(client(r));
        if (name == null || name.isEmpty()) {
            return new Answer(Portal.NOT_FOUND, null);
        }
        if (account(name) != null) {
            return new Answer(ACCOUNT_TAKEN, null);
        }
        User u = new User();
        u.id = store.nextId();
        u.msisdn = name;
        u.nickName = name;
        try {
            u.password = new String(cipher(r, Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(r.get("password"))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new Answer(Portal.NOT_FOUND, null);
        }
        store.users.put(u.id, u);
        registered.put(client(r), u.id);
        return new Answer(Portal.OK, new Xml().open("RegisterRsp").el("userID", u.id).close("RegisterRsp").toString());
    }

    /** A new six-digit password for the account of the number, sent to that number. */
    private Answer resetPassword(Request r) {
        String number = r.header("x-cmread-msisdn");
        User u = account(number);
        if (u == null) {
            return new Answer(NOT_REGISTERED, null);
        }
        u.password = digits(6);
        sent.put(number, u.password);
        return new Answer(Portal.OK, null);
    }

    /**
     * A sign-in token for the client (simsi), kept for it and sent encrypted as the app sends
     * its password (the app decrypts it with the same key).
     */
    private Answer token(Request r) throws Exception {
        String token = Long.toHexString(random.nextLong());
        tokens.put(r.get("simsi"), token);
        String encrypted = Base64.getEncoder().encodeToString(
                cipher(r, Cipher.ENCRYPT_MODE).doFinal(token.getBytes(StandardCharsets.UTF_8)));
        return new Answer(Portal.OK, new Xml().open("GetTokenRsp").el("token", encrypted).close("GetTokenRsp").toString());
    }

    /**
     * The app's cipher for passwords and tokens: AES under the MD5 of its version (the first
     * field of its Client-Agent header) and sign salt.
     */
    private Cipher cipher(Request r, int mode) throws Exception {
        String agent = r.header("Client-Agent");
        String version = agent == null || agent.indexOf('/') < 0 ? "" : agent.substring(0, agent.indexOf('/'));
        byte[] key = MessageDigest.getInstance("MD5").digest((version + store.signSalt).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    // ---- weibo ----

    /** The platforms the user has bound, as the user info lists them ("2;3"). */
    private static Set<String> bound(User u) {
        Set<String> types = new LinkedHashSet<>();
        String list = u.params.get("bindWeiboList");
        for (String t : list == null ? new String[0] : list.split(";")) {
            if (!t.isEmpty()) {
                types.add(t);
            }
        }
        return types;
    }

    private static void setBound(User u, Set<String> types) {
        u.params.put("bindWeiboList", String.join(";", types));
        u.params.put("bindSinawibo", types.contains("2") ? "1" : "0");
    }

    private Answer weibo(Request r) {
        if (ContentServer.GUEST.equals(r.user.id)) {
            return new Answer(Portal.LOGIN_NEEDED, null);
        }
        Set<String> types = bound(r.user);
        String type = r.get("type");
        switch (r.action) {
        case "bindWeibo":
            if (!PLATFORMS.containsKey(type)) {
                return new Answer(Portal.NOT_FOUND, null);
            }
            if (types.contains(type)) {
                return new Answer(ALREADY_BOUND, null);
            }
            String url = "http://" + r.header("Host") + "/weibo/bind?type=" + type + "&session=" + r.header("tokenId");
            return new Answer(Portal.OK, new Xml().open("BindWeiboResponse").el("tokenUrl", url)
                    .close("BindWeiboResponse").toString());
        case "unbindWeibo":
            if (!types.remove(type)) {
                return new Answer(Portal.NOT_FOUND, null);
            }
            setBound(r.user, types);
            return new Answer(Portal.OK, null);
        default:
            // shareContentWibo: the text goes to each platform of the list, all of them bound
            List<String> targets = new ArrayList<>();
            for (String t : String.valueOf(r.get("weiboList")).split("[;,]")) {
                if (PLATFORMS.containsKey(t)) {
                    targets.add(t);
                }
            }
            if (!types.containsAll(targets)) {
                return new Answer(NOT_BOUND, null);
            }
            for (String t : targets) {
                shares.computeIfAbsent(r.user.id, k -> new ArrayList<>())
                        .add(new String[] {t, r.get("contentID"), r.get("content")});
            }
            return new Answer(Portal.OK, null);
        }
    }

    /**
     * The weibo platform's bind page (/weibo/bind?type=T&session=S), as its outside service would
     * show it after the user agreed: it binds the platform for the user of the session.
     */
    void handleBindPage(HttpExchange ex) throws IOException {
        try {
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String text;
            int status = 200;
            synchronized (store) {
                User u = server.sessionUser(query.get("session"));
                String type = query.get("type");
                if (u == null || ContentServer.GUEST.equals(u.id) || !PLATFORMS.containsKey(type)) {
                    status = 403;
                    text = "请先登录";
                } else {
                    Set<String> types = bound(u);
                    types.add(type);
                    setBound(u, types);
                    text = u.nickName + " 已绑定" + PLATFORMS.get(type);
                }
            }
            sendPage(ex, status, text);
        } finally {
            ex.close();
        }
    }

    /** A plain HTML page holding one paragraph per line of the text. */
    static void sendPage(HttpExchange ex, int status, String text) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
        for (String line : text.split("\n")) {
            html.append("<p>").append(line.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
        }
        byte[] data = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
