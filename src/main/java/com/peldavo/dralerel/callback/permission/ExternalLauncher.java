/*
 * Launches the given URL string with the supplied Context through launchExternal.
 */
package com.peldavo.dralerel.callback.permission;

import android.content.Context;

public interface ExternalLauncher
{
    void launchExternal(String url, Context context);
}
