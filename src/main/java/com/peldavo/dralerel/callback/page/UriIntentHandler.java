/*
 * Takes an Intent with its Uri and returns a boolean from handleIntent.
 */
package com.peldavo.dralerel.callback.page;

import android.content.Intent;
import android.net.Uri;

public interface UriIntentHandler
{
    boolean handleIntent(Intent intent, Uri uri);
}
