package com.DraleRel.home.cards;

import android.view.View;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.home.view.chat.FeedChatLayout;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

/**
 * Chat card of the home feed: the card view is a FeedChatLayout, which shows the item's users or
 * loads them when the item has none.
 */
public class ChatFeedHolder extends FeedItemViewHolder {

    public ChatFeedHolder(View itemView, BaseItemViewHolder.ItemActions actions) {
        super(itemView, actions);
    }

    @Override
    public View provideView(View view, ListItem item) {
        if (view instanceof FeedChatLayout && item instanceof HomeChatFeed) {
            ((FeedChatLayout) view).setListener(actions, getTagPosition()).bindFeed((HomeChatFeed) item);
        }
        return super.provideView(view, item);
    }
}
