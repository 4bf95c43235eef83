/*
 * Wraps one shared Gson instance; toJson returns null for a null object instead of Gson's "null"
 * text, while fromJson passes input straight through.
 */
package com.DraleRel.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static Gson gson = new Gson();

    public static String toJson(Object obj){
        if(null == obj){
            return null;
        }
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
