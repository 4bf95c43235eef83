// Stand-in for the Qihoo LiveCloud SDK (not a public package): SDKUtils
package com.qihoo.livecloud.tools;

import android.content.Context;
import android.util.Log;

/** Loads the kit's native libraries; reports whether the library could be loaded. */
public class SDKUtils {
    public static boolean loadLibrary(Context context, String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable t) {
            Log.w("SDKUtils", "native library " + name + " not available: " + t);
            return false;
        }
    }
}
