/*
 * Drives a real CastService bound through Robolectric, with Wi-Fi faked to 127.0.0.1. A TestTv is
 * connected to the service's signal port, and a Recorder turns listener callbacks into strings in
 * the events queue. Tests either call the service and read the JSON frames the TV receives, or
 * send TV frames and wait for the matching event with expect. expect also enters the service lock,
 * so messages posted after the callback are in place before the main looper is advanced. HTTP
 * tests fetch cast URLs from DataTask, backed by TestWeb, a raw ServerSocket or a temporary file.
 */
package com.dalnolin.webcastkit.webcast;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.dalnolin.webcastkit.webcast.CastService.PlayMode;
import com.dalnolin.webcastkit.webcast.CastService.PlayState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

/** CastService with its DataTask and SignalTask on 127.0.0.1 and a WebSocket client as the TV. */
@RunWith(RobolectricTestRunner.class)
public class CastServiceTest {
    /**
     * Robolectric reads this property on bind; setting it true makes bindService create the real
     * CastService.
     */
    private static final String REAL_SERVICES = "robolectric.bindRealServices";
    private static final String HLS = "application/x-mpegurl";
    /**
     * Frames as the TV sends them: command 1 play, 2 pause, 12 end, all with type 1, the type the
     * service gives video/mp4 items.
     */
    private static final String PLAY = "{\"command\":1,\"type\":1}", PAUSE = "{\"command\":2,\"type\":1}";
    private static final String END = "{\"command\":12,\"type\":1}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The listener is called from the service's threads, so a blocking queue lets tests wait with
     * a timeout.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final TestTv tv = new TestTv();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Runs per test instance before setUp; the returned old value is restored in tearDown.
     */
    private final String realServices = System.setProperty(REAL_SERVICES, "true");
    private CastService service;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Robolectric calls this only when the main looper runs, which is why setUp idles
            // before using service.
            service = ((CastService.CastBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Before
    public void setUp() throws Exception {
        TestTv.wifiOn(app);
        app.bindService(new Intent(app, CastService.class), connection, Context.BIND_AUTO_CREATE);
        // Without this idle, service would still be null on the next line.
        shadowOf(getMainLooper()).idle();
        service.setCastListener(new Recorder());
        tv.connect("127.0.0.1:" + service.getSignalPort());
    }

    @After
    public void tearDown() {
        // The TV socket is aborted before the unbind; idling then lets the service be destroyed.
        tv.close();
        app.unbindService(connection);
        shadowOf(getMainLooper()).idle();
        if (realServices == null) System.clearProperty(REAL_SERVICES);
        else System.setProperty(REAL_SERVICES, realServices);
    }

    /** Web sources, HLS through DataTask, move, remove, subtitle, rotation and sniffing. */
    @Test
    public void webSourcesReachTheTv() throws Exception {
        byte[] segment = "0123456789".getBytes(UTF_8);
        Map<String, String> headers = Map.of("X-Token", "t1");
        try (TestWeb web = new TestWeb()) {
            web.serve("/hls/index.m3u8", HLS, "#EXTM3U\n#EXTINF:4,\nseg0.ts\n#EXT-X-ENDLIST\n")
                    .serve("/hls/seg0.ts", "video/mp2t", segment, true)
                    .serve("/clip.mp4", "video/mp4", segment, true);
            // setWebSource starts the list with Show; a second add of the same Clip leaves two
            // titles.
            service.setWebSource("Show", web.url("/hls/index.m3u8"), HLS, headers);
            service.addWebSource("Clip", web.url("/clip.mp4"), "video/mp4", headers);
            service.addWebSource("Clip", web.url("/clip.mp4"), "video/mp4", headers); // listed already
            assertEquals("Show Clip", titles());

            service.load(0);
            JSONObject load = tv.next();
            // Command 9 is the load frame, carrying title and url.
            assertEquals(9, load.getInt("command"));
            assertEquals("Show", load.getString("title"));
            String data = "http://127.0.0.1:" + service.getDataPort() + "/";
            String playlist = load.getString("url");
            // The HLS source is not sent as is: its URL points at DataTask on the data port and
            // ends in .m3u8, the rewritten playlist.
            assertTrue(playlist, playlist.startsWith(data) && playlist.endsWith(".m3u8"));
            // the TV plays the rewritten playlist; DataTask proxies its segment with the source's headers
            String[] lines = new String(tv.get(playlist).body(), UTF_8).split("\n");
            assertEquals("#EXTM3U", lines[0]);
            // lines[2] is the segment line, after #EXTM3U and #EXTINF.
            assertTrue(lines[2], lines[2].startsWith(data) && lines[2].endsWith(".ts"));
            assertArrayEquals(segment, tv.get(lines[2]).body());
            assertEquals("t1", web.seen.get("/hls/seg0.ts").getFirst("X-Token"));
            HttpResponse<byte[]> part = tv.get(lines[2], "Range", "bytes=2-5");
            assertEquals(206, part.statusCode());
            // Ranges are inclusive: bytes 2 to 5 of "0123456789" are "2345".
            assertEquals("2345", new String(part.body(), UTF_8));

            service.moveMediaSource(1, 0); // Clip first
            service.load(0);
            JSONObject clip = tv.next();
            assertEquals("Clip", clip.getString("title"));
            assertEquals(1, clip.getInt("type"));
            // After the move, the list is Clip, Show; removing index 0 leaves Show current, so its
            // load frame carries the same playlist URL.
            service.removeMediaSource(0); // removing the current item loads the next
            assertEquals(playlist, tv.next().getString("url"));

            service.subtitle(Uri.parse(web.url("/sub.vtt")));
            JSONObject subtitle = tv.next();
            // Subtitle and rotation both go out as command 8 frames that repeat the current URL.
            assertEquals(8, subtitle.getInt("command"));
            assertEquals(playlist, subtitle.getString("url"));
            assertEquals(web.url("/sub.vtt"), subtitle.getJSONObject("subtitle").getString("url"));
            // The label is the subtitle URL's last path segment.
            assertEquals("sub.vtt", subtitle.getJSONObject("subtitle").getString("label"));
            service.rotation(90);
            JSONObject rotation = tv.next();
            assertEquals(8, rotation.getInt("command"));
            assertEquals(90, rotation.getInt("orientation"));
            assertEquals(playlist, rotation.getString("url"));

            BlockingQueue<String> sniffed = new LinkedBlockingQueue<>();
            // The callback may run on another thread, so it reports through a queue.
            service.sniffWebSource(web.url("/clip.mp4"), headers, (url, mime) -> sniffed.add(url + " " + mime));
            assertEquals(web.url("/clip.mp4") + " video/mp4", sniffed.poll(10, SECONDS));

            // a web source sent without a length goes on chunked, with no Content-Length
            web.serve("/live.mp4", "video/mp4", segment, false);
            service.addWebSource("Live", web.url("/live.mp4"), "video/mp4", headers);
            // The last index is the Live source just added.
            HttpResponse<byte[]> live = tv.get(service.getMediaItemsCastUrl(service.getMediaList().size() - 1));
            assertEquals(200, live.statusCode());
            assertArrayEquals(segment, live.body());
            // No Content-Length header, with the whole body received, means the response was
            // chunked.
            assertEquals(List.of(), live.headers().allValues("Content-Length"));
        }
    }

    /** A range of a web source: DataTask asks the length on a connection that it then closes. */
    @Test
    public void dataTaskClosesItsLengthRequest() throws Exception {
        byte[] body = "0123456789".getBytes(UTF_8);
        BlockingQueue<Boolean> closed = new LinkedBlockingQueue<>();
        // Backlog 50, loopback only, on a free port.
        try (ServerSocket web = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The accept loop ends when closing the ServerSocket makes accept throw.
            new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = web.accept();
                        // Each connection gets its own thread, so a first connection held open
                        // does not block the next one.
                        new Thread(() -> answer(socket, body, closed)).start();
                    }
                } catch (IOException stopped) {
                    // the test is over
                }
            }).start();
            service.addWebSource("Clip", "http://127.0.0.1:" + web.getLocalPort() + "/clip.mp4", "video/mp4", Map.of());
            // bytes=0- makes DataTask ask the length first, yet the body must still be the whole
            // file.
            assertArrayEquals(body, tv.get(service.getMediaItemsCastUrl(0), "Range", "bytes=0-").body());
            // poll returns null after 5 s, which also fails the comparison with true.
            assertEquals("the first connection, the length's, is closed or used again", true, closed.poll(5, SECONDS));
        }
    }

    /**
     * Answers each request on the connection with the whole body and its length. After the first
     * answer it reports whether the client closed or reset the connection or sent another request
     * on it (true), or left it open and idle for 3 s (false).
     */
    private static void answer(Socket socket, byte[] body, BlockingQueue<Boolean> closed) {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
            // The 3 s read timeout is what tells a connection left open and idle from a closed
            // one.
            socket.setSoTimeout(3000);
            socket.setTcpNoDelay(true);
            boolean told = false;
            // told becomes true after the first answer, so closed receives at most one value per
            // connection.
            for (String request = in.readLine(); request != null; told = true) {
                while (!in.readLine().isEmpty()) {
                    // the request's headers
                }
                // one write, so the body is there as soon as the head is
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: "
                        + body.length + "\r\n\r\n" + new String(body, UTF_8)).getBytes(UTF_8));
                try {
                    // Waits for a second request on the same connection.
                    request = in.readLine();
                } catch (SocketTimeoutException open) {
                    // Only a timeout after the first answer reports false; later timeouts just end
                    // the thread.
                    if (!told) closed.add(false);
                    return;
                } catch (IOException reset) {
                    // A reset counts as closed, like a clean end of stream.
                    request = null;
                }
                // Reached after a second request, a clean close or a reset; each of these reports
                // true.
                if (!told) closed.add(true);
            }
        } catch (IOException ignored) {
            // the client reset the connection
        }
    }

    /** END plays what the play mode says; an image ends by itself after 5 s outside ONCE. */
    @Test
    public void endFollowsThePlayMode() throws Exception {
        // The sources name port 9 only inside load frames; this test never fetches them.
        addSources("a", "b", "c");
        // b is index 1; the first END is under the default play mode, which only reports FINISHED
        // here.
        service.load(1);
        tv.next();
        tv.send(END);
        expect("state FINISHED");

        service.setPlayMode(PlayMode.ORDER);
        // PLAY from the TV returns the state to PLAYING before the next END.
        tv.send(PLAY);
        expect("state PLAYING");
        tv.send(END);
        // ORDER loads the following item, c at index 2; the END after c, the last item, finishes.
        assertEquals("c", tv.next().getString("title"));
        expect("transition 2");
        tv.send(END);
        expect("state FINISHED");

        service.setPlayMode(PlayMode.REPEAT_ALL);
        // REPEAT_ALL wraps from c back to a at index 0.
        tv.send(END);
        assertEquals("a", tv.next().getString("title"));
        expect("transition 0");

        service.setPlayMode(PlayMode.REPEAT_ONCE);
        tv.send(END);
        JSONObject again = tv.next();
        // REPEAT_ONCE replays a with a command 1 play frame, not a load.
        assertEquals(1, again.getInt("command"));
        assertEquals("a", again.getString("title"));

        service.setPlayMode(PlayMode.SHUFFLE);
        tv.send(END);
        String title = tv.next().getString("title");
        String index = events.poll(10, SECONDS);
        // substring(11) strips "transition " (10 letters and a space), leaving the index the
        // shuffle chose.
        assertEquals(title, service.getMediaList().get(Integer.parseInt(index.substring(11))).getTitle());

        // The image becomes index 3.
        service.addWebSource("p", "http://127.0.0.1:9/p.jpg", "image/jpeg", Map.of());
        service.setPlayMode(PlayMode.REPEAT_ALL);
        service.load(3);
        tv.next();
        tv.send(PAUSE);
        expect("state PAUSED");
        // A load reply with status 200 for type 3, the image, sets PLAYING; 5 s of looper time
        // then ends it.
        tv.send("{\"command\":9,\"type\":3,\"status\":200}");
        expect("state PLAYING");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The first frame is the duration request (command 10) that follows PLAYING, then the load
        // of a.
        assertEquals(10, tv.next().getInt("command"));
        assertEquals("a", tv.next().getString("title"));
        expect("transition 0");
    }

    /** Moves clamp the target index; a removal loads the next item and the current index follows. */
    @Test
    public void removeAndMoveKeepTheCurrentItem() throws Exception {
        addSources("a", "b", "c", "d");
        // Moving index 3 to 1: a b c d becomes a d b c.
        service.moveMediaSource(3, 1);
        assertEquals("a d b c", titles());
        // Target 9 is clamped to the last index 3: d b c a.
        service.moveMediaSource(0, 9);
        assertEquals("d b c a", titles());
        // Target -1 is clamped to 0, so c at index 2 moves to the front: c d b a.
        service.moveMediaSource(2, -1);
        assertEquals("c d b a", titles());

        service.load(1);
        tv.next();
        // d is current at index 1; removing it loads b, which slides into index 1.
        service.removeMediaSource(1);
        assertEquals("b", tv.next().getString("title"));
        assertEquals("c b a", titles());
        // pause sends a frame that carries the current title, showing which item is current.
        service.pause();
        assertEquals("b", tv.next().getString("title"));

        // Removing a at index 2 is followed by a load of c, and the pause frame then shows c
        // current.
        service.removeMediaSource(2);
        assertEquals("c", tv.next().getString("title"));
        assertEquals("c b", titles());
        service.pause();
        assertEquals("c", tv.next().getString("title"));
    }

    /** LOAD status, the duration request, seconds to ms, volume, position polling from PLAY to PAUSE. */
    @Test
    public void tvRepliesBecomeAppState() throws Exception {
        addSources("a");
        service.load(0);
        tv.next();
        tv.send("{\"command\":9,\"type\":1,\"status\":500}");
        // Status 500 in the load reply reaches onError as the code.
        expect("error 500");
        tv.send("{\"command\":9,\"type\":1,\"status\":200}");
        expect("state PLAYING");
        // PLAYING posts a duration request to the main looper; idling sends it.
        shadowOf(getMainLooper()).idle();
        assertEquals(10, tv.next().getInt("command"));
        tv.send("{\"command\":10,\"type\":1,\"duration\":12.5}");
        expect("duration 12500");
        tv.send("{\"command\":11,\"type\":1,\"position\":1.5}");
        expect("position 1500");
        tv.send("{\"command\":4,\"type\":1,\"volume\":0.5}");
        expect("volume 0.5");

        service.seek(3000);
        // A seek goes out in the same milliseconds it was given.
        assertEquals(3000, tv.next().getLong("position"));
        service.volume(0.5f);
        // A volume of 0.5f goes out scaled to 50.
        assertEquals(50, tv.next().getInt("volume"));

        tv.send(PAUSE);
        expect("state PAUSED");
        tv.send(PLAY);
        expect("state PLAYING");
        shadowOf(getMainLooper()).idle();
        // After PLAY, position requests (command 11) go out at once and again after 1 s of looper
        // time.
        assertEquals(11, tv.next().getInt("command"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(11, tv.next().getInt("command"));
        tv.send(PAUSE);
        expect("state PAUSED");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After PAUSE, 3 s of looper time send no frame, so no poll outlives the pause.
        assertTrue(tv.quiet(500));
    }

    /**
     * DataTask: whole file, ranges, suffix range, end clamp, past the end 416, unknown path 404;
     * its port is free again when the service ends.
     */
    @Test
    public void dataTaskServesLocalFiles() throws Exception {
        byte[] bytes = new byte[1000];
        // i % 251 makes neighbouring bytes differ, so a range shifted by even one byte fails the
        // array comparison.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i % 251);
        File file = folder.newFile("clip.mp4");
        Files.write(file.toPath(), bytes);
        service.addMediaSource(List.of(Uri.parse(file.getPath())));
        String url = service.getMediaItemsCastUrl(0);

        HttpResponse<byte[]> whole = tv.get(url);
        assertEquals(200, whole.statusCode());
        assertArrayEquals(bytes, whole.body());
        // An open range from 200 runs to the last byte, 999.
        range(url, "bytes=200-", bytes, 200, 999);
        // A suffix range of 100 is the last 100 bytes, 900 to 999.
        range(url, "bytes=-100", bytes, 900, 999);
        // An end past the file, 1099, is clamped to 999.
        range(url, "bytes=900-1099", bytes, 900, 999);
        // A start equal to the length, 1000, gets 416.
        assertEquals(416, tv.get(url, "Range", "bytes=1000-").statusCode());
        // Same directory, other name: 404.
        assertEquals(404, tv.get(url.substring(0, url.lastIndexOf('/')) + "/other.mp4").statusCode());

        // the service made again after its end serves on the same port: the old DataTask let it go
        int port = service.getDataPort();
        app.unbindService(connection);
        shadowOf(getMainLooper()).idle();
        app.bindService(new Intent(app, CastService.class), connection, Context.BIND_AUTO_CREATE);
        shadowOf(getMainLooper()).idle();
        assertEquals(port, service.getDataPort());
    }

    /**
     * Checks the 206 status, Content-Range as "bytes from-to/length" and the body; to + 1 because
     * range ends are inclusive.
     */
    private void range(String url, String range, byte[] bytes, int from, int to) throws Exception {
        HttpResponse<byte[]> part = tv.get(url, "Range", range);
        assertEquals(range, 206, part.statusCode());
        assertEquals(range, "bytes " + from + "-" + to + "/" + bytes.length,
                part.headers().firstValue("Content-Range").orElse(""));
        assertArrayEquals(range, java.util.Arrays.copyOfRange(bytes, from, to + 1), part.body());
    }

    private void addSources(String... titles) {
        for (String title : titles) {
            service.addWebSource(title, "http://127.0.0.1:9/" + title + ".mp4", "video/mp4", Map.of());
        }
    }

    private String titles() {
        return service.getMediaList().stream().map(MediaItem::getTitle).collect(Collectors.joining(" "));
    }

    /**
     * Each expected event has 10 s to arrive; a null poll fails the assertion.
     */
    private void expect(String event) throws InterruptedException {
        assertEquals(event, events.poll(10, SECONDS));
        // Entering the lock waits until the thread that fired the event has left handleSignal.
        synchronized (service) {
            // handleSignal calls the listener and then posts or clears messages, all under this lock
        }
    }

    /**
     * Each callback becomes "name value", e.g. "duration 12500", matched exactly by expect.
     */
    private class Recorder implements CastService.OnCastListener {
        @Override public void onPlayStateChanged(PlayState state) { events.add("state " + state); }
        @Override public void onDurationChanged(long duration) { events.add("duration " + duration); }
        @Override public void onPositionChanged(long position) { events.add("position " + position); }
        @Override public void onVolumeChanged(float volume) { events.add("volume " + volume); }
        @Override public void onMediaTransition(int index) { events.add("transition " + index); }
        @Override public void onError(int code) { events.add("error " + code); }
    }
}
