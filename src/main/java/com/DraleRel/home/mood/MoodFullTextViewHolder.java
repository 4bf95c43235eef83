/*
 * Same mood cell as its parent, but the title's line limit comes from the config's full-text
 * setting, falling back to 6 lines when no config was given.
 */
package com.DraleRel.home.mood;

import android.view.View;

import com.DraleRel.home.feed.config.FeedConfig;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class MoodFullTextViewHolder extends MoodViewHolder {
    public MoodFullTextViewHolder(View itemView, BaseItemViewHolder.ItemActions listener, FeedConfig builder) {
        super(itemView, listener, builder);
    }

    @Override
    protected int getMaxLines() {
        return feedConfig != null ? feedConfig.getFullTextLines() : 6;
    }
}
