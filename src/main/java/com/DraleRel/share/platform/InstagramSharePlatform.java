/*
 * Reuses the WhatsApp intent flow for Instagram by overriding the target package, the installed
 * check and the not-installed toast text. The static isInstalled performs the same check without
 * an instance.
 */
package com.DraleRel.share.platform;

import android.content.Context;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.apk.PackageUtils;

public class InstagramSharePlatform extends WhatsAppSharePlatform {

    public static boolean isInstalled(Context context) {
        if (context == null)
            return false;

        return PackageUtils.isPackageInstalled(context, "com.instagram.android");
    }

    @Override
    protected boolean isAppInstalled(Context context) {
        if (context == null)
            return false;

        return PackageUtils.isPackageInstalled(context, "com.instagram.android");
    }

    @Override
    protected String getTargetPackage() {
        return "com.instagram.android";
    }

    @Override
    protected int getNotInstalledTipRes() {
        return R.string.no_instagram_apk_tip;
    }
}
