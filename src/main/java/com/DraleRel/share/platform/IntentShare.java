/*
 * Maps a target app's package name to a SharePlatform and passes the feed, that platform and the
 * report to Navigator.shareNews. Sharing to all apps skips the mapping and passes PLATFORM_MORE
 * directly.
 */
package com.DraleRel.share.platform;

import android.content.Context;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.share.model.ShareReport;

/**
 * Shares a feed (downloaded first, then sent by intent) to one app or to any app, through
 * {@link Navigator#shareNews}.
 */
public class IntentShare {

    public void shareToApp(Context context, NewsFeedItem feedItem, ShareReport report, String packageName) {
        Navigator.shareNews(context, feedItem, platformOf(packageName), report);
    }

    public void shareToAll(Context context, NewsFeedItem feedItem, ShareReport report) {
        Navigator.shareNews(context, feedItem, SharePlatform.PLATFORM_MORE, report);
    }

    /**
     * Exact, case-sensitive match against four known package names. Any other value falls back to
     * PLATFORM_MORE, the same platform shareToAll uses; so does null, because the literal's equals
     * returns false for it.
     */
    private static SharePlatform platformOf(String packageName) {
        if ("com.facebook.katana".equals(packageName)) return SharePlatform.FACEBOOK;
        if ("com.instagram.android".equals(packageName)) return SharePlatform.INSTAGRAM;
        if ("com.twitter.android".equals(packageName)) return SharePlatform.TWITTER;
        if ("com.whatsapp".equals(packageName)) return SharePlatform.WHATS_APP;
        return SharePlatform.PLATFORM_MORE;
    }
}
