/*
 * Scroll listener for a RecyclerView that reports the visible item range to a VisibleRangeListener
 * and asks it to prefetch ahead while the user scrolls down. onScrolled computes the range on
 * every vertical move and calls onPrefetch only when the last visible position has changed and dy
 * is positive. When scrolling goes idle, notifyVisibleItems walks the range, notifies each view
 * holder that implements ItemVisibleListener, and passes the range's views to onVisibleViews. An
 * optional ScrollStateListener receives every state change before this class acts on it.
 */
package com.DraleRel.home;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VisibleItemsScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Last visible position seen by onScrolled, or -1 after reset, so the first real position
     * reached always counts as a change.
     */
    private int lastVisiblePosition;
    private int lastDy;

    private VisibleRangeListener visibleListener;
    private ScrollStateListener stateListener;
    private Map<Integer, View> visibleViews;
    /**
     * dragging and settling mirror the current scroll state and are set only by
     * onScrollStateChanged.
     */
    private boolean dragging;
    private boolean settling;

    public interface ItemVisibleListener {
        void onItemVisible(View rv);
    }

    public interface ScrollStateListener {
        void onStateChanged(int state);
    }

    public interface VisibleRangeListener {
        void onVisibleRangeChanged(int first, int last);
        void onVisibleViews(Iterator<View> iterable);
        void onPrefetch(int position, int minResult);
    }

    /**
     * The map must exist before reset runs, because reset clears it.
     */
    public VisibleItemsScrollListener(VisibleRangeListener listener) {
        visibleListener = listener;
        visibleViews = new HashMap<>();
        reset();
    }

    /**
     * Forgets the last visible position, so the next onScrolled that reaches any real position
     * triggers onPrefetch again.
     */
    public void reset() {
        dragging = false;
        lastVisiblePosition = -1;
        visibleViews.clear();
    }

    public void setStateListener(ScrollStateListener listener) {
        stateListener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int state) {
        super.onScrollStateChanged(rv, state);
        // Both flags are cleared on every state change before the matching one is set, so at most
        // one of them is true.
        dragging = false;
        settling = false;

        if (null != stateListener) {
            stateListener.onStateChanged(state);
        }

        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                notifyVisibleItems(rv);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                dragging = true;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                settling = true;
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        lastDy = dy;

        // Horizontal-only moves and the zero-delta callback that RecyclerView sends after a layout
        // are ignored, although lastDy is still recorded.
        if (dy == 0) {
            return;
        }

        if (visibleListener != null) {
            int[] range = getVisibleRange(rv.getLayoutManager());
            // The range is reported on every vertical move, even when it has not changed.
            visibleListener.onVisibleRangeChanged(range[0], range[1]);
            if (dragging) {
            }

            // Many small scroll steps that keep the same last visible item produce only one
            // onPrefetch.
            if (lastVisiblePosition == range[1]) {
                return;
            }

            lastVisiblePosition = range[1];

            // Only downward scrolls prefetch. An upward scroll still updates the position: after
            // going from 10 up to 8, moving down to 9 prefetches again.
            if (dy > 0) {
                prefetchAhead(rv.getLayoutManager(), lastVisiblePosition, dy);
            }
        }
    }

    private void notifyVisibleItems(RecyclerView rv) {
        int[] range = getVisibleRange(rv.getLayoutManager());

        int first = range[0];
        int last = range[1];

        // Negative ends mean the layout manager has no visible item, so nothing is reported.
        if (first < 0 || last < 0) {
            return;
        }

        List<View> views = new ArrayList<>();

        // Each position adds one entry, whatever findViewByPosition returns, so a range of 2 to 5
        // yields four entries.
        for (int pos = first; pos <= last; ++pos) {
            views.add(rv.getLayoutManager().findViewByPosition(pos));

            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);

            if (holder instanceof ItemVisibleListener) {
                ((ItemVisibleListener) holder).onItemVisible(rv);
            }
        }

        if (visibleListener != null) {
            visibleListener.onVisibleViews(views.iterator());
        }
    }

    private void prefetchAhead(RecyclerView.LayoutManager lm, int current, int dy) {
        // The position passed on is the item after the current last visible one, capped at the
        // last item. With 20 items and 19 visible, minResult 20 is clamped to 19.
        int lastAvailable = lm.getItemCount() - 1;
        int minResult = current + 1;
        int size = 3;

        if (minResult > lastAvailable) {
            minResult = lastAvailable;
        }

        if (lm instanceof StaggeredGridLayoutManager) {
            // The second argument to onPrefetch is this count: 3 items, or 6 for a staggered grid.
            size = 6;
        }

        visibleListener.onPrefetch(minResult, size);
    }

    /**
     * Returns {first, last}. Both stay 0 for a layout manager that is neither linear nor
     * staggered.
     */
    private int[] getVisibleRange(RecyclerView.LayoutManager lm) {
        int[] positions = new int[2];

        // GridLayoutManager extends LinearLayoutManager, so grids take this branch.
        if (lm instanceof LinearLayoutManager) {
            positions[0] = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
            positions[1] = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sm = (StaggeredGridLayoutManager) lm;
            // One entry per value of sm.getSpanCount(). The range runs from the minimum non-negative
            // entry of first to the maximum of last. Example: first {4, 3} and last {9, 10} give 3 to 10.
            int[] first = new int[sm.getSpanCount()];
            int[] last = new int[sm.getSpanCount()];

            sm.findFirstVisibleItemPositions(first);
            sm.findLastVisibleItemPositions(last);

            positions[0] = first[0];
            for (int k = 1; k < first.length; k++) {
                if (positions[0] < 0 || (first[k] >= 0 && first[k] < positions[0])) {
                    positions[0] = first[k];
                }
            }
            // A plain maximum is enough for the end, because the -1 of an empty span never exceeds
            // a real position.
            positions[1] = last[0];
            for (int k = 1; k < last.length; k++) {
                positions[1] = Math.max(positions[1], last[k]);
            }
        }

        return positions;
    }
}
