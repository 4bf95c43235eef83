// Stand-in for the key-value cache library the app uses under the names com.b.a.g / com.store.cache.CacheStore
// (a Hawk-like store), which is not available here. Like that store, a value is kept as JSON text with its
// class (and a collection's element class), so each get hands back a new copy; the text lives in memory for
// the process's life.
package com.store.cache;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheStore {
    private static final Entry NULL = new Entry(null, null, null);
    private static final Gson GSON = new Gson();
    private static final ConcurrentHashMap<String, Entry> sValues = new ConcurrentHashMap<>();

    private CacheStore() {
    }

    /** A stored value: its JSON text, its class and, for a collection, the class of its elements. */
    private static final class Entry {
        final Class<?> type;
        final Class<?> element;
        final String json;

        Entry(Class<?> type, Class<?> element, String json) {
            this.type = type;
            this.element = element;
            this.json = json;
        }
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
        if (value == null) {
            sValues.put(key, NULL);
            return true;
        }
        Class<?> element = null;
        if (value instanceof Collection && !((Collection<?>) value).isEmpty()) {
            Object first = ((Collection<?>) value).iterator().next();
            element = first == null ? null : first.getClass();
        }
        try {
            sValues.put(key, new Entry(value.getClass(), element, GSON.toJson(value)));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static <T> T get(String key) {
        return get(key, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        Entry entry = key == null ? null : sValues.get(key);
        if (entry == null || entry == NULL) {
            return defaultValue;
        }
        try {
            if (entry.element == null) {
                return (T) GSON.fromJson(entry.json, entry.type);
            }
            // a value with an element class is a collection
            Collection<Object> values = entry.type.getName().startsWith("java.util.") && !entry.type.getName().contains("$")
                    ? (Collection<Object>) entry.type.getDeclaredConstructor().newInstance() : new ArrayList<>();
            for (JsonElement item : JsonParser.parseString(entry.json).getAsJsonArray()) {
                values.add(GSON.fromJson(item, entry.element));
            }
            return (T) values;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        }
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
