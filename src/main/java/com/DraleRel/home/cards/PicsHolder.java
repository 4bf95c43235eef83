/*
 * Binds a multi-picture feed card by passing the item's picture URLs to a HomePicsView found in
 * the layout. Its click callback opens the feed detail at the tapped picture. setClickListener
 * only checks that the item has a valid pics resource.
 */
package com.DraleRel.home.cards;

import android.view.View;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.PicsResouce;
import com.DraleRel.home.view.multiimage.HomePicsView;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

public class PicsHolder extends FeedItemHolder implements HomePicsView.OnImageClickListener {

    private HomePicsView picsView;

    public PicsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View provideView(View view, ListItem item) {
        super.provideView(view, item);
        bindPics(view, item);
        return view;
    }

    private void bindPics(View view, ListItem item) {
        if (view == null) {
            return;
        }

        if (!setClickListener(item)) {
            return;
        }

        // The HomePicsView is looked up once per holder and kept across binds. If the root isn't a
        // HomePicsView, no pictures are bound and no clicks arrive.
        if (picsView == null) {
            View root = view.findViewById(R.id.home_pic_root_layout);
            if (root != null && root instanceof HomePicsView) {
                picsView = (HomePicsView) root;
                picsView.setListener(this);
            }
        }

        List<String> imgUrls = picUrlsOf(item);
        if (picsView != null) {
            picsView.bindImages(item, imgUrls, imgUrls.size());
        }
    }

    private List<String> picUrlsOf(ListItem item) {
        if (item == null || !(item instanceof NewsFeedItem)) {
            return new ArrayList<>();
        }
        NewsFeedItem newsFeedItem = (NewsFeedItem) item;
        // A null list from the resource becomes an empty one, so bindImages always gets a list and
        // a matching size.
        List<String> pics = newsFeedItem.pics.getResources();
        if (pics == null) {
            pics = new ArrayList<>();
        }
        return pics;
    }

    @Override
    public boolean setClickListener(ListItem item) {
        if (item == null) {
            return false;
        }

        if (!(item instanceof NewsFeedItem)) {
            return false;
        }

        NewsFeedItem newsFeedItem = (NewsFeedItem) item;
        PicsResouce res = newsFeedItem.pics;
        if (res == null || !res.isValid()) {
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(View image, int index) {
        // index is the position of the tapped picture as HomePicsView reports it, so the detail
        // opens at that picture.
        openFeedAt(image.getContext(), false, index);
        markClicked();
    }
}
