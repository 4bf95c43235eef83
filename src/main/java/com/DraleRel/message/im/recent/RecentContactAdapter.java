package com.DraleRel.message.im.recent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

/**
 * Holder factory of the message centre's conversation list.
 */
public class RecentContactAdapter extends BaseFeedDelegate {
    private static final int TYPE_CONTACT = 1;

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CONTACT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_recent_contact_item, parent, false);
            return new RecentContactViewHolder(view);
        }
        return new FeedItemViewHolder(createErrorView(parent, 82));
    }

    @Override
    public int getItemType(ListItem item) {
        return item instanceof RecentContactItem ? TYPE_CONTACT : 0;
    }
}
