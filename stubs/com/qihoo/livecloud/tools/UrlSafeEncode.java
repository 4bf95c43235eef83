// Stand-in for the Qihoo LiveCloud SDK (not a public package): UrlSafeEncode
package com.qihoo.livecloud.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** URL-safe Base64 of a UTF-8 string, without padding or line breaks. */
public class UrlSafeEncode {
    public static String encode(String value) {
        if (value == null) return "";
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
