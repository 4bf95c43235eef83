package com.peldavo.gids.baselibs.UI.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A BunRecycleView that moves one full page at a time (snap to page) and tells its listeners
 * which page became current, with the page's item view.
 */
public class BunPageRecycleView extends BunRecycleView {

    /** Hears the page that became current: its item position, its view, and whether it should play/select now. */
    public interface OnPageChangedListener {
        void onPageChanged(int position, View itemView, boolean selected);
    }

    /** A page listener that item holders also call when their page is the first one shown. */
    public interface PageListener extends OnPageChangedListener {
        default void onPageSelected(int position, View itemView, boolean selected) {
            onPageChanged(position, itemView, selected);
        }
    }

    /** The page listener that the detail adapter hands to its holders. */
    public interface OnItemClickListener extends PageListener {
    }

    public interface OnPageChangeListener extends OnItemClickListener {
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> pageListeners = new ArrayList<>();
    private int currentPage = -1;

    public BunPageRecycleView(Context context) {
        this(context, null);
    }

    public BunPageRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BunPageRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RecyclerView list = getRecyclerView();
        snapHelper.attachToRecyclerView(list);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkCurrentPage();
                }
            }
        });
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        if (listener != null && !pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    public void addOnPageChangeListener(OnPageChangedListener listener) {
        addOnPageChangedListener(listener);
    }

    public void removeOnPageChangedListener(OnPageChangedListener listener) {
        pageListeners.remove(listener);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Finds the snapped page; when it differs from the last one, tells the listeners. */
    private void checkCurrentPage() {
        RecyclerView list = getRecyclerView();
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        if (manager == null) {
            return;
        }
        View view = snapHelper.findSnapView(manager);
        if (view == null) {
            return;
        }
        int position = list.getChildAdapterPosition(view) - getHeaderCount();
        if (position < 0 || position == currentPage) {
            return;
        }
        currentPage = position;
        for (OnPageChangedListener listener : new ArrayList<>(pageListeners)) {
            listener.onPageChanged(position, view, true);
        }
    }
}
