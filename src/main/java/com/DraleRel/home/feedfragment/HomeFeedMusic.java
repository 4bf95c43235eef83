/*
 * Music tab: a two-column grid version of the topic feed with a bold title header and no inserted
 * items. It reports a tab-show stat each time it becomes visible, and it starts its first load
 * from onViewCreated when it is already visible. Item size is computed once in
 * createHolderFactory, so each image fills half the screen width minus a margin and keeps a
 * 104:167 height-to-width ratio.
 */
package com.DraleRel.home.feedfragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.home.adapter.FeedAdapter;
import com.DraleRel.home.bean.InsertBunItem;
import com.DraleRel.home.contract.FeedConfig;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.DraleRel.supplier.ListItem;
import com.dralerel.wegoo.funny.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFeedMusic extends HomeFeedTopic {

    /**
     * True means the header has not been added yet. The first requestFeeds clears it, so later
     * loads, refreshes included, add no second header.
     */
    private boolean headerAdded = true;

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            StatReporter.report("music_tab_show", new StatEntity());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment that is already visible when its view is created gets no later visibility
        // change to start loading, so it loads here.
        if (getUserVisibleHint()) {
            loadOnFirstShow();
        }
    }

    @Override
    protected void setupRecyclerView() {
        recyclerView.getRecyclerView().setBackgroundColor(getResources().getColor(R.color.h_));
        recyclerView.setLoadingStyle(R.drawable.az, R.color.es);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // Two spans match the half-width items sized in createHolderFactory.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshTipEnable(false);
    }

    @Override
    public FeedAdapter createHolderFactory(FeedConfig config) {
        int margin = DensityUtils.dp2px(getContext(), 28.0f);
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int imageWidth = (screenWidth - margin) / 2;
        // Multiplying before dividing keeps integer precision. At an exact 3 px per dp on a 1080
        // px screen: margin 84, width (1080 - 84) / 2 = 498, height 312 * 498 / 501 = 310.
        int imageHeight = DensityUtils.dp2px(getContext(), 104.0f) * imageWidth
                / DensityUtils.dp2px(getContext(), 167.0f);
        FeedAdapter factory = new FeedAdapter();
        factory.setItemSize(imageWidth, imageHeight);
        return factory;

    }

    @Override
    public void requestFeeds(HttpLoader.HttpLoadPos pos, boolean subFromMemory, DataCallback<ListItem> dataCallback) {
        super.requestFeeds(pos ,subFromMemory, dataCallback);

        if (headerAdded) {
            headerAdded = false;

            TextView header = new TextView(getContext());
            header.setPadding(DensityUtils.dp2px(getContext(), 10.0f),
                    DensityUtils.dp2px(getContext(), 10.0f),
                    0,
                    0);
            header.setText(getString(R.string.ie));
            header.setTextColor(Color.parseColor("#ff333333"));
            header.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            header.setTextSize(15.0f);

            recyclerView.addHeaderView(header);
        }
    }

    @Override
    protected List<InsertBunItem> createInsertItems(HttpLoader.HttpLoadPos pos) {
        // An empty list means nothing extra is inserted into this feed.
        return new ArrayList<>();
    }
}
