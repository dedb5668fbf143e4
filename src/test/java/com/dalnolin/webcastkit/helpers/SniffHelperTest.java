/*
 * Checks SniffHelper.trySniff, reading the mime from the second of its returned pair. TestWeb
 * paths are served with chosen Content-Types, with or without a Content-Length. Audio with a
 * length comes back as its type. An .m3u8 name, or an HLS type in any case and with parameters,
 * gives application/x-mpegurl even without a length. Video without a length, MP2T, HTML, a .txt
 * name and a refused connection all give "". The .txt path is never requested.
 */
package com.dalnolin.webcastkit.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalnolin.webcastkit.webcast.TestWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SniffHelperTest {

    /** Playable audio/video with a length, HLS by name or type; everything else sniffs as "". */
    @Test
    public void sniffReportsPlayableMimeTypes() throws Exception {
        byte[] body = "media".getBytes();
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try (TestWeb web = new TestWeb()) {
            web.serve("/a.mp3", "audio/mpeg", body, true)
                    .serve("/live.m3u8", "text/plain", body, true)
                    .serve("/hls.mp4", "Application/VND.Apple.mpegURL; charset=utf-8", body, false)
                    .serve("/v.webm", "video/webm", body, false)
                    .serve("/seg.mp4", "video/MP2T", body, true)
                    .serve("/page.mp4", "text/html", body, true)
                    .serve("/doc.txt", "video/mp4", body, true);
            assertEquals("audio/mpeg", sniff(web.url("/a.mp3")));
            // The headers given to trySniff reach the server.
            assertEquals("t1", web.seen.get("/a.mp3").getFirst("X-Token"));
            assertEquals("application/x-mpegurl", sniff(web.url("/live.m3u8")));
            assertEquals("application/x-mpegurl", sniff(web.url("/hls.mp4")));
            assertEquals("", sniff(web.url("/v.webm")));
            // MP2T is not reported as playable even with a length.
            assertEquals("", sniff(web.url("/seg.mp4")));
            assertEquals("", sniff(web.url("/page.mp4")));
            assertEquals("", sniff(web.url("/doc.txt")));
            assertFalse(web.seen.containsKey("/doc.txt"));
            assertEquals("", sniff("http://127.0.0.1:" + closed + "/gone.mp4"));
        }
    }

    private static String sniff(String url) {
        return SniffHelper.trySniff(url, Map.of("X-Token", "t1")).second;
    }
}
