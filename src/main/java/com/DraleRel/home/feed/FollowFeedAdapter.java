/*
 * Follow feed variant of the home adapter that marks every FeedItemViewHolder with the follow
 * report page and a FollowClickListener. Chat items use their own layout and holder through the
 * base hooks. pausePlayer and isPlaying pass through to the player callback, which is null when
 * feed playback is unsupported.
 */
package com.DraleRel.home.feed;

import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.cards.FollowChatHolder;
import com.DraleRel.home.cards.FollowClickListener;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class FollowFeedAdapter extends BaseHomeFeedAdapter {

    public FollowFeedAdapter(FeedPlayerCallback itemListener, BaseItemViewHolder.ItemActions callback) {
        super(itemListener, callback);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base may return null for types it has no case for, so the holder is checked before
        // it is changed.
        BaseItemViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder != null && holder instanceof FeedItemViewHolder) {
            ((FeedItemViewHolder)holder).setReportPage("folw");
            ((FeedItemViewHolder)holder).setClickListener(new FollowClickListener());
        }
        return holder;
    }

    /**
     * Stops playback through the callback; it does nothing when the callback was dropped at
     * construction.
     */
    public void pausePlayer() {
        if (itemListener != null) {
            itemListener.onPlayerStop();
        }
    }

    /**
     * Returns false when there is no player callback.
     */
    public boolean isPlaying() {
        if (itemListener != null) {
            return itemListener.isPlaying();
        }

        return false;
    }

    @Override
    protected BaseItemViewHolder createChatViewHolder(View itemView) {
        return new FollowChatHolder(itemView, eventListener);
    }

    @Override
    protected int getChatLayoutRes() {
        return R.layout.layout_follow_feed_chat;
    }
}
