// Stand-in for the ttvideoengine SDK (com.ss.ttvideoengine.utils.TTHelper): small helpers.
package com.ss.ttvideoengine.utils;

import java.security.MessageDigest;

public class TTHelper {

    /** Lower-case hex MD5 of the text, or null when it can't be computed. */
    public static String computeMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
