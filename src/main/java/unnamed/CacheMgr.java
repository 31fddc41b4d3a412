package unnamed;

import android.util.LruCache;

/**
 * The app's in-memory cache: created by warmUp on MainApp's start thread, emptied on low memory.
 */
public class CacheMgr {
    private static final int MAX_ENTRIES = 64;

    private static volatile LruCache<String, Object> cache;

    public static void warmUp() {
        cache = new LruCache<String, Object>(MAX_ENTRIES);
    }

    public static void onLowMemory() {
        // Low memory may come before the start thread has created the cache.
        if (cache != null) {
            cache.evictAll();
        }
    }
}
