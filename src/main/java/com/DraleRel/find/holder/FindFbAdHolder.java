/*
 * Sizes one ad cell in the topic grid before FeedHolder binds it: the cell is square at the width
 * given by the adapter, with a larger top margin after the first row.
 */
package com.DraleRel.find.holder;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.DraleRel.home.cards.FeedHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.utils.DensityUtils;

public class FindFbAdHolder extends FeedHolder {
    private int itemSize;

    public FindFbAdHolder(View itemView, int i) {
        super(itemView);
        this.itemSize = i;
    }

    @Override
    public View provideView(View view, ListItem rawItem) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int index = getTagPosition();
        // Positions 0–2 give index / 3 == 0 and form the first row with 10 dp; e.g. position 4
        // gives 1, so 13 dp.
        params.topMargin =
                DensityUtils.dip2px(view.getContext(), index / 3 == 0 ? 10 : 13);
        // Square cell: width and height both equal itemSize.
        params.width = params.height = itemSize;
        return super.provideView(view, rawItem);
    }
}
