/*
 * Delegates to DisplayUtils.formatCount, which does the K and M rounding.
 */
package com.peldavo.gids.baselibs.utils;

/**
 * Count texts: 999 → "999", 1234 → "1.2K", 2500000 → "2.5M".
 */
public class CountUtils {

    public static String formatCount(long count) {
        return DisplayUtils.formatCount(count);
    }
}
