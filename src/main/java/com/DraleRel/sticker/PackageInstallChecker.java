package com.DraleRel.sticker;

import android.content.pm.PackageManager;

/**
 * Whether WhatsApp (consumer or business), which takes the sticker packs, is installed.
 */
public class PackageInstallChecker {

    public static final String packageName = "com.whatsapp";
    public static final String businessPackageName = "com.whatsapp.w4b";

    /** Installed and enabled. */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        if (packageName == null || packageManager == null) {
            return false;
        }
        try {
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
