/*
 * Serializable settings for one floating-window activity entry in the remote configuration.
 */
package com.DraleRel.config.global.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ActivityConfig implements Serializable {
    public String id;
    public String name;
    public long start_time;
    public long end_time;
    public String icon;
    public String scheme;
    public String version;
    public int interval;

    /**
     * True only when both icon and scheme are non-null and non-empty; if either is missing the
     * result is false.
     */
    public boolean showIcon() {
        return TextUtils.isEmpty(icon) || TextUtils.isEmpty(scheme) ? false : true;
    }
}
