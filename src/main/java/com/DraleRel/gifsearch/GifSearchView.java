/*
 * A search bar over a GIF grid that builds its own presenter and adapter from XML attributes, runs
 * keyword searches and loads further pages when the grid nears its end. A tap on a cell goes from
 * the adapter to this view, then to the presenter for selection, then to the item-selected
 * listener. Results come back through onResult into the adapter, and selection changes come back
 * as payload updates through updateItem. show() loads trending GIFs when the grid is empty and
 * registers the view for back presses; hide() makes it GONE and notifies the listener.
 */
package com.DraleRel.gifsearch;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.dralerel.callback.BackHandler;
import com.peldavo.dralerel.callback.BackHandlerRegistry;

import java.util.ArrayList;
import java.util.List;

public class GifSearchView extends LinearLayout implements View.OnClickListener, GifSelectRecyclerView.OnLoadMoreListener, GifSearchContract.GifView, BackHandler {

    private View searchButton;
    private View clearButton;
    private EditText searchEdit;
    private GifSelectRecyclerView recyclerView;
    private TextView closeView;
    private TextView albumView;
    private GifAdapter adapter;

    private GifSearchContract.GifSearchViewListener listener;
    private GifSearchContract.GifPresenter presenter;

    private String keyword;

    //config
    private int selectLimit = 1;
    private int columnCount = 3;
    private boolean showOpBar;
    private boolean showCloseButton;
    private int backgroundColor;

    public GifSearchView(Context context) {
        this(context, null);
    }

    public GifSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.gif_search_view, this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectGif);
        if (ta != null) {
            // Defaults when unset are a limit of 1,
            // 3 columns, the op bar shown, the close button hidden and a white background.
            selectLimit = ta.getInteger(R.styleable.SelectGif_gif_select_limit, 1);
            columnCount = ta.getInteger(R.styleable.SelectGif_gif_columns, 3);
            showOpBar = ta.getBoolean(R.styleable.SelectGif_gif_show_op_bar, true);
            showCloseButton = ta.getBoolean(R.styleable.SelectGif_gif_show_close, false);
            backgroundColor = ta.getColor(R.styleable.SelectGif_gif_background, Color.WHITE);
            ta.recycle();
        }

        // initViews must run first, because initPresenter attaches the click listener to the
        // adapter created there.
        initViews();
        initPresenter();
    }

    private void initViews() {
        findViewById(R.id.search_view_root).setBackgroundColor(backgroundColor);
        searchButton = findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);
        clearButton = findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.et_search);
        closeView = (TextView) findViewById(R.id.txt_close);
        if (closeView != null) {
            closeView.setVisibility(showCloseButton ? VISIBLE : GONE);
            closeView.setOnClickListener(this);
        }
        albumView = (TextView) findViewById(R.id.txt_album);
        if (albumView != null) {
            albumView.setOnClickListener(this);
        }
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search action runs the same path as the search icon.
                    performSearch(false);
                    return true;
                }
                return false;
            }
        });
        recyclerView = findViewById(R.id.gif_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columnCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dpToPx(getContext(), 5.0F), columnCount));
        recyclerView.setOnLoadDateListener(this);
        // Cell side in pixels: the screen width minus columnCount + 1 gaps of 5 dp, split evenly.
        // With a 1080 px screen, 15 px gaps and 3 columns: (1080 - 60) / 3 = 340.
        int itemSize = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 5.0F) * (columnCount + 1)) / columnCount;
        // Selection icons appear only when selectLimit is above 1; with the default limit of 1, a
        // tap just reports the item.
        adapter = new GifAdapter(null, selectLimit > 1, itemSize);
        recyclerView.setAdapter(adapter);

        View optionButtonLayout = findViewById(R.id.opbtn_layout);
        if (optionButtonLayout != null) {
            optionButtonLayout.setOnClickListener(this);
            optionButtonLayout.setVisibility(showOpBar ? VISIBLE : GONE);
        }
    }

    private void initPresenter() {
        presenter = new GifSearchPresenter();
        presenter.setView(this);
        presenter.setLimits(selectLimit, columnCount);
        adapter.setItemClickListener(this);
    }

    private void performSearch(boolean clearText) {
        if (clearText) {
            // Clearing only empties the box and keeps the last keyword for load-more, so the
            // clear button never starts a search.
            searchEdit.setText("");
            return;
        }
        // Whitespace-only input yields an empty keyword and no search, but the empty keyword is
        // still stored and used by later load-more calls.
        keyword = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            hideKeyboard();
            // Always a new flow, so earlier results are replaced and the grid scrolls back to the
            // top.
            presenter.search(keyword, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                performSearch(false);
                break;
            case R.id.iv_clear:
                performSearch(true);
                break;
            case R.id.txt_close:
                hide(true);
                break;
            case R.id.txt_album:
                if (listener != null) listener.onAlbumClick();
                // The album listener is told first; the view hides itself 500 ms later.
                postDelayed(this::hideDelayed, 500);
                break;
        }

    }

    private void hideDelayed() {
        hide(true);
    }

    /**
     * clear mirrors the model's newFlow: when true, the grid is replaced and scrolls to the first
     * cell.
     */
    @Override
    public void onResult(List<GifItem> items, boolean clear) {
        adapter.updateItems(items, clear);
        if (clear) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void updateItem(GifItem item, int position) {
        // Passing the item as the payload routes to the adapter's partial bind, which refreshes
        // only the selection icon.
        adapter.notifyItemChanged(position, item);
    }

    @Override
    public void onLoadMore() {
        // keyword is null before any search; the model treats that as empty and answers with
        // trending GIFs.
        presenter.search(keyword, false);
    }

    public ArrayList<GifItem> getSelectedItem() {
        return presenter.getSelectedItems();
    }

    public void setOnItemSelectedListener(GifSearchContract.ItemSelectListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public void onItemClick(GifItem item, int position) {
        // The presenter updates the selection before the item-selected listener is told.
        presenter.onItemClick(item, position);
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(item);
        }
    }

    /**
     * Splits the spacing so every cell loses the same width and all gaps equal spacing. With
     * spacing 15 and 3 columns, columnWidth is 20. Columns 0, 1 and 2 get left/right offsets of
     * 15/5, 10/10 and 5/15, so the edges are 15 and each inner gap is 5 + 10 = 15. Every cell also
     * gets spacing on top.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;

        public GridSpacingItemDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int spanCount = this.spanCount;
            int columnWidth = spacing * (spanCount + 1) / spanCount;
            // The column is computed as if every item spans one cell.
            int column = position % spanCount;

            outRect.left = spacing * (column + 1) - column * columnWidth;
            outRect.right = columnWidth * (column + 1) - spacing * (column + 1);
            outRect.top = spacing;

        }
    }

    private GifSearchContract.ItemSelectListener itemSelectedListener;

    @Override
    public boolean handleBackPress() {
        // Reports whether the view was showing before hiding it, so the press is consumed only
        // while visible; hide(false) keeps the view registered.
        boolean b = getVisibility() == VISIBLE;
        hide(false);
        return b;
    }

    public void setListener(GifSearchContract.GifSearchViewListener listener) {
        this.listener = listener;
    }

    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        searchEdit.clearFocus();
    }

    public void show() {
        if (adapter.getItemCount() <= 0) {
            // An empty keyword means trending GIFs.
            presenter.search("", true);
        }
        if (searchEdit != null) {
            searchEdit.requestFocus();
        }
        Context context = getContext();
        // Registration happens only when the hosting context implements BackHandlerRegistry.
        if (context instanceof BackHandlerRegistry) {
            ((BackHandlerRegistry) context).register(this);
        }
    }

    public void hide(boolean removeFromRegistry) {
        setVisibility(GONE);
        if (removeFromRegistry) {
            Context context = getContext();
            if (context instanceof BackHandlerRegistry) {
                ((BackHandlerRegistry) context).unregister(this);
            }
        }
        // The listener hears onClose on every hide, back presses included.
        if (listener != null) listener.onClose();
    }
}
