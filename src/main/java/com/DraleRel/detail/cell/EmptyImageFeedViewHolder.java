/*
 * A detail feed holder whose bindImage does nothing, so its thumbnail view is never loaded while
 * the rest of the base binding still runs.
 */
package com.DraleRel.detail.cell;

import android.view.View;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.view.imageview.DetailFeedImage;
import com.peldavo.gids.baselibs.UI.recyclerview.BunPageRecycleView;

public class EmptyImageFeedViewHolder extends DetailFeedViewHolder {

    public EmptyImageFeedViewHolder(View itemView, BunPageRecycleView.PageListener listener) {
        super(itemView, listener);
    }

    @Override
    public void bindImage(DetailFeedImage detailImage, NewsFeedItem item) {

    }
}
