/*
 * Tracks in isAtTop whether the list rests with its first item fully visible. The flag starts true
 * and markAtTop can reset it. It turns false on any non-idle scroll state and is recomputed from
 * the first completely visible position when the list goes idle.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ScrollTopListener extends RecyclerView.OnScrollListener {

    public boolean isAtTop;

    public ScrollTopListener() {
        markAtTop();
    }

    public void markAtTop() {
        isAtTop = true;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // An empty list leaves isAtTop as it was.
        if (layoutManager.getItemCount() < 1) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int firstCompletePos = -1;
            // GridLayoutManager also takes this branch because it extends LinearLayoutManager.
            // Other managers keep -1, which counts as not at top.
            if (layoutManager instanceof LinearLayoutManager) {
                firstCompletePos = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager sLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] spanPositions = new int[sLayoutManager.getSpanCount()];
                sLayoutManager.findFirstCompletelyVisibleItemPositions(spanPositions);
                // Only the first span is consulted, so the flag follows that column alone.
                firstCompletePos = spanPositions[0];
            }
            isAtTop = (firstCompletePos == 0);
        } else {
            isAtTop = false;
        }
    }

}
