/*
 * Loads a whole asset into memory as UTF-8 text. It returns null for a null context or name, or on
 * any IOException, which is also logged.
 */
package com.peldavo.gids.baselibs.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads files from the app's assets.
 */
public class AssetUtils {

    /** The asset's text (UTF-8), or null when it cannot be read. */
    public static String readText(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded only after all of them are gathered, so a multi-byte UTF-8
            // character split across two 4096-byte reads stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e("AssetUtils", "cannot read asset " + name + ": " + e);
            return null;
        } finally {
            // in is still null when open failed, so close runs only on a stream that was actually
            // opened.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
