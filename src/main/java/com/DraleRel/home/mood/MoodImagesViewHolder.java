/*
 * Binds a mood item with pictures. After the parent fills the common views, an images grid is
 * inflated once per cell, given a fixed id, anchored below the title, and then rebound to each
 * item. A tap on a picture reads the index stored in that picture view's position tag. It then
 * opens the media viewer at that index and records a click event.
 */
package com.DraleRel.home.mood;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.MoodFeedItem;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.feed.config.FeedConfig;
import com.DraleRel.home.view.MoodImagesLayout;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

/**
 * 心情带图
 */
public class MoodImagesViewHolder extends MoodViewHolder {

    public MoodImagesViewHolder(View itemView, BaseItemViewHolder.ItemActions listener, FeedConfig builder) {
        super(itemView, listener, builder);
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        super.provideView(convertView, item);

        if (!(item instanceof MoodFeedItem)) {
            return convertView;
        }
        MoodFeedItem feedItem = (MoodFeedItem) item;
        // The cast assumes the item view is a ViewGroup.
        bindImages((ViewGroup) convertView, feedItem);
        return convertView;
    }

    protected void onImageClick(Context context, int index) {
        final NewsFeedItem feedItem = (NewsFeedItem) item;
        Navigator.openMediaList(context, feedItem.pics.getResources(), index, feedItem.getItemType());
        trackItem("feed_click", feedItem, "");
    }

    private void bindImages(ViewGroup convertView, MoodFeedItem feedItem) {
        MoodImagesLayout imagesLayout = convertView.findViewById(R.id.mood_images_layout);
        if (imagesLayout == null) {
            imagesLayout = (MoodImagesLayout) LayoutInflater.from(convertView.getContext())
                    .inflate(R.layout.layout_mood_images_layout, convertView, false);
            // The fixed id lets findViewById find this view on the next bind of a reused cell, and
            // lets addBelowTitle anchor the divider line to it.
            imagesLayout.setId(R.id.mood_images_layout);
            // MATCH_CONSTRAINT with both sides tied to the parent stretches the grid across the
            // cell, less the left margin added in addBelowTitle and the dimen_10dp right margin.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightMargin = convertView.getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            addBelowTitle(convertView, imagesLayout, layoutParams);
        }

        if (imagesLayout != null) {
            // The click lambda is set on every bind, so taps always route through onImageViewClick
            // and read the currently bound item.
            imagesLayout.bindFeedItem(feedItem, view -> onImageViewClick(view));
        }
    }

    private void onImageViewClick(View artView) {
        // Only an Integer tag is accepted; a view without a position tag ignores the tap.
        Object positionObj = artView.getTag(R.id.tag_position);
        if (positionObj != null && positionObj instanceof Integer) {
            int position = (int) positionObj;
            onImageClick(artView.getContext(), position);
        }
    }
}
