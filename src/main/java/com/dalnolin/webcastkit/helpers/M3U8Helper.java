/*
 * Downloads an HLS playlist and rewrites it so each segment points at a local cast URL. Each
 * segment is registered in CastCache under a hashed path, so a server on the given port can look
 * up the original segment URL, its headers and its MIME type. The rewritten playlist goes to the
 * external cache dir, and its file path is returned.
 */
package com.dalnolin.webcastkit.helpers;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dalnolin.webcastkit.webcast.CastCache;
import com.dalnolin.webcastkit.webcast.MediaItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class M3U8Helper {

    private static final String TAG = "M3U8Helper";

    public static String pathPrefix(String path) {
        int offset = path.lastIndexOf("/");
        if (offset <= 0) {
            return null;
        }
        return path.substring(0, offset) + "/";
    }

    // Copies the playlist to the cache dir, replacing each segment with a local cast URL registered in CastCache.
    public static Uri writeM3U8ToLocal(Context context, Uri uri, Map<String, String> headers, int port) {
        try {
            // The same headers are also stored on every segment item, so they apply again when
            // segments are fetched.
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            connection.connect();
            Log.i(TAG, "writeM3U8ToLocal: " + connection.getResponseCode());
            // HttpURLConnection throws IOException here for an error status, which ends in
            // Uri.EMPTY.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // The name hashes only the playlist's path, so playlists with equal paths share one
            // file, which is deleted and rewritten on each call.
            File file = new File(context.getExternalCacheDir(), SignalHelper.toMd5(uri.getPath()) + ".m3u8");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            String line = reader.readLine();
            while (line != null) {
                // Tag, comment and blank lines are copied unchanged; every other line is treated
                // as a segment URI.
                if (!line.trim().isEmpty() && !line.startsWith("#") && !line.equals("#EXT-X-ENDLIST")) {
                    // A relative segment URI is resolved against the playlist's directory, and one
                    // starting with "/" against its host, before hashing, so the key depends on the
                    // absolute URL.
                    if (!line.startsWith("http")) {
                        line = (line.startsWith("/") ? uri.getScheme() + "://" + uri.getEncodedAuthority()
                                : pathPrefix(uri.toString())) + line;
                    }
                    // toMd5 returns "/" plus a hash, so the path reads "/<hash>.ts" and toUrl can
                    // append it right after the port.
                    String path = SignalHelper.toMd5(line) + ".ts";
                    String castUrl = SignalHelper.toUrl(context, port, path);
                    CastCache.instance().put(path, new MediaItem.Builder()
                            .setUri(Uri.parse(line))
                            .setHeaders(headers)
                            .setMime(MediaHelper.VIDEO_PREFIX + "MP2T")
                            .setTitle(MediaHelper.getTitle(context, uri))
                            .setCastUrl(castUrl).build());
                    writer.write(castUrl);
                } else {
                    writer.write(line);
                }
                writer.newLine();
                line = reader.readLine();
            }
            reader.close();
            writer.close();
            // The result is the absolute file path parsed as a Uri, with no scheme.
            return Uri.parse(file.getAbsolutePath());
        } catch (IOException ignore) {
        }
        return Uri.EMPTY;
    }

}
