/*
 * Adds the same space above and below every RecyclerView item.
 */
package com.dralerel.live.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public VerticalSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adjacent items are therefore separated by twice the value, e.g. 8 gives a 16 pixel gap.
        outRect.bottom = spacing;
        outRect.top = spacing;
    }
}
