/*
 * Lays header, content and footer out vertically and moves the header only through its top margin:
 * hidden at minus headerHeight, fully shown at 0. A pull runs in two steps. First
 * onInterceptTouchEvent claims a downward move once the content cannot scroll further up. Then
 * onTouchEvent turns finger travel into pulled, and on release either starts a refresh or hides
 * the header again. Load-more is driven separately by a scroll listener on a RecyclerView content.
 * The refreshing and loadingMore flags stay set until the finish methods clear them, which blocks
 * repeated pulls and page requests meanwhile.
 */
package com.dralerel.live.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dralerel.live.ui.view.refresh.callback.RefreshCallback;
import com.dralerel.live.ui.view.refresh.callback.RefreshViewBinder;
import com.dralerel.live.ui.view.refresh.indicator.IndicatorBase;
import com.dralerel.live.ui.view.refresh.indicator.IndicatorBaseAlt;

/**
 * Pull-to-refresh container for one scrolling child (the list). Pulling the list down past the
 * header's height starts a refresh: the header listener gets attachTo (which loads page 1) and
 * onRefresh. Reaching the end of the list while load-more is enabled shows the footer and asks the
 * footer listener (attachTo) for the next page. finishRefresh/finishLoadMore put the indicators
 * back.
 */
public class UltimateRefreshView extends LinearLayout {
    private IndicatorBaseAlt headerAdapter;
    private IndicatorBase footerAdapter;
    private View headerView;
    private View footerView;
    /**
     * Measured once when the header is set and kept at least 1, so a header measuring 0 cannot
     * make every release count as a full pull.
     */
    private int headerHeight;
    private RefreshCallback headerListener;
    private RefreshViewBinder footerListener;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY;
    private float downY;
    /**
     * Half of the finger travel since the pull began, never negative; reset to 0 on every release.
     */
    private int pulled;
    private final int touchSlop;

    public UltimateRefreshView(Context context) {
        this(context, null);
    }

    public UltimateRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setBaseHeaderAdapter(IndicatorBaseAlt adapter) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerAdapter = adapter;
        // The header goes in as child 0 with a negative top margin equal to its height, which
        // places it just above the visible area.
        headerView = adapter.createView();
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = Math.max(1, headerView.getMeasuredHeight());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        lp.topMargin = -headerHeight;
        addView(headerView, 0, lp);
    }

    public void setBaseFooterAdapter(IndicatorBase adapter) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerAdapter = adapter;
        footerView = adapter.createView();
        // Footer stays GONE until a load-more starts and is appended after whatever children
        // exist.
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerAdapter.reset();
    }

    public void setOnHeaderRefreshListener(RefreshCallback listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(RefreshViewBinder listener) {
        footerListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated children arrive before this runs, so this is where a RecyclerView declared in
        // XML gets its end-of-list listener.
        watchListEnd();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Also fires for header and footer additions; only a RecyclerView child rewires, and
        // watchListEnd still uses content(), not necessarily this child.
        if (child instanceof RecyclerView) {
            watchListEnd();
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Content is the first child that is neither indicator; null when there is none.
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private void watchListEnd() {
        View content = content();
        if (content instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) content;
            // Clearing first keeps repeated calls from stacking listeners, and it also drops any
            // other scroll listener already on the list.
            list.clearOnScrollListeners();
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Fires only on a downward scroll that has reached the bottom; startLoadMore
                    // filters out repeats.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    private boolean contentAtTop() {
        View content = content();
        // A missing content counts as being at the top, so pulling is still possible.
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && headerView != null && ev.getY() - downY > touchSlop && contentAtTop()) {
                    // Restarting from here means the slop travel before interception does not
                    // count towards the pull.
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerView == null || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Truncates to an even pixel count: 7.6 px of travel gives 6, lastY moves by 6 and
                // keeps 1.6 px for the next event, and pulled grows by 3.
                int dy = (int) (ev.getY() - lastY) / 2 * 2;
                lastY += dy;
                pulled = Math.max(0, pulled + dy / 2);
                // The header shows at most twice its height, though pulled itself keeps growing.
                // Example: header 100 px, finger 250 px down gives pulled 125, which refreshes on
                // release.
                setHeaderOffset(Math.min(pulled, headerHeight * 2));
                if (headerAdapter != null && dy > 0) {
                    // onPull receives only downward steps, as full finger travel rather than the
                    // halved amount.
                    headerAdapter.onPull(dy);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            // A cancelled stream is treated like a release and can also start a refresh.
            case MotionEvent.ACTION_CANCEL:
                if (headerAdapter != null) {
                    headerAdapter.onRelease(pulled);
                }
                if (pulled >= headerHeight) {
                    startRefresh();
                } else {
                    resetHeader();
                }
                pulled = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setHeaderOffset(int shown) {
        if (headerView == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        // shown 0 hides the header, shown headerHeight shows it fully, and 2 times headerHeight
        // pushes the content down by a further header height.
        lp.topMargin = shown - headerHeight;
        headerView.setLayoutParams(lp);
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderOffset(headerHeight);
        if (headerAdapter != null) {
            headerAdapter.startLoading();
        }
        if (headerListener != null) {
            // attachTo is always called before onRefresh, on each refresh.
            headerListener.attachTo(this);
            headerListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Load-more waits while a refresh runs, and needs a footer listener even though the footer
        // view is optional.
        if (!loadMoreEnabled || loadingMore || refreshing || footerListener == null) {
            return;
        }
        loadingMore = true;
        if (footerView != null) {
            footerView.setVisibility(VISIBLE);
            footerAdapter.startLoading();
        }
        footerListener.attachTo(this);
    }

    private void resetHeader() {
        setHeaderOffset(0);
        if (headerAdapter != null) {
            headerAdapter.reset();
        }
    }

    /** Starts a refresh from code, as if the user had pulled. */
    public void refresh() {
        // The guard keeps a second refresh from starting while one is still running.
        if (!refreshing) {
            startRefresh();
        }
    }

    public void autoRefresh() {
        refresh();
    }

    public void finishHeaderRefresh() {
        // The header jumps straight back without animation; the listener must call this or
        // refreshing blocks every later pull.
        refreshing = false;
        resetHeader();
    }

    public void finishRefresh() {
        finishHeaderRefresh();
    }

    public void finishFooterRefresh() {
        // Clearing loadingMore is what allows the next end-of-list scroll to request another page.
        loadingMore = false;
        if (footerView != null) {
            footerAdapter.reset();
            footerView.setVisibility(GONE);
        }
    }

    public void finishLoadMore() {
        finishFooterRefresh();
    }

    public boolean isRefreshing() {
        return refreshing;
    }
}
