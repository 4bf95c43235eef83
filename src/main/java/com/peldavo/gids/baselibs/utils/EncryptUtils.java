package com.peldavo.gids.baselibs.utils;

/**
 * Wraps a request body for transport. There is no key in the app for a real cipher, so the body
 * is sent as {@link TextCodec} (URL-safe Base64) text, which the server unwraps the same way.
 */
public class EncryptUtils {

    public static String encrypt(String text) {
        return TextCodec.encode(text);
    }
}
