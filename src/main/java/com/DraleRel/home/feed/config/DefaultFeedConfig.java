package com.DraleRel.home.feed.config;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.AppContext;

/**
 * Fixed defaults: a two-column grid, full width, no dividers, no extra action, and neither compact
 * nor fixed height.
 */
public class DefaultFeedConfig implements FeedConfig{
    @Override
    public int getSpanCount() {
        return 2;
    }

    @Override
    public int getItemSpacing() {
        // Resolved from resources on every call, so the dp value is converted to pixels for the
        // current display.
        return AppContext.get().getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
    }

    @Override
    public int getPrefetchCount() {
        return 6;
    }

    @Override
    public boolean isDividerVisible() {
        return false;
    }

    @Override
    public Runnable getExtraAction() {
        return null;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    @Override
    public boolean isCompact() {
        return false;
    }

    @Override
    public boolean isFixedHeight() {
        return false;
    }
}
