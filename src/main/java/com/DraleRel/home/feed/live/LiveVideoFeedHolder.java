/*
 * Shows a live video item with the video card layout, qualifying whenever live_vedio is non-null.
 * Whole-card taps and per-position taps both go to reportDislike, which opens live_vedio.live_src
 * through the scheme router and tracks feed_click in place of the inherited handlers.
 */
package com.DraleRel.home.feed.live;

import android.content.Context;
import android.view.View;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.cards.VideoFeedHolder;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class LiveVideoFeedHolder extends VideoFeedHolder {

    public LiveVideoFeedHolder(View itemView, BaseItemViewHolder.ItemActions itemActions, FeedPlayerCallback callback) {
        super(itemView,itemActions,callback);
    }

    @Override
    public boolean setClickListener(ListItem item) {
        if(item == null) return false;
        if(!(item instanceof NewsFeedItem)) return false;
        // Only the presence of live_vedio is checked; unlike the picture variant, there is no
        // validity test.
        return ((NewsFeedItem) item).live_vedio != null;
    }

    @Override
    protected void openFeed(Context context, boolean report) {
        reportDislike();
    }

    @Override
    protected void openFeedAt(Context context, boolean report, int position) {
        // The position is ignored; every tap opens the same live scheme.
        reportDislike();
    }

    private void reportDislike() {
        // Guards the cast and the field read below, so a tap on an item without live_vedio does
        // nothing.
        if (this.setClickListener(item)) {
            String live_src = ((NewsFeedItem) item).live_vedio.live_src;
            SchemeRouter.openScheme(itemView.getContext(),live_src);
            trackEvent("feed_click");
        }
    }
}
