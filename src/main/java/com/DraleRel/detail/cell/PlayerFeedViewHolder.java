/*
 * Detail feed holder for video items. It hands the thumbnail to the image view's own bindItem and,
 * on onRecycle, connects the player layout to this holder and asks the player callback whether
 * playback can start in it. The player's finish event reaches the base holder's onFinished, which
 * plays the mask end animation.
 */
package com.DraleRel.detail.cell;

import android.util.Size;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.detail.view.DetailPlayerLayout;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.view.imageview.DetailFeedImage;
import com.peldavo.gids.baselibs.UI.recyclerview.BunPageRecycleView;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class PlayerFeedViewHolder extends DetailFeedViewHolder {

    private FeedPlayerCallback playerBinder;

    public PlayerFeedViewHolder(View itemView, BunPageRecycleView.PageListener listener,
                                FeedPlayerCallback playerBinder) {
        super(itemView, listener);

        this.playerBinder = playerBinder;
    }

    @Override
    public void bindImage(DetailFeedImage detailImage, NewsFeedItem item) {
        if (detailImage == null || item == null) {
            return;
        }

        // The image view binds from the whole item, so no URL or size is worked out here.
        detailImage.bindItem(item);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();

        // Without a player callback nothing is wired, including the finish listener.
        if (playerBinder == null) {
            return;
        }

        View root = itemView;

        DetailPlayerLayout player = root.findViewById(R.id.player_layout);
        if (player != null) {
            // Registers this holder so playback events reach onFinished and the other player
            // callbacks.
            player.setListener(this);
        }

        NewsFeedItem videoItem = (NewsFeedItem) item;

        // The screen width in pixels is passed as the offset argument.
        int feedOffY = ScreenUtils.getDisplayMetrics(root.getContext()).widthPixels;
        // Uses the root's current size, which is 0×0 if the view has not been laid out yet.
        Size size = new Size(root.getWidth(), root.getHeight());

        playerBinder.canPlayInto(player, size, videoItem, feedOffY);
    }

}
