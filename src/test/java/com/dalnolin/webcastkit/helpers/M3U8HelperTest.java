package com.dalnolin.webcastkit.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.dalnolin.webcastkit.webcast.CastCache;
import com.dalnolin.webcastkit.webcast.MediaItem;
import com.dalnolin.webcastkit.webcast.TestTv;
import com.dalnolin.webcastkit.webcast.TestWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class M3U8HelperTest {

    /**
     * Tags and blank lines stay; relative, host-rooted and absolute segments become cast URLs that
     * map back to their source.
     */
    @Test
    public void playlistSegmentsBecomeCastUrls() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestTv.wifiOn(context);
        try (TestWeb web = new TestWeb()) {
            String other = web.url("/cdn/seg1.ts");
            web.serve("/tv/list.m3u8", "application/x-mpegurl",
                    "#EXTM3U\n#EXTINF:4.0,\nparts/seg0.ts\n\n#EXTINF:4.0,\n" + other
                            + "\n#EXTINF:4.0,\n/root/seg2.ts\n#EXT-X-ENDLIST\n");
            Uri local = M3U8Helper.writeM3U8ToLocal(context, Uri.parse(web.url("/tv/list.m3u8")), Map.of("X-Token", "t1"), 30299);
            assertEquals("t1", web.seen.get("/tv/list.m3u8").getFirst("X-Token"));

            // The returned Uri is a plain file path, so it is read with java.nio.
            List<String> lines = Files.readAllLines(Paths.get(local.toString()));
            // Nine lines: the source playlist has nine, including the blank one, and its trailing
            // newline adds no line.
            assertEquals(9, lines.size());
            assertEquals(List.of("#EXTM3U", "#EXTINF:4.0,", "", "#EXTINF:4.0,", "#EXTINF:4.0,", "#EXT-X-ENDLIST"),
                    List.of(lines.get(0), lines.get(1), lines.get(3), lines.get(4), lines.get(6), lines.get(8)));
            segment(lines.get(2), web.url("/tv/parts/seg0.ts"));
            segment(lines.get(5), other);
            segment(lines.get(7), web.url("/root/seg2.ts"));

            assertEquals(Uri.EMPTY, M3U8Helper.writeM3U8ToLocal(context, Uri.parse(web.url("/tv/none.m3u8")), Map.of(), 30299));
        }
    }

    private static void segment(String line, String source) {
        Uri cast = Uri.parse(line);
        assertEquals("127.0.0.1:30299", cast.getAuthority());
        // CastCache is keyed by the cast URL's path, not the whole URL.
        MediaItem item = CastCache.instance().get(cast.getPath());
        assertEquals(source, item.getUri().toString());
        assertEquals("video/MP2T", item.getMime());
        assertEquals(line, item.getCastUrl());
        assertEquals("t1", item.getHeaders().get("X-Token"));
    }
}
