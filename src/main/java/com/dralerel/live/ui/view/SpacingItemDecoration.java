/*
 * Gives every RecyclerView item the same fixed margin on all four sides, so neighbouring items end
 * up twice the spacing apart while the outer edges get it once.
 */
package com.dralerel.live.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
    private int horizontalSpacing;
    private int verticalSpacing;

    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing)
    {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.top = outRect.bottom = verticalSpacing;
        outRect.left = outRect.right = horizontalSpacing;
    }
}
