/*
 * Minimal concrete holder: provideView returns null, so bindItem still stores the item and tag but
 * yields no view, and clicks do nothing.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import android.view.View;

import com.DraleRel.supplier.ListItem;

public class SimpleItemViewHolder extends BaseItemViewHolder {
    public SimpleItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View provideView(View container, ListItem item) {
        return null;
    }

    @Override
    public void onItemAttached(View view) {

    }

}
