/*
 * Maps list items to view types, layouts and holders: interaction messages are type 1, assistant
 * messages are type 2, and anything else is type 0. getItemViewType, createItemView and
 * onCreateViewHolder all switch on these same numbers, so the three must change together.
 */
package com.DraleRel.message.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.message.system.bean.AssistantItem;
import com.DraleRel.message.system.bean.InteractiveMsg;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class MessageAdapter extends BaseFeedDelegate {
    @Override
    public int getItemViewType(ListItem item) {
        if (item instanceof InteractiveMsg) {
            return 1;
        } else if (item instanceof AssistantItem) {
            return 2;
        }
        return 0;
    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {
        // Zero marks "no layout" for unknown types, which then get the base delegate's default
        // view.
        int layoutRes = 0;
        switch (viewType) {
            case 1:
                layoutRes = R.layout.message_interative_item;
                break;
            case 2:
                layoutRes = R.layout.message_assistant_item;
                break;
            default:
                break;
        }
        // Inflated with attachToRoot set to false, so the parent list can add the view itself.
        return (layoutRes != 0) ?
                LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false) :
                createDefaultView(parent, 83);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent.getContext(), parent, viewType);
        BaseItemViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new InteractiveViewHolder(itemView);
                break;
            case 2:
                holder = new AssistantViewHolder(itemView);
                break;
            default:
                break;
        }
        // Unknown view types get a plain FeedItemViewHolder, so a holder is always returned.
        return holder == null ? new FeedItemViewHolder(itemView) : holder;
    }
}
