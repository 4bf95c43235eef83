package com.DraleRel.home.feed.holder.config;

import com.DraleRel.share.ShareContent2;

/**
 * Extra items of the share sheet opened from a feed card's "more" button: everything a card can
 * act on, but no mute (there is no player of the detail page behind a card).
 */
public class FeedMoreMenu implements ShareContent2 {
    @Override
    public boolean showDownload() {
        return true;
    }

    @Override
    public boolean showBonus() {
        return true;
    }

    @Override
    public boolean showVipPromote() {
        return true;
    }

    @Override
    public boolean showTop() {
        return true;
    }

    @Override
    public boolean showReport() {
        return true;
    }

    @Override
    public boolean showDislike() {
        return true;
    }

    @Override
    public boolean showDelete() {
        return true;
    }

    @Override
    public boolean showMute() {
        return false;
    }
}
