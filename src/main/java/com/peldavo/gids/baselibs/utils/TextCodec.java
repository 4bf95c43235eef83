package com.peldavo.gids.baselibs.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Wraps a text (e.g. a JSON field value) for transport: URL-safe Base64 of its UTF-8 bytes,
 * without padding or line breaks; decode reverses it.
 */
public class TextCodec {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    /** The decoded text, or null when the input is not Base64. */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.decode(text, Base64.URL_SAFE), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
