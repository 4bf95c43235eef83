package com.DraleRel.config.listener;

import android.content.Intent;
import android.net.Uri;

/**
 * A screen that can show what a deep link asks for.
 */
public interface DeepLinkHandler {

    /** true when the screen handled the link */
    boolean handleSchema(Intent intent, Uri uri);
}
