package com.peldavo.gids.baselibs.utils;

import android.net.Uri;

/**
 * Reads a link passed inside another link's query: either written out (URL-encoded or plain) or
 * wrapped as URL-safe Base64.
 */
public class LinkUtils {

    /** The link, or "" when the text holds none. */
    public static String decode(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        if (text.contains("://")) {
            return text;
        }
        String decoded = Uri.decode(text);
        if (decoded != null && decoded.contains("://")) {
            return decoded;
        }
        String unwrapped = TextCodec.decode(text);
        if (unwrapped != null && unwrapped.contains("://")) {
            return unwrapped;
        }
        return "";
    }
}
