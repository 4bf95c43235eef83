/*
 * Contract for starting a media-picking activity with a request code and media type, with an
 * overload that adds maxSelectable and gravity, and for handling the returned result.
 */
package com.peldavo.dralerel.callback.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ActivityResultHandler
{
    boolean handleActivityResult(Context context, int requestCode, int resultCode, Intent data);
    void launchActivity(Activity activity, int requestCode, int mediaType, int maxSelectable, int gravity, MediaPickCallback callback);
    void launchActivity(Activity activity, int requestCode, int mediaType, MediaPickCallback callback);
}
