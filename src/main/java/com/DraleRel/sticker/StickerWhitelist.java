/*
 * Asks each installed and enabled package in WHATSAPP_PACKAGES, through its content provider,
 * whether the identifier is whitelisted under this app's sticker authority. The answer is true
 * only when at least one package is installed and every installed one says yes. A package that is
 * absent is skipped rather than counted as a no.
 */
package com.DraleRel.sticker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Tells whether WhatsApp (consumer or business) already holds a sticker pack of this app. WhatsApp
 * answers through its sticker whitelist provider; without WhatsApp nothing is added.
 */
public class StickerWhitelist {

    private static final String[] WHATSAPP_PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};
    private static final String PROVIDER_SUFFIX = ".provider.sticker_whitelist_check";

    public static boolean isWhitelisted(Context context, String identifier) {
        if (context == null || identifier == null) {
            return false;
        }
        // Stays false when no package is installed, so that case returns false after the loop.
        boolean anyInstalled = false;
        for (String pkg : WHATSAPP_PACKAGES) {
            if (!isInstalled(context, pkg)) {
                continue;
            }
            anyInstalled = true;
            if (!isWhitelistedIn(context, pkg, identifier)) {
                return false;
            }
        }
        return anyInstalled;
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isWhitelistedIn(Context context, String pkg, String identifier) {
        Uri uri = new Uri.Builder().scheme("content").authority(pkg + PROVIDER_SUFFIX).appendPath("is_whitelisted")
                .appendQueryParameter("authority", context.getPackageName() + ".StickerContentProvider")
                .appendQueryParameter("identifier", identifier).build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
            }
        } catch (RuntimeException ignored) {
        }
        return false;
    }
}
