/*
 * Binds an advertising card's pictures into a picture grid. setClickListener serves as the
 * validity test: it is true only for a NewsFeedItem whose ad_pics resource exists and is valid.
 * provideView skips binding when the test fails. The grid view is looked up once, cached on the
 * holder and registered with this holder as its listener. Taps come back through onItemClick.
 */
package com.DraleRel.home.cards;

import android.view.View;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.ADPicsResource;
import com.DraleRel.home.view.multiimage.HomePicsView;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed card for an advertising item with pictures (ad_pics): the pictures go into the card's
 * picture grid; a tap on a picture opens the feed at that picture.
 */
public class AdPicsHolder extends FeedItemHolder implements HomePicsView.OnImageClickListener {

    private HomePicsView picsView;

    public AdPicsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean setClickListener(ListItem item) {
        if (!(item instanceof NewsFeedItem)) {
            return false;
        }
        ADPicsResource res = ((NewsFeedItem) item).ad_pics;
        return res != null && res.isValid();
    }

    @Override
    public View provideView(View view, ListItem item) {
        // The superclass binding runs for every item, including items that fail the check below.
        super.provideView(view, item);
        if (view == null || !setClickListener(item)) {
            return view;
        }
        // The lookup runs only until a HomePicsView is found. If the root is some other view,
        // picsView stays null and the next bind tries again.
        if (picsView == null) {
            View root = view.findViewById(R.id.home_pic_root_layout);
            if (root instanceof HomePicsView) {
                picsView = (HomePicsView) root;
                picsView.setListener(this);
            }
        }
        List<String> urls = ((NewsFeedItem) item).ad_pics.getResources();
        // A null URL list becomes an empty one, so bindImages is called with a count of 0.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        if (picsView != null) {
            picsView.bindImages(item, urls, urls.size());
        }
        return view;
    }

    @Override
    public void onItemClick(View image, int index) {
        // Passes the index of the tapped picture so the feed opens at that picture, then marks the
        // item as clicked.
        openFeedAt(image.getContext(), false, index);
        markClicked();
    }
}
