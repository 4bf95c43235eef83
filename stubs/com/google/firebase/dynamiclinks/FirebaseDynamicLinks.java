// Stand-in for Firebase Dynamic Links (not served): entry point. Short links are made locally: the domain prefix plus a short
// code derived from the long link; resolve(...) maps a short link made here back to its long link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();
    private final Map<String, Uri> links = new HashMap<>();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    synchronized Uri shorten(String prefix, Uri longLink) {
        String code = Integer.toString(longLink.toString().hashCode() & 0x7fffffff, 36);
        Uri shortLink = Uri.parse(prefix + "/" + code);
        links.put(shortLink.toString(), longLink);
        return shortLink;
    }

    /** The long link behind a short link made by this instance, or null. */
    public synchronized Uri resolve(Uri shortLink) {
        return shortLink == null ? null : links.get(shortLink.toString());
    }
}
