package com.peldavo.dralerel.ui.view.guide;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Finds the views of a list that a guide points at.
 */
public class GuideViewFinder {

    /** The list's index-th child as laid out now (null when there is none). */
    public static View getChildAt(RecyclerView recyclerView, int index) {
        if (recyclerView == null || index < 0 || index >= recyclerView.getChildCount()) {
            return null;
        }
        return recyclerView.getChildAt(index);
    }

    /** The item view of the adapter position, when it is laid out (else null). */
    public static View findItemView(RecyclerView recyclerView, int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return null;
        }
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }
}
