package com.DraleRel.share;

import com.DraleRel.share.platform.SharePlatform;

/**
 * What the detail page does with the share sheet's choices (see {@link ShareDialogBuilder}).
 */
public interface ShareActionListener {

    /** A platform was picked. */
    void onShare(SharePlatform platform);

    /** "Download": save the feed's pictures and share them. */
    void onImageShare();

    /** "Not interested" was sent. */
    void onShowTip();

    /** The user's own feed was deleted: leave the page. */
    void onFinishPage();
}
