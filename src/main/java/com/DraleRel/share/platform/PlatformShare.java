package com.DraleRel.share.platform;

import android.content.Context;

/**
 * Text share to the system chooser, or to one app when a package is given
 * ({@link NewsFeedSharer#sendToPackage}).
 */
public class PlatformShare {

    public static boolean share(Context context, String text, String packageName) {
        return NewsFeedSharer.sendToPackage(context, text, packageName);
    }
}
