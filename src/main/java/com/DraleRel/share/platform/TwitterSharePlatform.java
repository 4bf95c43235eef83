/*
 * Reuses the WhatsApp intent flow for Twitter by overriding the target package, the installed
 * check and the not-installed toast text. The static isInstalled performs the same check without
 * an instance.
 */
package com.DraleRel.share.platform;

import android.content.Context;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.apk.PackageUtils;

public class TwitterSharePlatform extends WhatsAppSharePlatform {

    public static boolean isInstalled(Context context) {
        if (context == null)
            return false;

        return PackageUtils.isPackageInstalled(context, "com.twitter.android");
    }

    @Override
    protected boolean isAppInstalled(Context context) {
        if (context == null)
            return false;

        return PackageUtils.isPackageInstalled(context, "com.twitter.android");
    }

    @Override
    protected String getTargetPackage() {
        return "com.twitter.android";
    }

    @Override
    protected int getNotInstalledTipRes() {
        return R.string.no_twitter_apk_tip;
    }
}
