/*
 * Shows a multi-picture feed item as a cover card built from its first picture. The item qualifies
 * only when pics exists and reports itself valid. The type badge is hidden, and a measured size is
 * kept on the item's width and height for reuse on the next bind.
 */
package com.DraleRel.home.feed.cover;

import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.PicsResouce;
import com.DraleRel.supplier.ListItem;

public class PicsFeedHolder extends CoverFeedHolder {

    public PicsFeedHolder(View itemView, int cornerRadius) {
        super(itemView, cornerRadius);
    }

    @Override
    public View provideView(View view, ListItem item) {
        View v = super.provideView(view, item);
        if(setClickListener(feedItem)) {
            ImageView imType = (ImageView) v.findViewById(R.id.iv_type);
            // Hidden because the same iv_type slot holds the gif and video badges for the other
            // cover types.
            imType.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    protected boolean setClickListener(ListItem item) {
        if(item == null) return false;
        if(!(item instanceof NewsFeedItem)) return false;
        PicsResouce pics = ((NewsFeedItem) item).pics;
        // A null pics or one whose isValid is false means nothing is bound.
        return pics != null && pics.isValid();
    }

    @Override
    protected String getImageUrl() {
        if(setClickListener(feedItem)) {
            return feedItem.pics.getFristItem();
        }
        return null;
    }

    @Override
    protected Size getImageSize() {
        if(!(item instanceof NewsFeedItem)) return super.getImageSize();
        NewsFeedItem feedItem = (NewsFeedItem) this.item;
        // An unmeasured item gives 0x0, which the base class treats as invalid, so the cover is
        // measured after it loads.
        return new Size(feedItem.width, feedItem.height);
    }

    @Override
    protected void setImageSize(Size size) {
        if(!(item instanceof NewsFeedItem)) return;
        NewsFeedItem feedItem = (NewsFeedItem) this.item;
        feedItem.width = size.getWidth();
        feedItem.height = size.getHeight();
    }
}
