/*
 * Base for an author's feed list, shown as a two-column staggered grid; subclasses supply the list
 * adapter and the network loader. loadFeed stores the author id and binds this view, as data
 * provider, together with the adapter to the list. loadData serves page requests: it first blocks
 * the signed-in-only case, then fetches and posts the reported count to the UI thread. The count
 * reaches the registered AuthorLoadCallback through the method that matches the concrete subclass.
 * Touch handling keeps mostly vertical drags inside this list instead of letting a parent take
 * them.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.DraleRel.R;
import com.DraleRel.author.callback.AuthorLoadCallback;
import com.DraleRel.author.loader.AuthorLoader;
import com.DraleRel.author.mine.feed.FeedAdapter;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.user.User;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.ScrollChecker;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

/**
 * 用户贴子\点赞信息展示列表
 */
public abstract class AuthorFeedView extends LinearLayout implements ScrollChecker.ScrollableViewProvider, BunRecycleView.DataProvider {

    protected BunRecycleView feedList;
    protected String authorId;
    private AuthorLoader httpRequest;
    /**
     * Receives count updates; when none is set, counts are dropped.
     */
    AuthorLoadCallback feedLoadListener;
    //子类设置具体的Adapter
    private FeedAdapter feedFactory;
    /**
     * Start point of the current gesture, compared against each move to tell vertical drags from
     * horizontal ones.
     */
    private float touchDownY;
    private float touchDownX;

    /**
     * When true, the list loads only for a logged-in user and shows a login prompt otherwise.
     */
    protected boolean isMySafe;

    private String reportLabel = "";
    public void setReportLabel(final String reportLabel){
        this.reportLabel = reportLabel;
    }
    public AuthorFeedView(Context context) {
        this(context, null);
    }

    public AuthorFeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthorFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * A subclass overriding this must still leave feedList assigned, since loadFeed, loadData and
     * removeFeedItem all use it.
     */
    protected void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_author_feed, this, true);
        feedList = (BunRecycleView) findViewById(R.id.feed_recycleView);
        setupFeedList();
    }

    protected void setupFeedList() {
        feedList.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int offset = DensityUtils.dp2px(getContext(), 1f);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each side gets 5dp, so adjacent cells sit 10dp apart and the outer edges keep
                // 5dp.
                int gridOffset = DensityUtils.dp2px(getContext(), 5f);
                outRect.bottom = outRect.top = outRect.right = outRect.left = gridOffset;
            }
        });
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        // With gap handling off, the grid does not move items between columns to close gaps.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        feedList.setLayoutManager(manager);
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos loadPosition, boolean isRequestFromRefresh, LoadListener<ListItem> responseCallback) {
        // Signed-in-only lists fail at once with code 10001 so getErrorView can show the login
        // prompt; no request is made.
        if (isMySafe && !User.getInstance().isLogin()) {
            if (responseCallback != null) {
                //10001: 未登录
                responseCallback.onError(10001, "", loadPosition);
            }
            return;
        }

        // Created once and kept, so that resetFeed can reset its paging.
        if (httpRequest == null) {
            httpRequest = getHttpRequst();
        }
        if (httpRequest != null) {
            // A null id is turned into an empty string before the request, and it stays empty
            // afterwards.
            if (authorId == null) {
                authorId = "";
            }
            feedList.setVisibility(VISIBLE);
            // The count callback may arrive on any thread; postCountChange moves it to the UI
            // thread.
            httpRequest.loadAuthorData(authorId, loadPosition, responseCallback, count -> {
                postCountChange(count);
            });
        }
    }

    private void postCountChange(int count){
        ThreadUtils.runOnUiThread(() -> notifyFeedCount(count));
    }

    /**
     * Maps the concrete subclass to a callback method: posted feeds use onLoadStart, liked feeds
     * onLoadSuccess and trend feeds onLoadFailed, which AuthorFeedTabView reads as tab counts. Any
     * other subclass reports nothing.
     */
    private void notifyFeedCount(int count){
        if (feedLoadListener != null) {
            if (this instanceof AuthorPostedFeedView) {
                feedLoadListener.onLoadStart(count);
            } else if (this instanceof AuthorLikedFeedView) {
                feedLoadListener.onLoadSuccess(count);
            } else if (this instanceof AuthorTrendFeedView) {
                feedLoadListener.onLoadFailed(count);
            }
        }
    }

    private void onLoginClick(View v) {
        LoginHelper.getInstance().login(getContext());
    }


    @Override
    public View getErrorView(BunRecycleView bunRecycleView, LoadRequest loadRequest) {
        // Only the 10001 code that loadData sends when isMySafe is set gets the login layout; any
        // other error returns null.
        if (isMySafe && loadRequest != null
                && loadRequest.type == 10001) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_author_error_nologin, null, false);
            View loginTxt = view.findViewById(R.id.login_txt);
            if (loginTxt != null) {
                // Tapping login_txt starts login through LoginHelper.
                loginTxt.setOnClickListener(v -> onLoginClick(v));
            }
            return view;
        }
        return null;
    }

    @Override
    public View getScrollableView() {
        // Looks the list up by id instead of using feedList, then returns its inner bun_recycler
        // view as the scroll target, or null if either one is missing.
        BunRecycleView bunRecycleView = (BunRecycleView) findViewById(R.id.feed_recycleView);
        if (bunRecycleView != null) {
            return bunRecycleView.findViewById(R.id.bun_recycler);
        }
        return null;
    }

    @Override
    public void onLoadFinished() {
    }

    public void setFeedLoadResultListener(AuthorLoadCallback callback) {
        feedLoadListener = callback;
    }

    /**
     * The adapter is created once through getFeedFactory and then reused; each call updates its
     * author id and binds the list again.
     */
    public void loadFeed(String userId) {
        if (feedList != null) {
            authorId = userId;
            if (feedFactory == null) {
                feedFactory = getFeedFactory();
            }
            feedFactory.setAuthorId(authorId);
            feedList.bindData(this, feedFactory);
        }
    }

    protected abstract FeedAdapter getFeedFactory();

    public abstract AuthorLoader getHttpRequst();

    /**
     * 重置分页信息，重新加载数据。
     */
    public void resetFeed(String userId) {
        // Paging is reset only once a loader exists, that is, after loadData has run at least
        // once.
        if (httpRequest != null) {
            httpRequest.resetPage();
        }
        loadFeed(userId);
    }

    public void clearFeed() {
        if (null != feedList) {
            feedList.clear();
        }
    }

    /**
     * Clears the visible items first, then resets paging and binds again.
     */
    public void refreshFeed(String userId) {
        clearFeed();
        resetFeed(userId);
    }

    public void setIsMySafe(boolean isMySafe) {
        this.isMySafe = isMySafe;
    }

    public void removeFeedItem(String feedId, int itemIndex) {
        // Negative indexes are ignored.
        if (feedList == null || itemIndex < 0) {
            return;
        }
        feedList.removeItem(itemIndex);

        //如果当前列表为空,触发一次刷新。
        if (feedList.isEmpty()) {
            feedList.clear();
            // The reload uses the logged-in user's id, not the stored authorId.
            loadFeed(User.getInstance().getId());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float touchMoveX = event.getX();
                float touchMoveY = event.getY();
                float differY = Math.abs(touchMoveY - touchDownY);
                float differX = Math.abs(touchMoveX - touchDownX);
                // Example: a touch down at (100,100) and a move to (110,140) give 40 minus 10,
                // which is positive, so the parent chain is asked not to intercept and the grid
                // keeps the drag. A tie or a wider horizontal move leaves interception to the
                // parent.
                if (differY - differX > 0) {  //纵向滑动
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }

        return super.dispatchTouchEvent(event);
    }
}
