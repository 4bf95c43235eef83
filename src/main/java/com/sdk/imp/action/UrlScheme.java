package com.sdk.imp.action;

import android.net.Uri;

/**
 * Special url schemes an ad's click url may use.
 */
public enum UrlScheme {
    /** mobnativebrowser://navigate?url=... : open url in the browser page. */
    OPEN_NATIVE_BROWSER("mobnativebrowser"),
    MARKET("market");

    private final String scheme;

    UrlScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean matches(Uri uri) {
        return uri != null && scheme.equalsIgnoreCase(uri.getScheme());
    }
}
