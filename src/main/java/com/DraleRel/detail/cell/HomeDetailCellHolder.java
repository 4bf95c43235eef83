/*
 * Ad holder for the detail screen, whose only change is reporting "detail" as its ad type.
 */
package com.DraleRel.detail.cell;

import android.view.View;

import com.DraleRel.home.cards.AdItemHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class HomeDetailCellHolder extends AdItemHolder {
    public HomeDetailCellHolder(View itemView, BaseItemViewHolder.ItemActions listener) {
        super(itemView, listener);
    }

    @Override
    protected String getAdType() {
        return "detail";
    }
}
