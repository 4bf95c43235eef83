package com.DraleRel.supplier.impl;

import android.text.TextUtils;

/**
 * Reads the number of a video id ("12345"); ids that are no number give their hash.
 */
public class VideoIdParser {

    public static long parseId(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return 0;
        }
        try {
            return Long.parseLong(videoId.trim());
        } catch (NumberFormatException e) {
            return videoId.hashCode();
        }
    }
}
