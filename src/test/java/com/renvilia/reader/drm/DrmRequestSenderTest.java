/*
 * Runs DrmRequestSender against an in-process JDK HTTP server on a free loopback port. setUp
 * points CM_Utility's test-mode download host at that port. tearDown leaves test mode, restores
 * the saved proxy type and stops the server. The handler records each request path and answers
 * with a fixed body and a result code header, which the test checks on the parsed response.
 */
package com.renvilia.reader.drm;

import static org.junit.Assert.assertEquals;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.request.model.DrmRequest;
import com.renvilia.reader.request.model.DrmResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrmRequestSenderTest {

    /**
     * Bound to port 0 in setUp, so the system picks a free port and parallel runs don't collide.
     */
    private HttpServer server;
    /**
     * The proxy type in force before the test, put back in tearDown so later tests see their own
     * setting.
     */
    private ProxyType proxyType;
    /**
     * Each request URI in arrival order, written by the server's handler thread.
     */
    private final List<String> paths = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().toString());
            byte[] body = "TICKET".getBytes("UTF-8");
            exchange.getResponseHeaders().add("result-code", "0");
            // The length given equals the body's byte count, so the client can read exactly that
            // many bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        proxyType = CM_Utility.getProxyType();
        CM_Utility.setProxyType(ProxyType.PROXY_WIFI);
        // In test mode CM_Utility uses the download host set on the next line, which carries the
        // server's port.
        CM_Utility.setTestMode(true);
        CM_Utility.setTestDownloadHost("127.0.0.1:" + server.getAddress().getPort());
        CM_Utility.resetDrmSender = true;
    }

    @After
    public void tearDown() {
        CM_Utility.setTestMode(false);
        CM_Utility.setProxyType(proxyType);
        server.stop(0);
    }

    @Test
    public void aTicketRequestReachesTheDownloadHostOnItsOwnPort() throws Exception {
        final DrmResponse[] answer = new DrmResponse[1];
        DrmRequest request = new DrmRequest(CM_Utility.getDownloadHost() + "/drmc/ticket",
                new String[] { "CID", "b1" }, response -> answer[0] = response);

        // The assertions follow directly, so the response callback has already run when
        // sendRequest returns.
        DrmRequestSender.getInstance().sendRequest(request);

        // Exactly one request arrived, and its URI holds only the path, so the host part went into
        // the connection.
        assertEquals(Arrays.asList("/drmc/ticket"), paths);
        assertEquals(1, answer[0].type);
        assertEquals("0", answer[0].resultCode);
        assertEquals("TICKET", new String(answer[0].data, "UTF-8"));
    }
}
