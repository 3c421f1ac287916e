package com.renvilia.reader.midlayer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import stubserver.ContentServer;

/**
 * Test helper: talks to the content server stand-in the way CmHttpClient does (the request name
 * of the action type in the "Action" header, the session in "tokenId", the account in
 * "x-cmread-msisdn", a gzipped XML answer with its "result-code" header) and parses each
 * answer with the app's XmlParser.
 */
public class PortalClient {

    public final ContentServer server;
    public String resultCode;
    public byte[] body;
    private String tokenId;
    private String msisdn;

    public PortalClient(ContentServer server) {
        this.server = server;
    }

    /** Signs in as the app does with an account and password (authenticate4). */
    public ServerResponse login(String account, String password) throws IOException {
        return login(account, password, true);
    }

    public ServerResponse login(String account, String password, boolean catalogList) throws IOException {
        msisdn = account;
        CM_Utility.setLoginPassword(password);
        String xml = ApiRequestBuilder.getInstance().buildAuthenticate4Xml("hash", catalogList, true, "0", true,
                CM_Utility.buildMd5Token(), "1");
        return post(90, xml);
    }

    /** The number that a request names when nobody is signed in (password retrieval). */
    public void setAccount(String account) {
        msisdn = account;
    }

    /** The body that ApiRequestBuilder posts for a request that it builds from joined parts. */
    public static String body(String builder, String params) throws Exception {
        java.lang.reflect.Method m = ApiRequestBuilder.class.getDeclaredMethod(builder, String.class);
        m.setAccessible(true);
        return m.invoke(null, params).toString();
    }

    public ServerResponse get(int actionType, String url) throws IOException {
        return send(actionType, url, null);
    }

    public ServerResponse post(int actionType, String xml) throws IOException {
        return send(actionType, "/portalapi", xml);
    }

    /** A request posted to its own address (a newspaper's "/portalapi?action=..."). */
    public ServerResponse post(int actionType, String url, String xml) throws IOException {
        return send(actionType, url, xml);
    }

    private ServerResponse send(int actionType, String url, String xml) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.getHost() + "/cmread" + url)
                .openConnection();
        c.setRequestProperty("Action", CM_Utility.getRequestName(actionType));
        c.setRequestProperty("Client-Agent", CM_Utility.getAppVersion() + "/480*800/xxxxxxxx");
        if (tokenId != null) {
            c.setRequestProperty("tokenId", tokenId);
        }
        if (msisdn != null) {
            c.setRequestProperty("x-cmread-msisdn", msisdn);
        }
        if (xml != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
            }
        }
        resultCode = c.getHeaderField("result-code");
        if (c.getHeaderField("tokenId") != null) {
            tokenId = c.getHeaderField("tokenId");
        }
        // a multipart answer comes as it is, not gzipped: its parts are left to the caller
        boolean parts = String.valueOf(c.getContentType()).startsWith("multipart");
        try (InputStream in = c.getInputStream()) {
            byte[] raw = in.readAllBytes();
            body = raw.length == 0 || parts ? raw : new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
        }
        return body.length == 0 || parts ? null : new XmlParser().parse(new ByteArrayInputStream(body));
    }
}
