/*
 * A RecyclerView that keeps its parents from intercepting touches and reports when a scroll stops
 * near the end of a grid. The scroll listener is attached in onFinishInflate, so only instances
 * inflated from XML report load-more. The listener casts the layout manager, so it requires a
 * GridLayoutManager.
 */
package com.DraleRel.gifsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GifSelectRecyclerView extends RecyclerView {

    public GifSelectRecyclerView(Context context) {
        super(context);
    }

    public GifSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifSelectRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnLoadMoreListener loadMoreListener;

    public void setOnLoadDateListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addOnScrollListener(new LoadMoreScrollListener());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //keep the parent from intercepting this event
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        int lastVisiblePosition = -1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // This cast fails unless the layout manager is a GridLayoutManager.
                GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                int visibleItemCount = lastVisiblePosition;
                int totalItemCount = getLayoutManager().getItemCount();
                // Fires when the last visible position is within one row of the end: with 21 items
                // and 3 columns, it fires at position 18 or later. An empty grid gives -1 >= -3
                // and fires too.
                if (visibleItemCount >= totalItemCount - gridLayoutManager.getSpanCount()) {
                    //load more
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }

                }
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
