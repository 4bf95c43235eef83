/*
 * Supplies fixed feed display settings. It collapses text to 2 lines and shows 6 lines for full
 * text. It takes its left margin from the 10dp dimension resource. It hides report and more, turns
 * off chat animation, gives no comment action and keeps the detail clickable.
 */
package com.DraleRel.home.feed.config;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.AppContext;

public class DefaultFeedConfig implements FeedConfig{
    @Override
    public int getMaxLines() {
        return 2;
    }

    @Override
    public int getLeftMargin() {
        return AppContext.get().getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
    }

    @Override
    public int getFullTextLines() {
        return 6;
    }

    @Override
    public boolean isReportVisible() {
        return false;
    }

    @Override
    public Runnable getCommentAction() {
        // Returns null, so this configuration supplies no comment action.
        return null;
    }

    @Override
    public boolean isDetailClickable() {
        return true;
    }

    @Override
    public boolean isChatAnimEnabled() {
        return false;
    }

    @Override
    public boolean isMoreVisible() {
        return false;
    }
}
