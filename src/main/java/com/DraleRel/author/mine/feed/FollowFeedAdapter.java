/*
 * Feed delegate for follow lists that maps FollowFeedItem to view type 1 and FollowerFeedItem to
 * type 2, with every other item, null included, on type 0. Type 1 inflates follow_feed_item and
 * gets a FollowHolder, and type 2 inflates follower_feed_item and gets a FollowerHolder.
 * createViewHolder always builds the view first and then picks the holder from the same type
 * number.
 */
package com.DraleRel.author.mine.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.R;
import com.DraleRel.author.mine.holder.FollowHolder;
import com.DraleRel.author.mine.holder.FollowerHolder;
import com.DraleRel.author.mine.model.FollowFeedItem;
import com.DraleRel.author.mine.model.FollowerFeedItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class FollowFeedAdapter extends BaseFeedDelegate {

    public FollowFeedAdapter() {

    }

    @Override
    public int getItemViewType(ListItem item) {
        int viewType = 0;
        if (item == null) {
            return viewType;
        }

        if (item instanceof FollowFeedItem) {
            viewType = 1;
        } else if (item instanceof FollowerFeedItem) {
            viewType = 2;
        }

        return viewType;
    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {
        // Type 0 gets an empty View built from the passed context instead of an inflated layout.
        if (viewType == 0) {
            return new View(context);
        }
        int layoutId = 0;
        // For the types getItemViewType produces, one case here sets layoutId, since type 0 has
        // already returned above.
        switch (viewType) {
            case 1: {
                layoutId = R.layout.follow_feed_item;
            }
            break;
            case 2: {
                layoutId = R.layout.follower_feed_item;
            }
            break;
        }

        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = createItemView(parent.getContext(), parent, viewType);
        if (viewType == 0) {
            return null;
        }
        BaseItemViewHolder holder = null;
        switch (viewType) {
            case 1: {
                holder = new FollowHolder(view);
            }
            break;
            case 2: {
                holder = new FollowerHolder(view);
            }
            break;
        }

        return holder;
    }
}
