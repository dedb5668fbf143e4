package com.dalnolin.webcastkit.webcast;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;

/** The TV in the tests: a browser's GETs and the receiver page's WebSocket, on 127.0.0.1. */
public class TestTv implements WebSocket.Listener {
    /**
     * The same client makes the GETs and builds the WebSocket.
     */
    private final HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();
    /**
     * Holds a message's fragments across onText calls until the last one arrives.
     */
    private final StringBuilder part = new StringBuilder();
    /** Completes when the phone ends the WebSocket. */
    public final CompletableFuture<Void> closed = new CompletableFuture<>();
    private WebSocket socket;

    /** The phone's Wi-Fi address becomes 127.0.0.1, so cast URLs point at this machine. */
    public static void wifiOn(Context context) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        // The Wi-Fi manager's shadow now returns this info, so the phone's address reads
        // 127.0.0.1.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    public HttpResponse<byte[]> get(String url, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10));
        // Headers come as name, value pairs, e.g. "Range", "bytes=2-5";
        // HttpRequest.Builder.headers needs an even count.
        if (headers.length > 0) request.headers(headers);
        return http.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    public TestTv connect(String address) throws Exception {
        // Waits up to 10 s for the handshake; a timeout fails the test with an exception.
        socket = http.newWebSocketBuilder().buildAsync(URI.create("ws://" + address + "/"), this).get(10, SECONDS);
        return this;
    }

    public void send(String json) {
        // join blocks until the frame is sent, so the phone's reply can only come after it.
        socket.sendText(json, true).join();
    }

    /** The next signal from the phone; fails after 10 s without one. */
    public JSONObject next() throws InterruptedException {
        JSONObject frame = frames.poll(10, SECONDS);
        assertNotNull("no signal reached the TV", frame);
        return frame;
    }

    /** True when no signal arrives within the given time. */
    public boolean quiet(long ms) throws InterruptedException {
        return frames.poll(ms, java.util.concurrent.TimeUnit.MILLISECONDS) == null;
    }

    public void close() {
        // abort drops the connection without a close handshake; socket is null when connect never
        // ran.
        if (socket != null) socket.abort();
    }

    @Override
    public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
        closed.complete(null);
        return null;
    }

    @Override
    public void onError(WebSocket webSocket, Throwable error) {
        closed.complete(null);
    }

    @Override
    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
        part.append(data);
        if (last) {
            try {
                // A message that is not JSON becomes an AssertionError thrown from the listener.
                frames.add(new JSONObject(part.toString()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Cleared so the next message starts empty.
            part.setLength(0);
        }
        // The java.net.http WebSocket delivers further messages only after request, so each call
        // asks for one more.
        webSocket.request(1);
        return null;
    }
}
