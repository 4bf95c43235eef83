/*
 * Static entry points, one per platform, that each build a fresh platform object for every call
 * and pass it the caller's context and item, so no platform state is kept between shares. This
 * class adds no checks of its own; any validation or result reporting lies in the platform classes
 * it creates.
 */
package com.DraleRel.share;

import android.content.Context;

import com.DraleRel.share.model.FacebookShareItem;
import com.DraleRel.share.model.InstagramShareItem;
import com.DraleRel.share.model.TwitterShareItem;
import com.DraleRel.share.model.WhatsAppShareItem;
import com.DraleRel.share.platform.FacebookSharer;
import com.DraleRel.share.platform.InstagramSharePlatform;
import com.DraleRel.share.platform.TwitterSharePlatform;
import com.DraleRel.share.platform.WhatsAppSharePlatform;

public class ShareUtils {

    public static void shareToWhatsApp(Context context, WhatsAppShareItem shareItem) {
        WhatsAppSharePlatform platform = new WhatsAppSharePlatform();
        platform.share(context, shareItem);
    }

    public static void shareToTwitter(Context context, TwitterShareItem shareItem) {
        TwitterSharePlatform platform = new TwitterSharePlatform();
        platform.share(context, shareItem);
    }

    public static void shareToInstagram(Context context, InstagramShareItem shareItem){
        InstagramSharePlatform platform = new InstagramSharePlatform();
        platform.share(context, shareItem);
    }

    public static void shareToFacebook(Context context, FacebookShareItem shareItem) {
        FacebookSharer facebookSharer = new FacebookSharer();
        facebookSharer.share(context, shareItem);
    }

    /**
     * This is the only entry point that forwards a ShareCallback; plain shareToFacebook passes
     * none.
     */
    public static void shareToFacebookWithCallback(Context context, FacebookShareItem shareItem, ShareCallback callback) {
        FacebookSharer facebookSharer = new FacebookSharer();
        facebookSharer.share(context, shareItem, callback);
    }
}
