/*
 * Static entry point for share sheets. showDialog replaces any dialog it opened before and keeps a
 * weak reference to the new one, so dismissCurrent and lockFeed can reach it later. The dialog is
 * shown only on a live Activity. canShareTo is the gate each platform click in ShareDialog passes
 * first: it checks network, storage permission and whether the target app is installed, and shows
 * a toast when it refuses.
 */
package com.DraleRel.share;

import android.app.Activity;
import android.content.Context;

import com.DraleRel.R;
import com.DraleRel.share.platform.FacebookSharer;
import com.DraleRel.share.platform.InstagramSharePlatform;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.share.platform.TwitterSharePlatform;
import com.DraleRel.share.platform.WhatsAppSharePlatform;
import com.DraleRel.utils.PermissionUtils;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class ShareDialogHelper {

    /**
     * Weak, so holding the last dialog here does not keep it, or its context, from being
     * collected; get may return null.
     */
    private static WeakReference<ShareDialog> currentDialog;

    public static ShareDialog showDialog(Context context, ShareParams params) {
        dismissCurrent();
        ShareDialog dialog = new ShareDialog(context, params);
        ShareDialogHelper.currentDialog = new WeakReference<>(dialog);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is built and returned even when it is not shown, e.g. for a non-Activity
        // context or a finishing Activity.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismissCurrent() {
        if (currentDialog != null) {
            ShareDialog dialog = currentDialog.get();
            if (dialog != null) {
                // Any exception from dismiss is printed and swallowed, so callers never see it.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void lockFeed(String feedId) {
        if (currentDialog != null) {
            ShareDialog dialog = currentDialog.get();
            if (dialog != null) {
                try {
                    dialog.lockForFeed(feedId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks run in the order network, permission, install, and the first failure returns false.
     * With an Activity context, a true result from the permission call ends this tap with false,
     * so the user must tap again; other contexts skip that check.
     */
    public static boolean canShareTo(Context context, SharePlatform platform) {
        if (!NetworkManager.isConnected(true)) {
            ToastUtils.show(context, context.getResources().getString(R.string.share_no_network_tip));
            return false;
        }

        if (context instanceof Activity) {
            if (PermissionUtils.requestPermissionsIfNeeded((Activity) context, PermissionUtils.getReadWriteStoragePermissions())) {
                return false;
            }
        }
        // PLATFORM_MORE and any other value have no case and pass as true.
        switch (platform) {
            case WHATS_APP:
                if (!WhatsAppSharePlatform.isWhatsAppInstalled(context)) {
                    ToastUtils.show(context, context.getResources().getString(R.string.no_whatsapp_apk_tip));
                    return false;
                }
                break;
            case FACEBOOK:
                if (!FacebookSharer.isInstalled(context)) {
                    ToastUtils.show(context, context.getResources().getString(R.string.no_facebook_apk_tip));
                    return false;
                }
                break;
            case INSTAGRAM:
                if (!InstagramSharePlatform.isInstalled(context)) {
                    ToastUtils.show(context, context.getResources().getString(R.string.no_instagram_apk_tip));
                    return false;
                }
                break;
            case TWITTER:
                if (!TwitterSharePlatform.isInstalled(context)) {
                    ToastUtils.show(context, context.getResources().getString(R.string.no_twitter_apk_tip));
                    return false;
                }
                break;
        }
        return true;
    }
}
