/*
 * Behaves as the mood feed adapter, except that getMoodLayoutRes swaps in the favourites item
 * layout for each mood row.
 */
package com.DraleRel.moodnote.list;

import com.DraleRel.R;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.feed.MoodFeedAdapter;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class MoodFavorAdapter extends MoodFeedAdapter {

    public MoodFavorAdapter(FeedPlayerCallback feedPlayerCallback, BaseItemViewHolder.ItemActions itemActions) {
        super(feedPlayerCallback, itemActions);
    }

    @Override
    protected int getMoodLayoutRes() {
        return R.layout.layout_mood_favor_item;
    }
}
