/*
 * Picks the sharing path by overload: the compile-time type of the item decides which ShareUtils
 * method runs.
 */
package com.DraleRel.share;

import android.content.Context;

import com.DraleRel.share.model.FacebookShareItem;
import com.DraleRel.share.model.InstagramShareItem;
import com.DraleRel.share.model.TwitterShareItem;
import com.DraleRel.share.model.WhatsAppShareItem;

/**
 * Shares an item to the app its type names, through {@link ShareUtils}.
 */
public class ShareManager {

    /**
     * Only this overload passes a callback on; the other three give the caller no completion
     * signal.
     */
    public static void share(Context context, FacebookShareItem item, ShareCallback callback) {
        ShareUtils.shareToFacebookWithCallback(context, item, callback);
    }

    public static void share(Context context, TwitterShareItem item) {
        ShareUtils.shareToTwitter(context, item);
    }

    public static void share(Context context, InstagramShareItem item) {
        ShareUtils.shareToInstagram(context, item);
    }

    public static void share(Context context, WhatsAppShareItem item) {
        ShareUtils.shareToWhatsApp(context, item);
    }
}
