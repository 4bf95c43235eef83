// Stand-in for the key-value cache library the app uses under the names com.b.a.g / com.store.cache.CacheStore
// (a Hawk-like store), which is not available here. Values are kept in memory for the process's life.
package com.store.cache;

import java.util.concurrent.ConcurrentHashMap;

public final class CacheStore {
    private static final Object NULL = new Object();
    private static final ConcurrentHashMap<String, Object> sValues = new ConcurrentHashMap<>();

    private CacheStore() {
    }

    /** Starts the store; values live in memory, so there is nothing to open. */
    public static Builder init(android.content.Context context) {
        return new Builder();
    }

    public static final class Builder {
        public void build() {
        }
    }

    public static <T> boolean put(String key, T value) {
        if (key == null) {
            return false;
        }
        sValues.put(key, value == null ? NULL : value);
        return true;
    }

    public static <T> T get(String key) {
        return get(key, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        Object value = key == null ? null : sValues.get(key);
        if (value == null || value == NULL) {
            return defaultValue;
        }
        return (T) value;
    }

    public static boolean contains(String key) {
        return key != null && sValues.containsKey(key);
    }

    public static boolean delete(String key) {
        return key != null && sValues.remove(key) != null;
    }

    public static boolean deleteAll() {
        sValues.clear();
        return true;
    }
}
