/*
 * Reads package facts through PackageManager: version names, installed state and a manifest
 * meta-data channel. Each lookup catches failures and returns null, false or a default instead of
 * throwing. getVersionName(Context) delegates to the two-argument form for the caller's own
 * package, and getChannel reads through the app-wide context from AppContext.
 */
package com.peldavo.gids.baselibs.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.AppContext;

public class PackageUtils {

    /**
     * Returns null when the package is not found or the lookup throws.
     */
    public static String getVersionName(Context context, String pkg) {
        PackageInfo packageInfo = getPackageInfo(context, pkg);
        return packageInfo == null ? null : packageInfo.versionName;
    }

    private static PackageInfo getPackageInfo(Context ctx, String pkg) {
        PackageInfo packageInfo;
        try {
            // Any exception, including a missing package or a null context, yields null.
            PackageManager manager = ctx.getApplicationContext().getPackageManager();
            packageInfo = manager.getPackageInfo(pkg, 0);
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }


        // The calling app's own package counts as installed without a PackageManager query.
        if (packageName.equals(context.getPackageName())) {
            return true;
        }

        boolean isInstalled = false;
        try {
            // GET_DISABLED_COMPONENTS includes disabled components in the result; a
            // NameNotFoundException or runtime failure leaves isInstalled false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_DISABLED_COMPONENTS);
            if (packageInfo != null) {
                isInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
        }
        return isInstalled;
    }

    public static String getVersionName(Context context) {
        // A null context gives an empty string, while the two-argument form gives null for a
        // missing package.
        if (context == null) {
            return "";
        }
        return getVersionName(context, context.getPackageName());
    }

    /**
     * Reads the DRALEREL_CHANNEL manifest meta-data and returns null when there is no meta-data or
     * the lookup throws.
     */
    public static String getChannel() {
        String channel = null;
        try {
            PackageManager packageManager = AppContext.getContext().getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        AppContext.getContext().getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // If the bundle exists but lacks the key, the channel stays null.
                    Object value = applicationInfo.metaData.get("DRALEREL_CHANNEL");
                    // Non-string meta-data values, such as a numeric channel, are turned into text
                    // with String.valueOf.
                    channel = value == null ? null : String.valueOf(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }


}
