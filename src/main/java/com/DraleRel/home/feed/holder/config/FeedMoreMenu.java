package com.DraleRel.home.feed.holder.config;

import com.DraleRel.share.ShareActionFilter;

/**
 * Extra items of the share sheet opened from a feed card's "more" button: everything a card can
 * act on, but no mute (there is no player of the detail page behind a card).
 */
public class FeedMoreMenu extends ShareActionFilter {
    public FeedMoreMenu() {
        setShowMute(false);
    }
}
