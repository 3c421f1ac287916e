/*
 * Starts a local HTTP server whose handler answers every request with status 206 and a body sent
 * without a declared length, then checks that HttpEngine.getData returns exactly that body.
 */
package com.huawei.ireader.utils;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpEngineTest {

    /** A reply without a length (chunked) is read, not refused and asked for again. */
    @Test(timeout = 10000)
    public void readsAChunkedReply() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, so the URL below has to
        // read the port back from the bound address.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // A response length of 0 makes the server send the body chunked, with no
            // Content-Length header, which is the case under test.
            ex.sendResponseHeaders(206, 0);
            ex.getResponseBody().write("hello".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        http.start();
        try {
            byte[] data = HttpEngine.getData("http://127.0.0.1:" + http.getAddress().getPort() + "/book", 0, 10);
            assertEquals("hello", new String(data, StandardCharsets.UTF_8));
        } finally {
            http.stop(0);
        }
    }
}
