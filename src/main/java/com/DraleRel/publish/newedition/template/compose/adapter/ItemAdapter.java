/*
 * Creates the cells for the compose grid. Every item uses the same layout and view type 0, and
 * every ItemHolder gets the same listener.
 */
package com.DraleRel.publish.newedition.template.compose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.R;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class ItemAdapter extends BaseFeedDelegate {

    private ItemListener listener;
    public ItemAdapter(ItemListener listener) {
        this.listener = listener;
    }

    public View createItemView(Context context, ViewGroup parent, int layoutType) {
        return LayoutInflater.from(context).inflate(R.layout.template_compose_item, parent, false);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new ItemHolder(createItemView(context, parent, viewType), listener);
    }

    @Override
    public int getItemType(ListItem item) {
        // Only one view type exists, so every item is bound by ItemHolder.
        return 0;
    }
}
