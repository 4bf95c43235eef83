/*
 * Two-column grid feed on TopicFeedFragment with a white background, a full-width first row and
 * cells sized from the screen width. A stat event fires each time the tab becomes visible, and the
 * first load starts from onViewCreated if the fragment is already visible. The first loadData call
 * also adds a bold text header, and createEmptyItems supplies nothing.
 */
package com.DraleRel.home.feed2;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.DraleRel.R;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.feed.BaseHomeFeedAdapter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.dralerel.bean.base.InsertBunItem;

import java.util.ArrayList;
import java.util.List;

public class MusicFeedFragment extends TopicFeedFragment {
    /**
     * true means the text header has not been added yet. loadData sets it to false right after
     * adding the header, so later loads never add a second one.
     */
    private boolean headerAdded = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            StatDispatcher.dispatch("music_tab_show", new StatEntity());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load as soon as the view exists when the fragment is already visible to
        // the user.
        if (getUserVisibleHint()) {
            loadOnce();
        }
    }

    @Override
    protected void setupRecyclerView(BunRecycleView recyclerView) {
        recyclerView.getRecyclerView().setBackgroundColor(getResources().getColor(R.color.white));
        recyclerView.setRefreshTipStyle(R.drawable.bun_recycelview_tip_bk, R.color.home_feed_refresh_tip_text);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // the first item (header) spans both columns
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header row and takes both columns. Every other position takes
                // one column, which gives two cells per row.
                return position == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshTipEnable(false);
    }

    @Override
    public BaseHomeFeedAdapter createFeedHolderFactory(FeedPlayerCallback callback) {
        int screenW = ScreenUtils.getScreenWidth(getContext());
        // 28dp is taken off the screen width before halving. For example, a 1080px screen at 3x
        // density gives 1080 - 84 = 996, so each cell is 498px wide.
        screenW -= DensityUtils.dp2px(getContext(), 28);

        BaseHomeFeedAdapter homeFeedAdapter = new BaseHomeFeedAdapter();

        int width = screenW / 2;
        // The height keeps a 104:167 ratio by converting both numbers to pixels. At 3x density,
        // 498 * 312 / 501 = 310 with integer division.
        homeFeedAdapter.setImageSize(width, width * DensityUtils.dp2px(getContext(), 104) / DensityUtils.dp2px(getContext(), 167));

        return homeFeedAdapter;
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean moreData, LoadListener<ListItem> listener) {
        super.loadData(pos, moreData, listener);

        // This runs after the base load has started, only on the first call, and whatever the load
        // position.
        if (headerAdded) {
            headerAdded = false;
            TextView tips = new TextView(getContext());
            tips.setId(R.id.home_feed_music_header);
            tips.setPadding(DensityUtils.dp2px(getContext(), 10), DensityUtils.dp2px(getContext(), 10), 0, 0);
            tips.setText(getString(R.string.free_download));
            tips.setTextColor(Color.parseColor("#ff333333"));
            tips.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tips.setTextSize(15);
            recyclerView.addHeaderView(tips);
        }
    }

    @Override
    protected List<InsertBunItem> createEmptyItems(HttpLoader.HttpLoadPos pos) {
        return new ArrayList<>();
    }
}
