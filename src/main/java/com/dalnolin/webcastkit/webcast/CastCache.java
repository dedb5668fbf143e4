/*
 * Keeps one process-wide map from cast URL strings to MediaItem entries, reached through
 * instance(). Every method locks on that single instance, so puts, lookups, removals, clears and
 * dumps from different threads never touch the HashMap at the same time. DataTask reads this map
 * on each request to find what to serve, so an item must be put here before clients ask for its
 * URL.
 */
package com.dalnolin.webcastkit.webcast;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class CastCache {
    // region static

    private static final Logger LOG = Logger.getLogger(CastCache.class.getName());

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final CastCache instance = new CastCache();

    public static CastCache instance() {
        return instance;
    }

    // endregion
    // region val

    private final Map<String, MediaItem> cache = new HashMap<>();

    // endregion
    // region constructor

    private CastCache() {

    }

    // endregion
    // region public

    public void clear() {
        synchronized (instance) {
            cache.clear();
        }
    }

    public void dump() {
        synchronized (instance) {
            // Logs the whole map's toString at info level while holding the lock, which also
            // formats every stored MediaItem.
            LOG.info("CastCache: " + cache);
        }
    }

    public MediaItem get(String castUrl) {
        synchronized (instance) {
            // Returns null when no entry exists for the URL, which DataTask turns into a 404.
            return cache.get(castUrl);
        }
    }

    public void put(String castUrl, MediaItem mediaInfo) {
        synchronized (instance) {
            // Replaces any earlier entry stored under the same URL.
            cache.put(castUrl, mediaInfo);
        }
    }

    public void remove(String castUrl) {
        synchronized (instance) {
            cache.remove(castUrl);
        }
    }

    // endregion
}
