package com.peldavo.gids.baselibs.UI.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.adapter.ConcatListAdapter;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.UI.recyclerview.model.PositionedItem;
import com.peldavo.gids.baselibs.UI.recyclerview.wrapper.BunFooterView;
import com.peldavo.gids.baselibs.UI.recyclerview.wrapper.IBunLoadMore;
import com.peldavo.gids.baselibs.UI.widgets.NoNetWorkView;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's paged list: a RecyclerView inside a pull-to-refresh layout, with headers, a
 * load-more footer, a state view (empty / error) and a tip line. Items come from a
 * {@link DataSource} in pages: pulling down loads {@code POSTION_UP_REFRESH}, reaching the end
 * loads {@code POSTION_BOTTOM_LOADMORE}; holders come from a {@link ListHolderFactory}.
 */
public class BunRecycleView extends FrameLayout {

    /**
     * Where the list's pages and state views come from. The app's sources name these steps in
     * several ways; each name is a default leading to the next, so a source overrides the names
     * it uses.
     */
    public interface DataSource {
        // ---- load a page (entry: loadData with a LoadListener; the names with a LoadListener come
        // first, then those with a DataCallback)
        default void loadData(HttpLoader.HttpLoadPos pos, boolean refresh, com.peldavo.gids.baselibs.listener.LoadListener<ListItem> listener) {
            onLoadData(pos, refresh, listener);
        }

        default void onLoadData(HttpLoader.HttpLoadPos pos, boolean refresh, com.peldavo.gids.baselibs.listener.LoadListener<ListItem> listener) {
            onLoad(pos, refresh, listener);
        }

        default void onLoad(HttpLoader.HttpLoadPos pos, boolean refresh, com.peldavo.gids.baselibs.listener.LoadListener<ListItem> listener) {
            loadComments(pos, refresh, listener);
        }

        default void loadComments(HttpLoader.HttpLoadPos pos, boolean refresh, com.peldavo.gids.baselibs.listener.LoadListener<ListItem> listener) {
            loadMessages(pos, refresh, listener);
        }

        default void loadMessages(HttpLoader.HttpLoadPos pos, boolean refresh, com.peldavo.gids.baselibs.listener.LoadListener<ListItem> listener) {
            loadPage(pos, refresh, listener);
        }

        default void loadPage(HttpLoader.HttpLoadPos pos, boolean refresh, com.peldavo.gids.baselibs.listener.LoadListener<ListItem> listener) {
            load(pos, refresh, listener);
        }

        default void load(HttpLoader.HttpLoadPos pos, boolean refresh, com.peldavo.gids.baselibs.listener.LoadListener<ListItem> listener) {
            onLoad(pos, refresh, DataCallback.of(listener));
        }

        default void onLoad(HttpLoader.HttpLoadPos pos, boolean refresh, DataCallback<ListItem> callback) {
            loadComments(pos, refresh, callback);
        }

        default void loadComments(HttpLoader.HttpLoadPos pos, boolean refresh, DataCallback<ListItem> callback) {
            requestFeeds(pos, refresh, callback);
        }

        default void requestFeeds(HttpLoader.HttpLoadPos pos, boolean refresh, DataCallback<ListItem> callback) {
            loadData(pos, refresh, callback);
        }

        default void loadData(HttpLoader.HttpLoadPos pos, boolean refresh, DataCallback<ListItem> callback) {
        }

        // ---- the view shown for a load state (empty, error); null for the default
        default View createEmptyView(BunRecycleView container, LoadRequest request) {
            return getEmptyView(container, request);
        }

        default View getEmptyView(BunRecycleView container, LoadRequest request) {
            return getErrorView(container, request);
        }

        default View getErrorView(BunRecycleView container, LoadRequest request) {
            return createStateView(container, request);
        }

        default View createStateView(BunRecycleView container, LoadRequest request) {
            return onCreateStateView(container, request);
        }

        default View onCreateStateView(BunRecycleView container, LoadRequest request) {
            return buildItemView(container, request);
        }

        default View buildItemView(BunRecycleView container, LoadRequest request) {
            return provideView(container, request);
        }

        default View provideView(BunRecycleView container, LoadRequest request) {
            return createView(container, request);
        }

        default View createView(BunRecycleView container, LoadRequest request) {
            return createFooterView(container, request);
        }

        default View createFooterView(BunRecycleView container, LoadRequest request) {
            return onCreateEmptyView(container, request);
        }

        default View onCreateEmptyView(BunRecycleView container, LoadRequest request) {
            return createCustomView(container, request);
        }

        default View createCustomView(BunRecycleView container, LoadRequest request) {
            return getNoNetView(container, request);
        }

        default View getNoNetView(BunRecycleView container, LoadRequest request) {
            return createLoadingView(container, request);
        }

        default View createLoadingView(BunRecycleView container, LoadRequest request) {
            return createErrorView(container, request);
        }

        default View createErrorView(BunRecycleView container, LoadRequest request) {
            return createHolder(container, request);
        }

        default View createHolder(BunRecycleView container, LoadRequest request) {
            return createStatusView(container, request);
        }

        default View createStatusView(BunRecycleView container, LoadRequest request) {
            return onCreateItemView(container, request);
        }

        default View onCreateItemView(BunRecycleView container, LoadRequest request) {
            return null;
        }

        // ---- list events
        default void onRefresh() {
        }

        default void onLoadComplete() {
            onLoadFinished();
        }

        default void onLoadFinished() {
        }

        /** The list is being reset to its first state (default: nothing to do). */
        default void reset() {
        }

        /** The list is going away; a source frees what it holds (default: nothing). */
        default void release() {
        }
    }

    public interface DataLoader extends DataSource {
    }

    public interface DataProvider extends DataSource {
    }

    public interface ItemAdapter extends DataSource {
    }

    public interface ListListener extends DataSource {
    }

    public interface Listener extends DataSource {
    }

    public interface LoadAdapter extends DataSource {
    }

    public interface LoadListener extends DataSource {
    }

    public interface OnLoadListener extends DataSource {
    }

    public interface StateViewProvider extends DataSource {
    }

    public interface ViewBuilder extends DataSource {
    }

    public interface Callback extends DataSource {
        /** Preloads the videos of the items just loaded (home feed pages). */
        void preloadVideos();

        /** The state the list depends on (login, network) changed. */
        void onStatusChanged();
    }

    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;

    /** A state view's request type that means an empty answer: the list's own, or the loaders' codes for
     * an empty first page (20001 the follow feed, 20002 the author feeds); the rest are failed loads. */
    public static boolean isEmptyState(int type) {
        return type == STATE_EMPTY || type == 20001 || type == 20002;
    }

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout stateContainer;
    private TextView tipView;
    private BunFooterView footerView;

    private ConcatListAdapter listAdapter;
    private ListHolderFactory holderFactory;
    private DataSource dataSource;
    private LoadMoreScrollListener loadMoreListener;

    private boolean loading;
    private boolean noMoreData;
    private boolean loadMoreEnabled = true;
    private boolean refreshTipEnable = true;
    private int bottomAddOffset;
    private boolean offline;
    // counts the list's fresh starts: the answers to loads begun before the last start are dropped
    private int loadGeneration;
    // the rows a caller put in before the list's first load (a fixed first row): loads keep them
    private int fixedCount = -1;

    public BunRecycleView(Context context) {
        this(context, null);
    }

    public BunRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BunRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        // callers reach the inner list as findViewById(R.id.bun_recycler)
        recyclerView.setId(com.peldavo.gids.baselibs.R.id.bun_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(() -> loadPage(HttpLoader.HttpLoadPos.POSTION_UP_REFRESH, true));
        super.addView(refreshLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        stateContainer = new FrameLayout(context);
        stateContainer.setVisibility(GONE);
        super.addView(stateContainer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0xCC333333);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tipView.setPadding(pad * 2, pad, pad * 2, pad);
        tipView.setVisibility(GONE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        tipParams.topMargin = pad;
        super.addView(tipView, -1, tipParams);

        loadMoreListener = new LoadMoreScrollListener(pos -> loadMore(), 3, false);
        recyclerView.addOnScrollListener(loadMoreListener);
        // the state view follows the header rows as they are laid out and scrolled
        recyclerView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> placeStateView());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                placeStateView();
            }
        });
        setHolderFactory(null);
    }

    // ---------------------------------------------------------------- setup

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ConcatListAdapter getListAdapter() {
        return listAdapter;
    }

    public void setHolderFactory(ListHolderFactory factory) {
        holderFactory = factory;
        listAdapter = new ConcatListAdapter(factory, 0);
        fixedCount = -1;
        footerView = new BunFooterView(getContext());
        // the footer's id is its view type in the list adapter
        footerView.setId(View.generateViewId());
        footerView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerView.setLoadListener(pos -> loadMore(), HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
        footerView.setVisibility(GONE);
        listAdapter.addFooterView(footerView);
        recyclerView.setAdapter(listAdapter.getAdapter());
    }

    /** Sets the source and the holder factory and loads the first page (as bind). */
    public void setDataSource(DataSource source, ListHolderFactory factory) {
        bind(source, factory);
    }

    public void setDataSource(DataSource source) {
        dataSource = source;
    }

    public void setListener(DataSource source) {
        setDataSource(source);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /** Sets the source and the holder factory, clears the list and loads the first page. */
    public void bind(DataSource source, ListHolderFactory factory) {
        dataSource = source;
        setHolderFactory(factory);
        startLoad();
    }

    public void bindData(DataSource source, ListHolderFactory factory) {
        bind(source, factory);
    }

    public void setup(DataSource source, ListHolderFactory factory) {
        bind(source, factory);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof androidx.recyclerview.widget.GridLayoutManager) {
            // in a grid the load footer takes a full row, as in a staggered grid; the rest spans as the host says
            final androidx.recyclerview.widget.GridLayoutManager grid = (androidx.recyclerview.widget.GridLayoutManager) layoutManager;
            final androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup hostSpans = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position >= getHeaderCount() + getItemCount() ? grid.getSpanCount() : hostSpans.getSpanSize(position);
                }
            });
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void addDecoration(RecyclerView.ItemDecoration decoration) {
        addItemDecoration(decoration);
    }

    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        addItemDecoration(decoration);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    /** The list's scroll presenter (e.g. the visible-items tracker) follows the list's scrolling. */
    public void setPresenter(RecyclerView.OnScrollListener presenter) {
        if (presenter != null) {
            recyclerView.removeOnScrollListener(presenter);
            recyclerView.addOnScrollListener(presenter);
        }
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        recyclerView.addOnItemTouchListener(listener);
    }

    public void removeScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.removeOnScrollListener(listener);
    }

    public void addHeaderView(View header) {
        // the header's id is its view type in the list adapter
        if (header.getId() == View.NO_ID) {
            header.setId(View.generateViewId());
        }
        // full width, as the footer
        ViewGroup.LayoutParams params = header.getLayoutParams();
        header.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, params != null ? params.height : LayoutParams.WRAP_CONTENT));
        listAdapter.addHeaderView(header);
    }

    public void addFooterView(View footer) {
        listAdapter.addFooterView(footer);
    }

    public int getHeaderCount() {
        return listAdapter.getHeaderCount();
    }

    // ---------------------------------------------------------------- loading

    /** Clears the list (but the rows put in before the first load) and loads the first page. */
    public void startLoad() {
        markFixedRows();
        removeItemsFrom(fixedCount);
        noMoreData = false;
        footerView.setVisibility(GONE);
        loadGeneration++;
        loadPage(HttpLoader.HttpLoadPos.POSTION_UP_REFRESH, true);
    }

    public void loadFirstPage() {
        startLoad();
    }

    public void reload() {
        startLoad();
    }

    /** Loads the first page again, keeping the items until it arrives. */
    public void refresh() {
        loadPage(HttpLoader.HttpLoadPos.POSTION_UP_REFRESH, true);
    }

    public void refresh(boolean showLoading) {
        if (showLoading) {
            refreshLayout.setRefreshing(true);
        }
        refresh();
    }

    public void startRefresh() {
        refreshLayout.setRefreshing(true);
        refresh();
    }

    public void refreshList() {
        refresh();
    }

    /** Loads on: the next page after the items already there, or the first page of an empty list. */
    public void load(boolean showLoading) {
        if (getItemCount() > 0) {
            loadMore();
        } else {
            if (showLoading) {
                refreshLayout.setRefreshing(true);
            }
            refresh();
        }
    }

    public void loadData() {
        refresh();
    }

    public void loadMore() {
        if (!loadMoreEnabled || noMoreData) {
            return;
        }
        loadPage(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE, false);
    }

    public void stopLoading() {
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    private void loadPage(final HttpLoader.HttpLoadPos pos, boolean refresh) {
        if (dataSource == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        if (loading && pos == HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE) {
            return;
        }
        loading = true;
        markFixedRows();
        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            noMoreData = false;
            dataSource.onRefresh();
        } else {
            setFooterState(IBunLoadMore.BunLoadState.LOADING);
        }
        // entered through the LoadListener name, so a source's own name anywhere in the chain is reached
        dataSource.loadData(pos, refresh, (com.peldavo.gids.baselibs.listener.LoadListener<ListItem>) new PageListener());
    }

    /** Receives a page from the source (on any thread) and shows it. */
    private class PageListener implements DataCallback<ListItem> {
        private final int generation = loadGeneration;

        @Override
        public void onSuccess(final PageResult<ListItem> result, final HttpLoader.HttpLoadPos pos) {
            ThreadUtils.runOnUiThread(() -> { if (generation == loadGeneration) onPageLoaded(result, pos); });
        }

        @Override
        public void onError(final int errCode, final String errMsg, final HttpLoader.HttpLoadPos pos) {
            ThreadUtils.runOnUiThread(() -> { if (generation == loadGeneration) onPageFailed(errCode, pos); });
        }

        @Override
        public void onComplete() {
            ThreadUtils.runOnUiThread(() -> {
                if (generation != loadGeneration) {
                    return;
                }
                loading = false;
                refreshLayout.setRefreshing(false);
                if (dataSource != null) {
                    dataSource.onLoadComplete();
                }
            });
        }
    }

    private void onPageLoaded(PageResult<ListItem> result, HttpLoader.HttpLoadPos pos) {
        // a page the list asked for replaces it; one the source pushes by itself (a chat's new message) goes on top
        boolean requested = loading;
        loading = false;
        refreshLayout.setRefreshing(false);
        List<ListItem> items = result == null ? null : result.items;
        boolean empty = items == null || items.isEmpty();
        if (pos == HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE) {
            if (empty) {
                noMoreData = true;
                setFooterState(IBunLoadMore.BunLoadState.NOMORE);
            } else {
                listAdapter.insertItems(0, new ArrayList<>(items));
                setFooterState(IBunLoadMore.BunLoadState.INIT);
            }
        } else if (!empty) {
            if (result.insertMode == null || (requested && result.insertMode == HttpLoader.ItemInsertMode.INSERT_MODE)) {
                // the page replaces what is below the fixed rows
                result.insertMode = HttpLoader.ItemInsertMode.INSERT_AND_REPLACE;
                result.pageIndex = fixedCount;
            }
            listAdapter.replaceItems(result, new ArrayList<>(items));
            setFooterState(IBunLoadMore.BunLoadState.INIT);
        } else if (requested && pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH
                && (result == null || result.insertMode != HttpLoader.ItemInsertMode.REPLACE_HOLDER_MODEL)) {
            // an empty first page the list asked for empties what is below the fixed rows; an empty
            // page that fills placeholders (a feed's failed refresh, its cached feeds shown) leaves them
            removeItemsFrom(fixedCount);
        }
        updateStateView(STATE_EMPTY, pos);
    }

    /** The rows in the list when its first load starts stay at its top through its loads. */
    private void markFixedRows() {
        if (fixedCount < 0) {
            fixedCount = getItemCount();
        }
    }

    /** errCode is the state view's request type, for the source to build its view from. */
    private void onPageFailed(int errCode, HttpLoader.HttpLoadPos pos) {
        loading = false;
        refreshLayout.setRefreshing(false);
        if (pos == HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE) {
            setFooterState(IBunLoadMore.BunLoadState.FAILED);
        }
        updateStateView(errCode, pos);
    }

    private void setFooterState(IBunLoadMore.BunLoadState state) {
        if (footerView == null) {
            return;
        }
        footerView.setVisibility(getItemCount() > 0 ? VISIBLE : GONE);
        listAdapter.updateLoadMoreState(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE, state);
    }

    /** Shows the source's state view while the list is empty, hides it otherwise. */
    private void updateStateView(int state, HttpLoader.HttpLoadPos pos) {
        stateContainer.removeAllViews();
        if (getItemCount() > 0 || dataSource == null) {
            stateContainer.setVisibility(GONE);
            return;
        }
        LoadRequest request = new LoadRequest(state, "", pos, (retryPos, noCache) -> startLoad());
        View view = dataSource.createEmptyView(this, request);
        if (view == null) {
            // a source's getErrorView answers only the types it knows: the later names get the rest
            view = dataSource.createStateView(this, request);
        }
        if (view instanceof NoNetWorkView) {
            // its texts follow the request's type (an empty answer or a failed load)
            ((NoNetWorkView) view).setLoadRequest(request);
        }
        if (view == null) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextColor(0xFF888888);
            int resId = getResources().getIdentifier(!isEmptyState(state) ? "loadmore_failed" : "view_error_empty", "string", getContext().getPackageName());
            if (resId != 0) {
                text.setText(resId);
            }
            if (!isEmptyState(state)) {
                text.setOnClickListener(v -> startLoad());
            }
            view = text;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        stateContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        stateContainer.setVisibility(VISIBLE);
        placeStateView();
    }

    /** The state view lies below the header rows shown, not over them. */
    private void placeStateView() {
        if (stateContainer.getVisibility() != VISIBLE) {
            return;
        }
        int top = 0;
        for (int i = 0; i < getHeaderCount(); i++) {
            RecyclerView.ViewHolder header = recyclerView.findViewHolderForAdapterPosition(i);
            if (header != null) {
                top = Math.max(top, header.itemView.getBottom());
            }
        }
        stateContainer.setPadding(0, top, 0, 0);
    }

    // ---------------------------------------------------------------- items

    public int getItemCount() {
        return listAdapter == null ? 0 : listAdapter.getDataCount();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public ListItem getItem(int position) {
        return listAdapter.getItem(position);
    }

    public List<ListItem> getItems() {
        return listAdapter.getItemsRange(0, getItemCount());
    }

    public List<ListItem> getItemsInRange(int position, int size) {
        return listAdapter.getItemsRange(position, size);
    }

    public Iterator<ListItem> filterItems(int position, int size, io.reactivex.functions.Predicate<ListItem> predicate) {
        return listAdapter.filterItems(position, size, predicate);
    }

    /** The items from position (size of them) that pass the predicate. */
    public Iterator<ListItem> findItems(int position, int size, io.reactivex.functions.Predicate<? super ListItem> predicate) {
        return listAdapter.filterItems(position, size, predicate::test);
    }

    public Iterator<ListItem> iterateItems(int position, int size, io.reactivex.functions.Predicate<? super ListItem> predicate) {
        return findItems(position, size, predicate);
    }

    /** As findItems, each match with its position. */
    public Iterator<PositionedItem> findItemsWithIndex(int position, int size, io.reactivex.functions.Predicate<? super ListItem> predicate) {
        return listAdapter.filterItemsWithIndex(position, size, predicate::test);
    }

    /** Adds items at the end. */
    public void appendItems(List<ListItem> items) {
        if (items != null && !items.isEmpty()) {
            listAdapter.insertItems(0, new ArrayList<>(items));
            updateStateView(STATE_EMPTY, HttpLoader.HttpLoadPos.LOAD_POSTION_NONE);
        }
    }

    public void appendData(List<ListItem> items) {
        appendItems(items);
    }

    public void addItems(List<ListItem> items) {
        appendItems(items);
    }

    /** Replaces all items. */
    public void setItems(List<ListItem> items) {
        listAdapter.clearItems();
        appendItems(items);
    }

    public void setData(List<ListItem> items) {
        setItems(items);
    }

    public boolean addItem(int position, ListItem item) {
        boolean added = listAdapter.addItemAt(position, item);
        updateStateView(STATE_EMPTY, HttpLoader.HttpLoadPos.LOAD_POSTION_NONE);
        return added;
    }

    public boolean insert(int position, ListItem item) {
        return addItem(position, item);
    }

    public boolean insertItems(int position, List<? extends ListItem> items) {
        return items != null && listAdapter.insertItemsAt(position, new ArrayList<ListItem>(items));
    }

    public void addData(List<ListItem> items) {
        appendItems(items);
    }

    public boolean insertItem(int position, ListItem item) {
        return addItem(position, item);
    }

    public boolean insertItem(ListItem item, int position) {
        return addItem(position, item);
    }

    /** Puts the item in place of the one at position. */
    public void replaceItem(int position, ListItem item) {
        listAdapter.insertItem(position, item);
    }

    public void removeItemAt(int position) {
        removeItem(position);
    }

    // the list's items are the caller's objects: these tell the list what changed in them
    public void notifyItemChanged(int position) {
        listAdapter.updateItem(position, null);
    }

    /** Tells the item's holder (payload true) without a full rebind when payload is set. */
    public void notifyItemChanged(int position, boolean payload) {
        if (payload) {
            listAdapter.notifyItemChanged(position, Boolean.TRUE);
        } else {
            listAdapter.updateItem(position, null);
        }
    }

    public void notifyItemMoved(int from, int to) {
        moveItem(from, to);
    }

    public void notifyItemRemoved(int position) {
        removeItem(position);
    }

    /** Adds the items at position (past the end: at the end). */
    public boolean addItems(int position, List<ListItem> items) {
        return insertItems(position, items);
    }

    /** Merges a page into the list the way the insert mode says (see DataAdapter.refreshItems). */
    public void insertItems(List<ListItem> items, HttpLoader.ItemInsertMode mode) {
        if (items == null || items.isEmpty()) {
            return;
        }
        listAdapter.replaceItems(new PageResult<>(items, mode), new ArrayList<>(items));
        updateStateView(STATE_EMPTY, HttpLoader.HttpLoadPos.LOAD_POSTION_NONE);
    }

    /** Rebinds the row at position (the item given is the one there) through its holder's provideView. */
    public void refreshItem(int position, ListItem payload) {
        listAdapter.updateItem(position, null);
    }

    /** The items from first to last (both included). */
    public List<ListItem> getItems(int first, int last) {
        return getItemsInRange(first, last - first + 1);
    }

    public void updateItem(int position, ListItem payload) {
        listAdapter.updateItem(position, payload);
    }

    public void refreshItem(int position) {
        listAdapter.updateItem(position, null);
    }

    public void removeItem(int position) {
        listAdapter.removeItem(position);
        updateStateView(STATE_EMPTY, HttpLoader.HttpLoadPos.LOAD_POSTION_NONE);
    }

    /** Removes the items from position to the end. */
    public void removeItemsFrom(int position) {
        for (int i = getItemCount() - 1; i >= position && i >= 0; i--) {
            listAdapter.removeItem(i);
        }
    }

    public void moveItem(int from, int to) {
        listAdapter.moveItem(from, to);
    }

    public void clearItems() {
        listAdapter.clearItems();
        fixedCount = -1;
        noMoreData = false;
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    public void clearData() {
        clearItems();
    }

    public void clear() {
        clearItems();
    }

    public void notifyDataChanged() {
        listAdapter.notifyDataChanged();
    }

    // ---------------------------------------------------------------- scrolling

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void scrollToItem(int position) {
        recyclerView.scrollToPosition(position + getHeaderCount());
    }

    public void moveToPosition(int position) {
        scrollToItem(position);
    }

    public boolean isAtTop() {
        return !recyclerView.canScrollVertically(-1);
    }

    public boolean isScrolledToTop() {
        return isAtTop();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return recyclerView.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return recyclerView.computeVerticalScrollOffset();
    }

    // ---------------------------------------------------------------- load-more and refresh switches

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void disableLoadMore() {
        setLoadMoreEnabled(false);
    }

    public void setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        if (noMore) {
            setFooterState(IBunLoadMore.BunLoadState.NOMORE);
        }
    }

    public void setNoMoreData() {
        setNoMoreData(true);
    }

    public void showNoMoreData() {
        setNoMoreData(true);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    public void setPullRefreshEnable(boolean enabled) {
        setRefreshEnabled(enabled);
    }

    /** Marks the network as lost: the next refreshState shows the error state. */
    public void setOffline() {
        offline = true;
    }

    /** Shows the state view that fits now (error when marked offline, else empty) while the list is empty. */
    public void refreshState() {
        updateStateView(offline ? STATE_ERROR : STATE_EMPTY, HttpLoader.HttpLoadPos.LOAD_POSTION_NONE);
        offline = false;
    }

    public void setRefreshTipEnable(boolean enable) {
        refreshTipEnable = enable;
    }

    /** Shows a short tip over the top of the list (e.g. how many new posts came in). */
    public void showTipView(String text) {
        if (!refreshTipEnable || text == null || text.isEmpty()) {
            return;
        }
        tipView.setText(text);
        tipView.setVisibility(VISIBLE);
        tipView.removeCallbacks(hideTip);
        tipView.postDelayed(hideTip, 2000);
    }

    private final Runnable hideTip = () -> tipView.setVisibility(GONE);

    public void setBottomAddOffset(int offset) {
        bottomAddOffset = offset;
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), offset);
    }

    // ---------------------------------------------------------------- colours

    public void setFeedBackgroundColor(int color) {
        recyclerView.setBackgroundColor(color);
    }

    public void setListBackgroundColor(int color) {
        setFeedBackgroundColor(color);
    }

    public void setContentBackgroundColor(int color) {
        setFeedBackgroundColor(color);
    }

    public void setListBackground(int color) {
        setFeedBackgroundColor(color);
    }

    public void setRefreshBackgroundColor(int color) {
        refreshLayout.setProgressBackgroundColorSchemeColor(color);
    }

    public void setLoadingBackgroundColor(int color) {
        setRefreshBackgroundColor(color);
    }

    public void setLoadingColor(int color) {
        refreshLayout.setColorSchemeColors(color);
    }

    public void setTipStyle(int backgroundRes, int textColor) {
        if (backgroundRes != 0) {
            tipView.setBackgroundResource(backgroundRes);
        }
        tipView.setTextColor(textColor);
    }

    public void setRefreshTipStyle(int backgroundRes, int textColor) {
        setTipStyle(backgroundRes, textColor);
    }

    public void setHeaderBackgroundColor(int color) {
        refreshLayout.setBackgroundColor(color);
    }

    public void setHeaderColor(int color) {
        setHeaderBackgroundColor(color);
    }

    public void setFooterBackgroundColor(int color) {
        if (footerView != null) {
            footerView.setBackgroundColor(color);
        }
    }

    public void setFooterColor(int color) {
        setFooterBackgroundColor(color);
    }
}
