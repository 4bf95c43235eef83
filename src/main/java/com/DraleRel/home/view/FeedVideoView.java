/*
 * Video cell that pairs a cover thumbnail with a player layout, both looked up once inflation
 * finishes. bind loads the cover at screen width, or at a caller-given width, and hands the
 * listener to the player layout. syncPlayerSize copies the thumbnail's size onto a player that has
 * not been measured yet. release clears the thumbnail's controller.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.view.imageview.VideoFeedImageView;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class FeedVideoView extends RelativeLayout {

    public VideoFeedImageView thumbImage;
    public VideoPlayLayout playerLayout;

    public FeedVideoView(Context context) {
        super(context);
    }

    public FeedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        thumbImage = findViewById(R.id.thumb_imgview);
        playerLayout = findViewById(R.id.player_layout);
    }

    public ViewGroup getPlayerViewGroup() {
        return playerLayout;
    }

    public void syncPlayerSize() {
        if (playerLayout == null) {
            return;
        }
        // Runs only while the player has a zero width or height, so a player that is already
        // measured keeps its size. It assumes thumbImage was found.
        if (playerLayout.getWidth() == 0 || playerLayout.getHeight() == 0) {
            ViewGroup.LayoutParams params = playerLayout.getLayoutParams();
            params.width = thumbImage.getWidth();
            params.height = thumbImage.getHeight();
            playerLayout.setLayoutParams(params);
        }
    }

    public boolean isPlayerVisible() {
        if (playerLayout == null) {
            return false;
        }
        // INVISIBLE still counts as visible; only GONE returns false.
        return playerLayout.getVisibility() != View.GONE;
    }

    public void bind(NewsFeedItem item, FeedItemView.FeedItemListener listener) {
        // The width defaults to the full screen width.
        bindWithWidth(item, listener, ScreenUtils.getScreenWidth(getContext()));
    }

    public void bindWithWidth(NewsFeedItem item, FeedItemView.FeedItemListener listener, int width) {
        // Without a thumbnail the whole bind is skipped, including handing the listener to the
        // player.
        if ( thumbImage == null )
            return;

        // bind the item to the thumb image view.
        thumbImage.setItem(item, width, null);
        // compute the thumb size.
        Size size = null;
        // A size is passed only when the item declares both a positive width and height; otherwise
        // loadCover receives null. The item must be non-null.
        if ((item.width > 0) && (item.height > 0))
            size = thumbImage.getVideoSize();
        else
            size = null;

        thumbImage.loadCover(size);

        if ( playerLayout != null )
            playerLayout.setFeedViewEvent(listener);
    }

    public void release() {
        if ( thumbImage != null )
            thumbImage.setController(null);
    }

    public View getMaskView() {
        return thumbImage;
    }

}
