/*
 * Loads a feed for a single topic, given by a topic id and name in the fragment arguments. The
 * shared feed list comes from HomeFeedBase, and requestFeeds forwards each load to the presenter
 * with the topic id. The id and name are kept in instance state across recreation, with the
 * arguments as a fallback. Each load also appends an income item to the base class's insert items
 * when income data exists.
 */
package com.DraleRel.home.feedfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.DraleRel.badge.BadgeManager2;
import com.DraleRel.home.factory.FeedAdapter;
import com.DraleRel.home.bean.HomeNewFeeds;
import com.DraleRel.home.bean.InsertBunItem;
import com.DraleRel.home.config.FeedConfig;
import com.DraleRel.income.IncomeManager;
import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.List;

public class HomeFeedTopic extends HomeFeedBase {

    private int topicId = -1;
    private String topicName = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Restored state takes priority over the arguments; both are read before the base setup
        // runs.
        if (savedInstanceState != null) {
            topicId = savedInstanceState.getInt("TOPIC_ID", -1);
            topicName = savedInstanceState.getString("TOPIC_NAME", "");
        } else if (getArguments() != null) {
            topicId = getArguments().getInt("TOPIC_ID", -1);
            topicName = getArguments().getString("TOPIC_NAME", "");
        }
        super.onViewCreated(view, savedInstanceState);
        // The first load starts here only when the fragment is already visible to the user.
        if (getUserVisibleHint()) {
            loadOnFirstShow();
        }
    }

    @Override
    public FeedAdapter createHolderFactory(FeedConfig config) {
        return new FeedAdapter(config, this);
    }

    @Override
    public void notifyFeedsLoaded(HomeNewFeeds data, HttpLoader.HttpLoadPos pos) {
        super.notifyFeedsLoaded(data, pos);
    }

    @Override
    public void requestFeeds(HttpLoader.HttpLoadPos pos, boolean autoRefresh, DataCallback<ListItem> callback) {
        super.requestFeeds(pos, autoRefresh, callback);
        // Topic loads are skipped when the base class has no presenter, after the base request has
        // already run.
        if (feedPresenter != null) {
            feedPresenter.requestTopicFeeds(topicId, pos, autoRefresh, callback, feedCallback);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt("TOPIC_ID", topicId);
            outState.putString("TOPIC_NAME", topicName);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            topicId = savedInstanceState.getInt("TOPIC_ID", -1);
            topicName = savedInstanceState.getString("TOPIC_NAME", "");
        }
    }

    @Override
    public boolean deferUntilReady(Runnable action) {
        // Always false, so nothing is deferred for this fragment.
        return false;
    }

    @Override
    public int getTopicId() {
        // Falls back to the arguments while topicId still holds its -1 default, for example before
        // onViewCreated has run.
        if (topicId == -1 && getArguments() != null) {
            return getArguments().getInt("TOPIC_ID", -1);
        }
        return topicId;
    }

    @Override
    public String getTopicName() {
        if (TextUtils.isEmpty(topicName) && getArguments() != null) {
            return getArguments().getString("TOPIC_NAME", "");
        }
        return topicName;
    }

    @Override
    protected List<InsertBunItem> createInsertItems(HttpLoader.HttpLoadPos pos) {

        List<InsertBunItem> list = super.createInsertItems(pos);

        IncomeData data = IncomeManager.getInstance().getIncomeStore().getIncomeData(true);

        // With no income data the list is returned as the base class built it; otherwise the entry
        // is placed at the index IncomeManager gives for the feed.
        if (data != null) {
            int bulkId = IncomeManager.getInstance().getInsertIndex("feed");
            list.add(new InsertBunItem(bulkId, data));
        }

        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the memes badge on resume only for topic id 366, and only when the fragment is
        // visible to the user.
        if (getUserVisibleHint() && topicId == 366 ) {
            BadgeManager2.getInstance().clearBadge("memes");
        }
    }
}
