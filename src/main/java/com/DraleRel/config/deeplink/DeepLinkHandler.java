package com.DraleRel.config.deeplink;

import android.content.Intent;
import android.net.Uri;

/**
 * A screen that can show what a deep link asks for.
 */
public interface DeepLinkHandler {

    /** true when the screen handled the link; screens that take no links return false */
    default boolean handleSchema(Intent intent, Uri uri) {
        return false;
    }
}
