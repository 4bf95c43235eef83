/*
 * Maps list items to view types and builds the matching view and holder. Activity items get type
 * 1, the activity card layout and a CircleActivityHolder. Every other item gets type 0, an error
 * view and a FeedItemViewHolder.
 */
package com.DraleRel.circle.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

/**
 * Holder factory of the circle activities list: type 1 is an activity card, anything else gets
 * the error view.
 */
public class CircleActivitiesAdapter extends BaseFeedDelegate {

    /**
     * Inflates with the parent's context rather than the passed one, and does not attach the view
     * to the parent, as RecyclerView expects.
     */
    public View createItemView(Context context, ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_activity_item, parent, false);
        }
        return createErrorView(parent, 82);
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent.getContext(), parent, viewType);
        if (viewType == 1) {
            return new CircleActivityHolder(itemView);
        }
        return new FeedItemViewHolder(itemView);
    }

    @Override
    public int getItemType(ListItem item) {
        return item instanceof CircleActivityItem ? 1 : 0;
    }
}
