/*
 * Shows a gif feed item as a cover card. The item qualifies only when its gif has a non-empty src.
 * The cover is the gif's mask image when there is one and the gif itself otherwise, and a gif
 * badge is shown in the type slot. The size is read from and written back to the item's own width
 * and height, so a size measured after load is reused on the next bind.
 */
package com.DraleRel.home.feed.cover;

import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.resource.GifResouce;
import com.DraleRel.supplier.ListItem;

public class GifFeedHolder extends CoverFeedHolder {
    public GifFeedHolder(View itemView, int cornerRadius) {
        super(itemView, cornerRadius);
    }

    @Override
    public View provideView(View view, ListItem item) {
        View v = super.provideView(view, item);
        // Rechecks feedItem, so the badge appears only for an item that carries a qualifying gif.
        if(setClickListener(feedItem)) {
            ImageView ivType = (ImageView) v.findViewById(R.id.iv_type);
            ivType.setImageResource(R.drawable.ic_gif);
            ivType.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    protected boolean setClickListener(ListItem item) {
        if(!(item instanceof NewsFeedItem)) return false;
        GifResouce okGif = ((NewsFeedItem) item).gif;
        return okGif != null && !TextUtils.isEmpty(okGif.src);
    }

    @Override
    protected String getImageUrl() {
        if(setClickListener(feedItem)) {
            // Example: a set maskimg returns maskimg, while an empty maskimg falls back to src.
            if (!TextUtils.isEmpty(feedItem.gif.maskimg)) {
                return feedItem.gif.maskimg;
            }
            return feedItem.gif.src;
        }
        return null;
    }

    @Override
    protected Size getImageSize() {
        if(!(item instanceof NewsFeedItem)) return super.getImageSize();
        NewsFeedItem feedItem = (NewsFeedItem) this.item;
        // A zero width or height here makes the base class measure the image after it loads.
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
