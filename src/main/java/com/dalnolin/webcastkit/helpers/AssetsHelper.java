/*
 * Reads files bundled in the app's assets. loadAssets maps a request path to an asset stream, and
 * loadHomePage returns index.html as one string.
 */
package com.dalnolin.webcastkit.helpers;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsHelper {

    public static InputStream loadAssets(Context context, String path) {
        try {
            // AssetManager paths are relative, so a request path such as "/css/app.css" becomes
            // "css/app.css".
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            // Any path containing "favicon", e.g. "/img/favicon.ico", is served from the single
            // asset favicon.png.
            if (path.contains("favicon")) {
                path = "favicon.png";
            }
            AssetManager assetManager = context.getAssets();
            return assetManager.open(path);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static String loadHomePage(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("index.html")));
            String status;
            StringBuilder stringBuilder = new StringBuilder();
            // readLine strips line breaks and nothing is put between lines, so the page comes back
            // as one line; on failure the result is "".
            while ((status = reader.readLine()) != null) {
                stringBuilder.append(status);
            }
            reader.close();
            return stringBuilder.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }
}
