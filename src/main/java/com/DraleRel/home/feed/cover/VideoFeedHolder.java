/*
 * Shows a video feed item as a cover card built from the video's front picture, with a video badge
 * in the type slot. The item qualifies whenever vedio is non-null. Width and height are read from
 * and stored on the vedio object rather than on the item.
 */
package com.DraleRel.home.feed.cover;

import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.ListItem;

public class VideoFeedHolder extends CoverFeedHolder {
    public VideoFeedHolder(View itemView, int cornerRadius) {
        super(itemView, cornerRadius);
    }

    @Override
    public View provideView(View view, ListItem item) {
        View v = super.provideView(view, item);
        if(setClickListener(feedItem)) {
            ImageView ivType = (ImageView) v.findViewById(R.id.iv_type);
            ivType.setImageResource(R.drawable.gray_video_icon);
            ivType.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    protected boolean setClickListener(ListItem item) {
        if(!(item instanceof NewsFeedItem)) return false;
        // Only the presence of vedio is checked; an empty front_pic still passes here, and the
        // base class then skips the cover load.
        return ((NewsFeedItem) item).vedio != null;
    }

    @Override
    protected String getImageUrl() {
        if(setClickListener(feedItem)) {
            return feedItem.vedio.front_pic;
        }
        return null;
    }

    @Override
    protected Size getImageSize() {
        if(!(item instanceof NewsFeedItem)) return super.getImageSize();
        NewsFeedItem feedItem = (NewsFeedItem) this.item;
        // provideView calls this only after setClickListener has passed, so vedio is set here.
        return new Size(feedItem.vedio.width, feedItem.vedio.height);
    }

    @Override
    protected void setImageSize(Size size) {
        if(!(item instanceof NewsFeedItem)) return;
        NewsFeedItem feedItem = (NewsFeedItem) this.item;
        feedItem.vedio.width = size.getWidth();
        feedItem.vedio.height = size.getHeight();
    }
}
