/*
 * Shows a live picture item with the image card layout. It qualifies only when live_pic exists and
 * is valid, and it takes that resource's first picture as the card image. Whole-card taps and
 * per-picture taps both go to reportDislike, which opens the item's live_src scheme and tracks
 * feed_click in place of the inherited handlers. isAvailable always returns false.
 */
package com.DraleRel.home.feed.live;

import android.content.Context;
import android.view.View;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.LivePicResource;
import com.DraleRel.home.cards.FeedImageHolder;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.supplier.ListItem;

public class LivePicFeedHolder extends FeedImageHolder {

    public LivePicFeedHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean setClickListener(ListItem item) {
        if(item == null) return false;
        if(!(item instanceof NewsFeedItem)) return false;
        LivePicResource picRes = ((NewsFeedItem) item).live_pic;
        return picRes != null && picRes.isValid();
    }

    @Override
    protected String getFirstPicUrl(ListItem item) {
        // Returns an empty string, not null, when the item does not qualify.
        if(!setClickListener(item)) return "";
        return ((NewsFeedItem) item).live_pic.getFristItem();
    }

    @Override
    protected void openFeed(Context context, boolean report) {
        reportDislike();
    }

    @Override
    protected void openFeedAt(Context context, boolean report, int position) {
        // The tapped position is ignored; every picture opens the same live scheme.
        reportDislike();
    }

    private void reportDislike() {
        // Rechecks the bound item, so a tap on an item that does not qualify does nothing.
        if (setClickListener(item)) {
            String live_src = ((NewsFeedItem) item).live_pic.live_src;
            SchemeRouter.openScheme(itemView.getContext(),live_src);
            trackEvent("feed_click");
        }
    }
    
    @Override
    public boolean isAvailable() {
        return false;
    }
}
