package com.DraleRel.author.mine.holder;

import android.view.View;

import com.DraleRel.R;
import com.DraleRel.home.view.FeedItemView;
import com.DraleRel.supplier.ListItem;

/**
 * Base of the typed trend holders (text, image, pics, gif, video). provideView hands the bound
 * item to bindView when isSupported accepts it; recycle runs when the row is recycled.
 */
public class BaseFeedHolder extends TrendFeedHolder implements FeedItemView.FeedItemListener {

    public BaseFeedHolder(View itemView) {
        super(itemView);
    }

    public BaseFeedHolder(View itemView, ItemActions actions) {
        super(itemView, actions);
    }

    public boolean isSupported(ListItem item) {
        return item != null;
    }

    @Override
    public View provideView(View view, ListItem item) {
        return bindView(view, item);
    }

    public View bindView(View convertView, ListItem item) {
        super.provideView(convertView, item);
        View content = convertView.findViewById(R.id.content_container);
        if (content != null) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContentClick(v);
                }
            });
        }
        return convertView;
    }

    public void onContentClick(View view) {
        if (shouldHandleClick()) {
            openDetail(view.getContext(), false);
            reportClick();
        }
    }

    protected void reportClick() {
        trackEvent("feed_click");
    }

    /**
     * Starts the row's own playback, as a tap on its play button does.
     */
    protected void autoPlay() {
        View play = itemView.findViewById(R.id.play);
        if (play != null && play.getVisibility() == View.VISIBLE) {
            onClick(play);
        }
    }

    public void recycle() {
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        recycle();
    }

    public void onPlayCountChanged(String id, int playCount) {
    }

    /**
     * viewType is the row's visibility (0 = visible).
     */
    public void onViewStateChanged(View view, int viewType) {
    }

    @Override
    public double getVisibleRatio(int top, int bottom) {
        return computeVisibleRatio(itemView, top, bottom);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onRecycle() {
        recycle();
    }

    @Override
    public void onProgress(long position, long duration) {
    }

    @Override
    public void onItemVisibilityChanged(View v, int visibility) {
        onViewStateChanged(v, visibility);
    }
}
