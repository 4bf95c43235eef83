/*
 * Supplies the invite list's rows. Each FollowFeedItem gets view type 1, the inflated invite row
 * layout and an InviteItemHolder that carries the selection listener. Any other item gets a blank
 * View and a FeedItemViewHolder.
 */
package com.DraleRel.circle.chat.setting.invite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.author.mine.model.FollowFeedItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class InviteListAdapter extends BaseFeedDelegate {
    private int defaultViewType = 0;
    private final int followItemType = 1;
    private InviteItemHolder.SelectionListener selectionListener;

    public InviteListAdapter(InviteItemHolder.SelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public int getItemViewType(ListItem item) {
        if (item instanceof FollowFeedItem) {
            return followItemType;
        }
        return defaultViewType;
    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {
        if (viewType != followItemType) {
            // Items that are not follow items are given a blank placeholder view instead of the
            // invite layout.
            return new View(context);
        }
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_invite_item, parent, false);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = createItemView(parent.getContext(), parent, viewType);
        // Only type 0 gets the plain holder. Every other type, in practice the follow type, gets
        // an InviteItemHolder wired to the listener.
        if (viewType == defaultViewType) {
            return new FeedItemViewHolder(view);
        }
        return new InviteItemHolder(view, selectionListener);
    }
}
