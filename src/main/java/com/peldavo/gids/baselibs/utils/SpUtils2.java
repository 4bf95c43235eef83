package com.peldavo.gids.baselibs.utils;

import java.util.Set;

public class SpUtils2 {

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

    public static long getLong(String spname,String key, long defaultNumber) {
        Object val = get(spname,key,defaultNumber);
        if (val !=null && val instanceof Long) return (long)val;
        return 0l;
    }

    public static void putBooleanDirect(String spname,String key,boolean value) {
        SpUtils.getInstance(spname).putBooleanDirect(key, value);
    }
}
