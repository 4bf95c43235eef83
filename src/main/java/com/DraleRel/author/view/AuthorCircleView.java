/*
 * Shows an author's circles in a horizontal strip, and the view acts as the list's own data
 * provider. The constructor inflates the layout and sets up the list. loadData then fetches using
 * the id stored by setAuthorUid, creating one AuthorCircleLoader on first use and reusing it for
 * later pages. The view only ever makes itself visible, when a load callback finds the list
 * adapter holding at least one item; nothing here hides it again.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.author.loader.AuthorCircleLoader;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.activity.BunActivity;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

/**
 * 圈子
 */
public class AuthorCircleView extends FrameLayout implements BunRecycleView.DataProvider {

    private BunRecycleView circleList;
    private View headDivider;

    private String authorId;
    /**
     * Created on the first loadData call and reused afterwards, so whatever state the loader keeps
     * survives across loads.
     */
    private AuthorCircleLoader circleLoader;

    public AuthorCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthorCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        Context context = getContext();

        LayoutInflater.from(context).inflate(R.layout.layout_author_circle_view, this, true);

        headDivider = findViewById(R.id.head_divider);

        circleList = (BunRecycleView) findViewById(R.id.author_circle_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        circleList.setLayoutManager(linearLayoutManager);
        // Every item, including the first, gets a 10dp gap on its left only; no trailing gap is
        // added after the last item.
        circleList.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Converted from dp once per decoration instance rather than on each layout pass.
            int offset = DensityUtils.dp2px(10f);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = offset;
            }
        });

        // Only a BunActivity host gets the list registered through addScrollBackExcludeView; other
        // hosts skip this step.
        if (context instanceof BunActivity) {
            ((BunActivity) context).addScrollBackExcludeView(circleList);
        }
    }

    /**
     * Must be called before the list starts loading, because loadData passes whatever is stored
     * here; that is null if this was never called.
     */
    public void setAuthorUid(String authorId) {
        this.authorId = authorId;
    }

    @Override
    public View getErrorView(BunRecycleView bunRecycleView, LoadRequest loadRequest) {
        // Returning null supplies no custom error view for failed loads.
        return null;
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos httpLoadPos, boolean isRefresh, LoadListener<ListItem> loadListener) {
        if (circleLoader == null) {
            circleLoader = new AuthorCircleLoader();
        }
        // The loader gets the list's own listener for the items, plus a second callback used only
        // to decide this view's visibility.
        circleLoader.loadAuthorCircle(authorId, httpLoadPos, loadListener, new AuthorCircleLoader.AuthorCircleListener() {
            @Override
            public void onAuthorCircleLoaded(AuthorCircleData data) {
                // Switches to the UI thread before touching the view and its adapter, whatever
                // thread the loader calls back on.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView recyclerView = circleList.getRecyclerView();
                        if (recyclerView != null) {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                // The data argument is never inspected; visibility follows the
                                // adapter's item count, so an empty result leaves the view as it
                                // was.
                                int itemCount = adapter.getItemCount();
                                if (itemCount > 0) {
                                    setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onLoadFinished() {

    }
}
