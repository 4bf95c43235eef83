/*
 * Shows a mood feed list by reusing TopicFeedFragment's loading and list machinery. It supplies
 * its own layout, recycler id and MoodFavorAdapter, requests pages through loadMoodSpaceFeeds with
 * the fourth argument false, and adds no extra items for any load position.
 */
package com.DraleRel.moodnote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.R;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.feed.BaseHomeFeedAdapter;
import com.DraleRel.home.feed2.TopicFeedFragment;
import com.DraleRel.moodnote.list.MoodFavorAdapter;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.bean.base.InsertBunItem;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

public class MoodFavorFragment extends TopicFeedFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_mood_favorlist, container, false);
    }

    @Override
    protected BunRecycleView findRecycleView(View rootView) {
        return (BunRecycleView) rootView.findViewById(R.id.home_recycler);
    }

    @Override
    public BaseHomeFeedAdapter createFeedHolderFactory(FeedPlayerCallback videoHelper) {
        return new MoodFavorAdapter(videoHelper, this);
    }

    /**
     * Called by the base class for each load; when dataLoader is null nothing is requested and
     * this method never calls the listener. Passing false here is the only difference from
     * MoodSpaceFragment's request.
     */
    @Override
    protected void requestFeed(HttpLoader.HttpLoadPos loadPos, boolean isLoadList, LoadListener<ListItem> listener) {
        if (dataLoader != null) {
            dataLoader.loadMoodSpaceFeeds(this, loadPos, isLoadList, false, listener, loadCallback);
        }
    }

    @Override
    public View createFooterView(BunRecycleView recyclerView, LoadRequest request) {
        return super.createFooterView(recyclerView, request);
    }

    @Override
    protected List<InsertBunItem> createEmptyItems(HttpLoader.HttpLoadPos loadPos) {
        return new ArrayList<>();
    }
}
