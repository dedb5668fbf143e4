/*
 * Serves fixed bodies over HTTP on a loopback port the system picks, so tests can give web sources
 * real URLs. The constructor binds and starts the server, and url builds addresses from the bound
 * port. serve registers a handler per path that records the request headers in seen, then sends
 * the whole body with 200 or, for a Range request, the asked slice with 206 and a Content-Range.
 * close stops the server.
 */
package com.dalnolin.webcastkit.webcast;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A web site on 127.0.0.1 for the web sources: fixed answers by path, "bytes=a-b" ranges. */
public class TestWeb implements AutoCloseable {
    private final HttpServer server;
    /** The request headers each path last saw. */
    public final Map<String, Headers> seen = new ConcurrentHashMap<>();

    public TestWeb() throws IOException {
        // Port 0 lets the system choose a free port, and url reads the real one back. A backlog of
        // 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public TestWeb serve(String path, String type, String body) {
        // The text is sent as UTF-8 bytes with a known length.
        return serve(path, type, body.getBytes(StandardCharsets.UTF_8), true);
    }

    /** sized false answers without a length (chunked). */
    public TestWeb serve(String path, String type, byte[] body, boolean sized) {
        // HttpServer matches contexts by path prefix, so this handler also takes longer paths that
        // no other context claims. Registering the same path twice throws.
        server.createContext(path, exchange -> {
            // Only the latest request per path is kept, because each request overwrites the entry.
            seen.put(path, exchange.getRequestHeaders());
            exchange.getResponseHeaders().set("Content-Type", type);
            String range = exchange.getRequestHeaders().getFirst("Range");
            // With no Range header the whole body goes out: a 10-byte body gives from 0 and to 9.
            int from = 0, to = body.length - 1, status = 200;
            if (range != null) {
                // The substring drops the "bytes=" prefix. "bytes=2-5" on a 10-byte body gives
                // from 2, to 5, four bytes sent and Content-Range "bytes 2-5/10".
                String[] ends = range.substring(6).split("-");
                from = Integer.parseInt(ends[0]);
                to = Integer.parseInt(ends[1]);
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            // A length of 0 makes HttpServer send the body chunked, which is how sized false
            // answers without a length.
            exchange.sendResponseHeaders(status, sized ? to - from + 1 : 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, to - from + 1);
            } catch (IOException ignored) {
                // a sniffing client hangs up after the headers
            }
        });
        // Returning this lets calls to serve be chained.
        return this;
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }
}
