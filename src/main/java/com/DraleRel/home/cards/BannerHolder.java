/*
 * Binds a banner card. setClickListener serves as the validity test: it is true only for a
 * NewsFeedItem with a valid banner resource. provideView loads only the first picture URL into the
 * banner image and sets a tap that opens the feed and marks the item clicked.
 */
package com.DraleRel.home.cards;

import android.view.View;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.BannerResource;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.image.ImageLoader;

import java.util.List;

/**
 * Banner card of a feed (banner_feed_item): the first picture of the item's banner resource; a
 * tap opens the feed.
 */
public class BannerHolder extends FeedItemHolder {

    public BannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean setClickListener(ListItem item) {
        if (!(item instanceof NewsFeedItem)) {
            return false;
        }
        BannerResource res = ((NewsFeedItem) item).banner;
        return res != null && res.isValid();
    }

    @Override
    public View provideView(View view, ListItem item) {
        // The superclass binding runs for every item, including items that fail the check below.
        super.provideView(view, item);
        if (view == null || !setClickListener(item)) {
            return view;
        }
        View image = view.findViewById(R.id.banner_image);
        List<String> urls = ((NewsFeedItem) item).banner.getResources();
        // A missing image view or an empty URL list loads nothing and sets no listener, so a
        // recycled view keeps the listener from its previous item.
        if (image != null && urls != null && !urls.isEmpty()) {
            ImageLoader.load(image, urls.get(0));
            // The listener is replaced on each bind, so a tap always acts for the item bound last.
            image.setOnClickListener(v -> {
                openFeed(v.getContext(), false);
                markClicked();
            });
        }
        return view;
    }
}
