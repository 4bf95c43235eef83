/*
 * Adds a fixed top gap between RecyclerView items, and the first item gets the gap only when the
 * constructor asks for top padding.
 */
package com.DraleRel.Base.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.AppContext;

public class FeedItemDecoration extends RecyclerView.ItemDecoration {
    private boolean hasTopPadding;
    protected int itemSpacing;

    public FeedItemDecoration(boolean hasTopPadding) {
        this.hasTopPadding = hasTopPadding;
        // The spacing is read once, and the cast truncates it. For example, a dimension of 7.5px
        // becomes 7.
        this.itemSpacing = (int) AppContext.getContext().getResources().getDimension(R.dimen.home_feed_decorat);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view that has no adapter position reports -1 here, so it is treated like any other
        // non-first item and gets the gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = hasTopPadding ? itemSpacing : 0;
        } else {
            outRect.top = itemSpacing;
        }
    }
}
