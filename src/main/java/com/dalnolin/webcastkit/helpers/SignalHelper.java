/*
 * Converts between SignalInfo and JSON messages, and builds the hashed paths and URLs under which
 * local media is served. toJson writes enum ordinals that toSignal maps back through values(), so
 * both sides rely on the enums' declaration order. toMd5 output feeds toUrl, which appends it to
 * the device address and port.
 */
package com.dalnolin.webcastkit.helpers;

import android.content.Context;
import android.util.Size;

import com.dalnolin.webcastkit.webcast.MediaItem;
import com.dalnolin.webcastkit.webcast.SignalInfo;
import com.dalnolin.webcastkit.webcast.SubtitleItem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignalHelper {

    public static JSONObject toJson(Context context, SignalInfo signalInfo) {
        JSONObject json = new JSONObject();
        if (signalInfo != null) {
            try {
                SignalInfo.Signal signal = signalInfo.getSignal();
                SignalInfo.Type type = signalInfo.getType();
                // Signal and type travel as ordinals, so reordering either enum changes what
                // existing messages mean.
                json.put("command", signal.ordinal());
                json.put("type", type.ordinal());

                MediaItem mediaItem = signalInfo.getMediaItem();
                if (mediaItem != null) {
                    // org.json drops a key when put gets null, so null fields such as icon are
                    // simply absent.
                    json.put("url", mediaItem.getCastUrl());
                    json.put("mime", mediaItem.getMime());
                    json.put("icon", mediaItem.getIcon());
                    json.put("title", mediaItem.getTitle());
                    // A subtitle is written only when a media item is present.
                    SubtitleItem subtitleItem = signalInfo.getSubtitleItem();
                    if (subtitleItem != null) {
                        json.put("subtitle", toJson(subtitleItem));
                    }
                    Size resolution = mediaItem.getResolution();
                    json.put("orientation", mediaItem.getRotation());
                    json.put("width", resolution.getWidth());
                    json.put("height", resolution.getHeight());
                }

                // Params go in last, so a param named like a media field, e.g. "title", replaces
                // it.
                Map<String, Object> params = signalInfo.getParams();
                if (params != null) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        return json;
    }

    public static SignalInfo toSignal(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // optInt gives 0 for a missing or non-numeric field, so an absent "command" maps to
            // the first Signal constant.
            int command = jsonObject.optInt("command");
            int type = jsonObject.optInt("type");
            SignalInfo.Signal[] signals = SignalInfo.Signal.values();
            SignalInfo.Type[] types = SignalInfo.Type.values();
            // An index outside either enum returns null, as does unparsable JSON.
            if (command < 0 || command >= signals.length || type < 0 || type >= types.length) {
                return null;
            }
            // Only duration, position and volume are carried over, with their JSON types kept;
            // status defaults to 0.
            HashMap<String, Object> params = new HashMap<>();
            if (jsonObject.has("duration")) {
                params.put("duration", jsonObject.get("duration"));
            }
            if (jsonObject.has("position")) {
                params.put("position", jsonObject.get("position"));
            }
            if (jsonObject.has("volume")) {
                params.put("volume", jsonObject.get("volume"));
            }
            return new SignalInfo.Builder().setSignal(signals[command])
                    .setType(types[type])
                    .setStatus(jsonObject.optInt("status"))
                    .setParams(params)
                    .build();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static String toMd5(String uri) {
        if (uri == null) {
            return null;
        }
        // For an existing file the extension survives: "/sdcard/a.mp4" becomes "/" +
        // md5("/sdcard/a") + ".mp4". Any other string, such as a URL, is hashed whole with no
        // extension.
        if (new File(uri).exists()) {
            String name = FileHelper.name(uri);
            String ext = FileHelper.ext(uri);
            return "/" + Md5Helper.md5(name) + "." + ext;
        }
        return "/" + Md5Helper.md5(uri);
    }

    public static String toUrl(Context context, int port, String md5) {
        return "http://" + WifiHelper.getIpAddress(context) + ":" + port + md5;
    }

    public static JSONObject toJson(SubtitleItem subtitle) {
        JSONObject json = new JSONObject();
        if (subtitle != null) {
            try {
                json.put("url", subtitle.getUri());
                json.put("mime", subtitle.getMimeType());
                // The language goes under the key "lan".
                json.put("lan", subtitle.getLanguage());
                json.put("label", subtitle.getLabel());
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        return json;
    }

}
