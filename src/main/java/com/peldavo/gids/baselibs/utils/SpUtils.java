/*
 * Wraps one SharedPreferences file per name, kept in a static concurrent map so every caller of a
 * name shares one object. The preferences are opened lazily through AppContext on first access, so
 * that context must be set before any read or write. The instance getters and setters map one to
 * one onto SharedPreferences. The static overloads take the file name and dispatch on the runtime
 * type of the value or default.
 */
package com.peldavo.gids.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One named SharedPreferences file. Writes are applied asynchronously except putBooleanDirect,
 * which commits before returning.
 */
public class SpUtils {
    /**
     * Keyed by file name, with null mapped to "default". Entries are never removed.
     */
    private static final ConcurrentHashMap<String, SpUtils> INSTANCES = new ConcurrentHashMap<>();

    private final String name;
    private SharedPreferences prefs;

    private SpUtils(String name) {
        this.name = name;
    }

    /**
     * putIfAbsent settles a race between two threads creating the same name: the loser's new
     * object is dropped and the stored one is returned.
     */
    public static SpUtils getInstance(String name) {
        String key = name == null ? "default" : name;
        SpUtils sp = INSTANCES.get(key);
        if (sp == null) {
            sp = new SpUtils(key);
            SpUtils old = INSTANCES.putIfAbsent(key, sp);
            if (old != null) {
                sp = old;
            }
        }
        return sp;
    }

    public static SpUtils get(String name) {
        return getInstance(name);
    }

    public static SpUtils getSp(String name) {
        return getInstance(name);
    }

    public static SpUtils getPrefs(String name) {
        return getInstance(name);
    }

    public static SpUtils of(String name) {
        return getInstance(name);
    }

    /**
     * Opened in MODE_PRIVATE on first use and kept. Requires AppContext to return a context by
     * then.
     */
    public SharedPreferences getPreferences() {
        if (prefs == null) {
            prefs = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public String getString(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public int getInt(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    public long getLong(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public float getFloat(String key, float def) {
        return getPreferences().getFloat(key, def);
    }

    /**
     * The one-argument getters default to false, 0, 0L and the empty string.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public boolean getBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public Set<String> getStringSet(String key, Set<String> def) {
        return getPreferences().getStringSet(key, def);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a read right after
     * sees the new value.
     */
    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * commit writes to disk before returning, on the calling thread. Its boolean result is not
     * passed on.
     */
    public void putBooleanDirect(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public void putStringSet(String key, Set<String> value) {
        getPreferences().edit().putStringSet(key, value).apply();
    }

    /** Stores a String, Integer, Long, Float, Boolean or String set under its own type. */
    @SuppressWarnings("unchecked")
    public void put(String key, Object value) {
        // Null removes the key. A Set is cast unchecked, so its elements must be Strings. Any
        // other type, e.g. a Double 1.5, is stored as its text "1.5".
        if (value == null) {
            remove(key);
        } else if (value instanceof String) {
            putString(key, (String) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof Float) {
            putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            putStringSet(key, (Set<String>) value);
        } else {
            putString(key, String.valueOf(value));
        }
    }

    public void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    /**
     * Removes every key in this file only, not in files of other names.
     */
    public void clear() {
        getPreferences().edit().clear().apply();
    }

    /**
     * Unlike the instance put, a value of any other type is ignored and nothing is written. Null
     * removes the key.
     */
    public static void put(String spname,String key, Object value) {
        if (value instanceof String) {
            SpUtils.getInstance(spname).putString(key, (String) value);
        } else if (value instanceof Integer) {
            SpUtils.getInstance(spname).putInt(key, (int) value);
        } else if (value instanceof Boolean) {
            SpUtils.getInstance(spname).putBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            SpUtils.getInstance(spname).putFloat(key, (float) value);
        } else if (value instanceof Long) {
            SpUtils.getInstance(spname).putLong(key, (long) value);
        } else if (value instanceof Set) {
            SpUtils.getInstance(spname).putStringSet(key, (Set) value);
        } else if (value == null){ // a null value removes the key
            SpUtils.getInstance(spname).remove(key);
        }
    }

    /**
     * The default's type chooses the getter, so a value of another type stored under the key makes
     * SharedPreferences throw ClassCastException. A null default reads a String, and any other
     * default type returns null without reading.
     */
    public static Object get(String spname, String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return SpUtils.getInstance(spname).getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return SpUtils.getInstance(spname).getInt(key, (int) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return SpUtils.getInstance(spname).getBoolean(key, (boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return SpUtils.getInstance(spname).getFloat(key, (float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return SpUtils.getInstance(spname).getLong(key, (long) defaultObject);
        } else if (defaultObject == null) {
            return SpUtils.getInstance(spname).getString(key, null);
        }
        return null;
    }

    /**
     * The cast unboxes the result, and the Boolean default ensures a Boolean comes back.
     */
    public static boolean getBoolean(String spname,String key,boolean defaultValue){
        return (boolean) get(spname,key,defaultValue);
    }
    public static void putBoolean(String spname,String key,boolean value){
        put(spname,key,value);
    }

    public static String getString(String spname,String key,String defaultValue) {
        return (String) get(spname,key,defaultValue);
    }
    public static void putString(String spname,String key,String value) {
        put(spname,key,value);
    }

    public static int getInt(String spname,String key,int defaultNumber) {
        return (int) get(spname,key,defaultNumber);
    }

    /**
     * A long default makes get return a Long, so the 0 fallback is only reached if that changes.
     */
    public static long getLong(String spname,String key, long defaultNumber) {
        Object val = get(spname,key,defaultNumber);
        if (val !=null && val instanceof Long) return (long)val;
        return 0l;
    }

    public static void putBooleanDirect(String spname,String key,boolean value) {
        SpUtils.getInstance(spname).putBooleanDirect(key, value);
    }
}
