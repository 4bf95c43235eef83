/*
 * Asks the listener to load more at the bottom when a scroll moves toward the end of the list and
 * the last visible item is near that end. onScrolled works out the scroll direction from dx and
 * dy, picks the check that matches the layout manager, and inverts the direction test when
 * reverseLayout is set. Each check compares the last visible position with the item count minus a
 * margin that depends on the layout. onLoadMore is called on each qualifying onScrolled callback
 * while the condition holds, so the listener receives repeated calls.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.peldavo.gids.baselibs.network.HttpLoader;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private boolean isScrollingDown = false;
    private boolean isScrollingUp = false;
    private LoadMoreListener listener;
    private int threshold;
    /**
     * When true, the linear and grid checks trigger one item earlier. The staggered check does not
     * read it.
     */
    private boolean extraOffset;

    public LoadMoreScrollListener(LoadMoreListener listener, int threshold, boolean extraOffset) {
        this.listener = listener;
        this.threshold = threshold;
        this.extraOffset = extraOffset;
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    public interface LoadMoreListener {

        void onLoadMore(HttpLoader.HttpLoadPos pos);
    }


    private void checkLinearLoadMore(LinearLayoutManager layoutManager) {
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();
        // With 20 items and extraOffset true, this fires once the last visible position reaches
        // 17, which is within the last three items.
        if (lastVisiblePosition >= itemCount - 2 - (extraOffset ? 1 : 0)) {
            if (listener != null) {
                listener.onLoadMore(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
            }
        }
    }

    private void checkGridLoadMore(GridLayoutManager layoutManager) {
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        int spanCount = layoutManager.getSpanCount();
        // The margin is one row of spans: 30 items, 3 spans and no extraOffset give a trigger at
        // position 27 or later.
        if (lastVisiblePos >= totalItemCount - spanCount - (extraOffset ? 1 : 0)) {
            if (listener != null) {
                listener.onLoadMore(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
            }
        }
    }

    private void checkStaggeredLoadMore(StaggeredGridLayoutManager layoutManager) {
        int spanCount = layoutManager.getSpanCount();
        int[] lastVisiblePosition = new int[spanCount];
        layoutManager.findLastVisibleItemPositions(lastVisiblePosition);
        for (int i = 0; i < lastVisiblePosition.length; i++) {
            // Each span is tested on its own, and every span past the two-row margin calls
            // onLoadMore, so one scroll can produce up to spanCount calls. With 40 items and 2
            // spans, the margin starts at position 36.
            if (lastVisiblePosition[i] >= layoutManager.getItemCount() - spanCount * 2) {
                if (listener != null) {
                    listener.onLoadMore(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
                }
            }
        }
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        boolean right = false;
        boolean left = false;
        isScrollingDown = dy > 0;
        isScrollingUp = dy < 0;
        left = dx < 0;
        right = dx > 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // GridLayoutManager extends LinearLayoutManager, so it must be tested first. Otherwise
        // grids would take the linear branch with its fixed two-item margin.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            boolean reverseLayout = gridLayoutManager.getReverseLayout();
            boolean horizontal = gridLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
            boolean towardStart = horizontal ? left : isScrollingUp;
            boolean towardEnd = horizontal ? right : isScrollingDown;
            // Only movement toward the end of the list counts. With reverseLayout, the end is
            // reached by scrolling up, or left for horizontal grids.
            if ((towardStart && reverseLayout) || (towardEnd && !reverseLayout)) {
                this.checkGridLoadMore(gridLayoutManager);
            }
        } else if (layoutManager instanceof LinearLayoutManager) {

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            int orientation = linearLayoutManager.getOrientation();

            if (orientation == LinearLayoutManager.VERTICAL) {//上下滚动
                boolean reverseLayout = linearLayoutManager.getReverseLayout();
                // In vertical lists the end is reached by scrolling down, or by scrolling up when
                // reverseLayout is set.
                if ((isScrollingUp && reverseLayout) || (isScrollingDown && !reverseLayout)) {
                    checkLinearLoadMore(linearLayoutManager);
                }

            } else if (orientation == LinearLayoutManager.HORIZONTAL) {//左右滚动
                boolean reverseLayout = linearLayoutManager.getReverseLayout();
                // Horizontally, moving right goes toward the end, or moving left when
                // reverseLayout is set.
                if ((left && reverseLayout) || (right && !reverseLayout)) {
                    checkLinearLoadMore(linearLayoutManager);
                }
            }

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            boolean reverseLayout = staggeredGridLayoutManager.getReverseLayout();
            boolean horizontal = staggeredGridLayoutManager.getOrientation() == StaggeredGridLayoutManager.HORIZONTAL;
            boolean towardStart = horizontal ? left : isScrollingUp;
            boolean towardEnd = horizontal ? right : isScrollingDown;
            // Uses the same direction rule as the grid branch. Other layout managers and
            // zero-distance scrolls never trigger.
            if ((towardStart && reverseLayout) || (towardEnd && !reverseLayout)) {
                checkStaggeredLoadMore(staggeredGridLayoutManager);
            }

        }

    }
}
