/*
 * Sends text or one local file to a single target app through an ACTION_SEND chooser. share()
 * sends a WhatsAppShareItem to shareText when shareWeb is set, or to shareFile when isValid holds;
 * other item types are ignored. Subclasses override getTargetPackage, isAppInstalled and
 * getNotInstalledTipRes to aim the same flow at another app. In both send paths the installed
 * check runs before the intent is built.
 */
package com.DraleRel.share.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.DraleRel.R;
import com.DraleRel.share.model.ShareItem;
import com.DraleRel.share.model.WhatsAppShareItem;
import com.DraleRel.utils.FileUriUtils;
import com.peldavo.gids.baselibs.apk.PackageUtils;
import com.peldavo.gids.baselibs.utils.FilePathUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;

import java.io.File;

public class WhatsAppSharePlatform {

    private final String logTag = "WhatsAppShare";

    public void share(Context context, ShareItem shareItem) {
        if (context == null)
            return;
        Context appContext = context.getApplicationContext();

        if (shareItem == null) {
            // A null item shows the failure toast through the application context; items that are
            // not WhatsAppShareItem fall through silently.
            ToastUtils.showToast(appContext, context.getResources().getString(R.string.share_failed));
            return;
        }

        if (shareItem instanceof WhatsAppShareItem) {
            WhatsAppShareItem myShareItem = (WhatsAppShareItem) shareItem;

            if (myShareItem.shareWeb)
                shareText(context, myShareItem.text);
            else if (shareItem.isValid())
                shareFile(context, myShareItem);
        }
    }

    public void shareFile(Context context, WhatsAppShareItem item) {
        if (!isAppInstalled(context)) {
            ToastUtils.showToast(context, context.getResources().getString(getNotInstalledTipRes()));
            return;
        }

        String type = null;
        // The MIME type comes from the path's extension. A path without one is treated as video:
        // ".mp4" is applied through FilePathUtils.addExtension and stored back into the item. For
        // example, "/x/pic.jpg" gives extension "jpg" and type "image/jpeg".
        String extension = MimeTypeMap.getFileExtensionFromUrl(item.filePath);
        if (TextUtils.isEmpty(extension)) {
            type = "video/*";
            item.filePath = FilePathUtils.addExtension(item.filePath, ".mp4");
        } else {
            // An extension that MimeTypeMap does not know yields a null type.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        LogUtils.log(logTag, "shareAction() called with: context = [" + context + "], type = [" + type + "]");
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setType(type);

        String text = item.text;
        if (!TextUtils.isEmpty(text))
            share_intent.putExtra(Intent.EXTRA_TEXT, text);

        // Existence is checked against the possibly rewritten path. A missing file returns
        // silently, after the intent is built but before anything is sent.
        String path = item.filePath;
        File fileIn = new File(path);
        if (!fileIn.exists()) {
            return;
        }

        try {
            // FileUriUtils supplies the Uri placed in EXTRA_STREAM, and any exception from that
            // call or from starting the chooser is printed and swallowed.
            Uri apkURI = FileUriUtils.getUriForFile(context, fileIn);
            share_intent.putExtra(Intent.EXTRA_STREAM, apkURI);
            share_intent.setPackage(getTargetPackage());
            share_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(share_intent, context.getResources().getString(R.string.Share_to)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareTextAndLink(Context context, String text, String url) {
        // Text and url are joined by a newline; a null text turns into the string "null" through
        // concatenation.
        String content = text + "\n" + url;
        shareText(context, content);
    }

    public void shareText(Context context, String text) {
        // A null context or empty text returns without a toast; the installed check comes only
        // after that.
        if (context != null && !TextUtils.isEmpty(text)) {
            if (!isAppInstalled(context)) {
                ToastUtils.showToast(context, context.getResources().getString(getNotInstalledTipRes()));
                return;
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setPackage(getTargetPackage());
            shareIntent.setType("text/plain");
            try {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.Share_to)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subclasses override this with their own package, and the default checks whatever
     * getTargetPackage returns.
     */
    protected boolean isAppInstalled(Context context) {
        if (context == null)
            return false;

        return PackageUtils.isPackageInstalled(context, getTargetPackage());
    }

    /**
     * A static check fixed to the WhatsApp package, callable without an instance and unaffected by
     * subclass overrides.
     */
    public static boolean isWhatsAppInstalled(Context context) {
        if (context == null)
            return false;

        return PackageUtils.isPackageInstalled(context, "com.whatsapp");
    }

    protected String getTargetPackage() {
        return "com.whatsapp";
    }

    protected int getNotInstalledTipRes() {
        return R.string.no_whatsapp_apk_tip;
    }
}
