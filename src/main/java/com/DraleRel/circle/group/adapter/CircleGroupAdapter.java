/*
 * Maps list items to rows for the member list. CircleGroupMember items get view type 1, which
 * inflates circle_group_item and binds through CircleGroupHolder. Every other item gets type 0, an
 * error view and a plain FeedItemViewHolder.
 */
package com.DraleRel.circle.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.circle.group.data.CircleGroupMember;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class CircleGroupAdapter extends BaseFeedDelegate {
    /**
     * Only view type 1 has a layout; for any other type layoutRes stays 0, which selects the error
     * view branch.
     */
    public View createItemView(Context context, ViewGroup parent, int viewType) {
        int layoutRes = 0;
        switch (viewType) {
            case 1:
                layoutRes = R.layout.circle_group_item;
                break;
        }

        if (layoutRes != 0) {
            return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        } else {
            return createErrorView(parent, 82);
        }
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        final View itemView = createItemView(parent.getContext(), parent, viewType);
        switch (viewType) {
            case 1:
                return new CircleGroupHolder(itemView);
            default:
                return new FeedItemViewHolder(itemView);
        }
    }

    @Override
    public int getItemType(ListItem feed) {
        // Any item that is not a member, including null, falls to type 0.
        if (feed instanceof CircleGroupMember) return 1;
        return 0;
    }
}
