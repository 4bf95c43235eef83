package com.sdk.imp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Helpers for cached ad material: the VAST source of an ad, reading a cached ad model back, decoding a cached
 * image, telling VAST xml from other text. An instance collects the last parse error code of a
 * response it was handed to.
 */
public class MaterialUtils {
    private volatile int lastError;

    public int getLastError() {
        return lastError;
    }

    public static void reportParseError(MaterialUtils reporter, int code) {
        if (reporter != null) {
            reporter.lastError = code;
        }
    }

    /** The ad's VAST source (xml or tag url) as used for parsing and cache keys: trimmed text. */
    public static String toCacheKey(String source) {
        return source == null ? "" : source.trim();
    }

    /** Reads one serialized object; null on any failure. */
    public static Object readObject(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(in);
            return ois.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap decode(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static boolean isXmlData(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        String s = data.trim();
        return s.startsWith("<?xml") || s.startsWith("<VAST") || s.startsWith("<vast");
    }
}
