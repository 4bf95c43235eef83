/*
 * Home feed adapter for hashtag pages that builds holders like the base and tags each
 * FeedItemViewHolder with the hashtag report page.
 */
package com.DraleRel.home.feed;

import android.view.ViewGroup;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class HashtagFeedAdapter extends BaseHomeFeedAdapter {

    public HashtagFeedAdapter(FeedPlayerCallback itemListener, BaseItemViewHolder.ItemActions callback) {
        super(itemListener, callback);
    }

    /**
     * Gives no player callback and no action listener to the holders.
     */
    public HashtagFeedAdapter() {
        super();
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base may return null for unhandled types, so only holders that come back as
        // FeedItemViewHolder are tagged.
        BaseItemViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder != null && holder instanceof FeedItemViewHolder) {
            ((FeedItemViewHolder)holder).setReportPage("hashtag");
        }
        return holder;
    }

}
