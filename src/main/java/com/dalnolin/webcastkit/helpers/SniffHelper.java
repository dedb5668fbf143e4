/*
 * Decides whether a URL can be cast and with which MIME type. It does a cheap substring check on
 * the URL, then a network request for its Content-Type and Content-Length. trySniff returns the
 * URL with a MIME type, or with "" when undecided.
 */
package com.dalnolin.webcastkit.helpers;

import android.util.Pair;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SniffHelper {

    /**
     * Matched as plain substrings anywhere in the URL, so "m3u" also matches ".m3u8" and any query
     * containing "mp4" passes.
     */
    private static final List<String> SUPPORTED_FORMAT = Arrays.asList("mp4", "flv", "webm", "3gp", "m3u", "m3u8", "mp3", "ogg");
    private static final String MIME_TYPE_M3U8_1 = "application/vnd.apple.mpegurl";
    private static final String MIME_TYPE_M3U8_2 = "application/x-mpegurl";
    private static final String MIME_TYPE_M3U8_3 = "vnd.apple.mpegurl";
    private static final String MIME_TYPE_M3U8_4 = "applicationnd.apple.mpegurl";

    private static boolean isM3U8MimeType(String mimeType) {
        // The match ignores case and extra parameters such as "; charset=utf-8".
        mimeType = mimeType.toLowerCase();
        return mimeType.contains(MIME_TYPE_M3U8_1) || mimeType.contains(MIME_TYPE_M3U8_2) ||
                mimeType.contains(MIME_TYPE_M3U8_3) || mimeType.contains(MIME_TYPE_M3U8_4);
    }

    private static boolean isSupported(String uri) {
        for (String format : SUPPORTED_FORMAT) {
            if (uri.contains(format)) {
                return true;
            }
        }
        return false;
    }

    private static Pair<String, Integer> sniff(String uri, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // getContentType opens the connection with the default GET; the length is -1 when the
            // server sends none.
            return Pair.create(connection.getContentType(), connection.getContentLength());
        } catch (IOException ignore) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // An IOException gives ("", 0), which no later check accepts.
        return Pair.create("", 0);
    }

    public static Pair<String, String> trySniff(String uri, Map<String, String> headers) {
        String mimeType = "";
        if (isSupported(uri)) {
            Pair<String, Integer> sniff = sniff(uri, headers);
            if (sniff.first != null) {
                // A URL mentioning ".m3u8" counts as HLS only with a positive length, while an HLS
                // Content-Type counts on its own. Either way the result is
                // "application/x-mpegurl".
                if ((uri.endsWith(".m3u8") || uri.contains(".m3u8?") || uri.contains(".m3u8")) && sniff.second > 0 ||
                        isM3U8MimeType(sniff.first)) {
                    mimeType = MIME_TYPE_M3U8_2;
                } else if (((sniff.first.startsWith(MediaHelper.VIDEO_PREFIX) && !sniff.first.toLowerCase().contains("video/mp2t")) ||
                        sniff.first.startsWith(MediaHelper.AUDIO_PREFIX)) &&
                        sniff.second > 0) {
                    mimeType = sniff.first;
                }
            }
        }
        return Pair.create(uri, mimeType);
    }

}
