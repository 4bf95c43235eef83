/*
 * Gson-filled entry that pairs a scheme string with the hours of day (as Calendar.HOUR_OF_DAY
 * gives them, 0–23) when it applies.
 */
package com.DraleRel.splash.scheme;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class SplashSchemeConfig implements Serializable {
    public String scheme;
    public List<Integer> validTimes;

    /**
     * An entry is valid only with a non-empty scheme and the hour listed in validTimes; a null or
     * empty list disables it.
     */
    boolean checkSchemeValid(int hour) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }

        if (validTimes == null || validTimes.isEmpty()) {
            return false;
        }

        return validTimes.contains(hour);
    }
}
