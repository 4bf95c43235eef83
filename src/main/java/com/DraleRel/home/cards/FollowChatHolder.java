package com.DraleRel.home.cards;

import android.view.View;

import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

/**
 * Chat card of the follow feed. Its view (layout_follow_feed_chat) is a FollowChatLayout:
 * recommended users with a follow-all button.
 */
public class FollowChatHolder extends ChatFeedHolder {

    public FollowChatHolder(View itemView, BaseItemViewHolder.ItemActions actions) {
        super(itemView, actions);
    }
}
