/*
 * Applies the same square grid sizing as the other ad holder to this ad type, then lets
 * AdItemHolder bind the content.
 */
package com.DraleRel.find.holder;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.DraleRel.home.cards.AdItemHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.utils.DensityUtils;

public class FindGpAdHolder extends AdItemHolder {

    private int itemSize;

    public FindGpAdHolder(View itemView, int width) {
        super(itemView);
        itemSize = width;
    }

    @Override
    public View provideView(View convertView, ListItem rawItem) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) convertView.getLayoutParams();
        int index = getTagPosition();
        // E.g. position 2 gives 2 / 3 = 0, so 10 dp; position 3 gives 1, so 13 dp.
        params.topMargin =
                DensityUtils.dip2px(convertView.getContext(), index / 3 == 0 ? 10 : 13);
        // Equal width and height make the ad cell match the topic cells' width.
        params.width = params.height = itemSize;
        return super.provideView(convertView, rawItem);
    }
}
