/*
 * Reports whether the view supplied by a ScrollableViewProvider is scrolled to its top, and
 * forwards vertical flings to it. The provider is queried on every call, so the target view can
 * change between calls. Both isAtTop and fling dispatch by view type across list, scroll,
 * RecyclerView and WebView cases. With no provider or a null view, isAtTop reports true and fling
 * does nothing.
 */
package com.DraleRel.view;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 滑动至最顶端的检查
 */
public class ScrollChecker {

    public void setScrollableViewProvider(ScrollableViewProvider scrollableViewProvider) {
        this.scrollableViewProvider = scrollableViewProvider;
    }

    private View findScrollableView() {
        return scrollableViewProvider == null ? null : scrollableViewProvider.getScrollableView();
    }

    private ScrollableViewProvider scrollableViewProvider;

    public interface ScrollableViewProvider {
        View getScrollableView();
    }

    /**
     * 当前的scrollableView是否滚动至列表的顶部
     *
     * @return true - 滚动至顶部
     */
    public boolean isAtTop() {
        View scrollableView = findScrollableView();
        if (scrollableView == null) return true;
        if (scrollableView instanceof AdapterView) {
            return isAdapterViewAtTop((AdapterView) scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) scrollableView);
        } else if (scrollableView instanceof RecyclerView) {
            return isRecyclerViewAtTop((RecyclerView) scrollableView);
        } else if (scrollableView instanceof WebView) {
            return isWebViewAtTop((WebView) scrollableView);
        } else {
            // isAtTop throws for other view types, while fling silently ignores them.
            throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
        }
    }

    private static boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            int index = 0;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                index = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View view = recyclerView.getChildAt(0);
                // No child means an empty list, which counts as top. Otherwise position 0 must be
                // first visible and its decorated top must be exactly 0, so a list scrolled up by
                // 1px has top -1 and returns false.
                return view == null ? true : index == 0 && layoutManager.getDecoratedTop(view) == 0;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Passing null makes the manager allocate one entry per span. Only a two-span
                // layout is checked; any other span count returns false.
                int[] into = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                View view = recyclerView.getChildAt(0);
                return into == null ? false :
                        into.length == 2 ? (view == null ? true : (into[0] == 0 || into[1] == 0) && layoutManager.getDecoratedTop(view) == 0) : false;
            }
        }
        // Reached for a null view or for a layout manager that is neither linear (grid managers
        // count as linear) nor staggered.
        return false;
    }

    private static boolean isAdapterViewAtTop(AdapterView adapterView) {
        if (adapterView != null) {
            int index = adapterView.getFirstVisiblePosition();
            View view = adapterView.getChildAt(0);
            // Same rule as the linear RecyclerView case, using the child's raw top.
            return view == null ? true : index == 0 && view.getTop() == 0;
        }
        return false;
    }

    private static boolean isScrollViewAtTop(ScrollView scrollView) {
        // ScrollView and WebView are at the top when their scroll offset is zero or less.
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    private static boolean isWebViewAtTop(WebView webView) {
        return webView != null && webView.getScrollY() <= 0;
    }

    public void fling(int velocityY, int dx, int dy) {
        View scrollableView = findScrollableView();
        if (scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            //android 5及以上直接调用fling,以下使用smoothScrollBy
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                absListView.fling(velocityY);
            } else {
                // Here dx is passed as the scroll distance in pixels and dy as the duration in
                // milliseconds, matching the parameters of smoothScrollBy.
                absListView.smoothScrollBy(dx, dy);
            }
        } else if (scrollableView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollableView;
            scrollView.fling(velocityY);
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            // Horizontal velocity is fixed at 0 for both RecyclerView and WebView, so only
            // vertical flings are forwarded.
            recyclerView.fling(0, velocityY);
        } else if (scrollableView instanceof WebView) {
            WebView webView = (WebView) scrollableView;
            webView.flingScroll(0, velocityY);
        }
    }
}
