/*
 * Feed holder for the detail screen, whose only change is reporting "detail" as its ad type.
 */
package com.DraleRel.detail.cell;

import android.view.View;

import com.DraleRel.home.cards.FeedHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class HomeDetailViewHolder extends FeedHolder {
    public HomeDetailViewHolder(View itemView, BaseItemViewHolder.ItemActions listener) {
        super(itemView, listener);
    }

    @Override
    protected String getAdType() {
        return "detail";
    }
}
