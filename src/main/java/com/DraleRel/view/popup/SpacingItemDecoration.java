/*
 * RecyclerView decoration that adds the same pixel spacing on all four sides of every item, so
 * neighbouring items end up twice that spacing apart.
 */
package com.DraleRel.view.popup;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 距离
 */

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

	private int spacing;

	public SpacingItemDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = spacing;
		outRect.top = spacing;
		outRect.right = spacing;
		outRect.bottom = spacing;
	}

}
