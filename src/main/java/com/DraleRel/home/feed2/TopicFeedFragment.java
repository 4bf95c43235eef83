/*
 * Shows the feed for one topic, identified by a topic id and name taken from the fragment
 * arguments or, after recreation, from saved state. loadData runs the parent's load and then
 * requestFeed, which asks the shared dataLoader for this topic's feed; subclasses replace
 * requestFeed to change the request while keeping that order. The id and name are saved in
 * onSaveInstanceState and read back in both onViewCreated and onViewStateRestored. getFeedId and
 * getFeedTag fall back to the arguments while the fields still hold their defaults.
 * createEmptyItems adds an ad slot and an author block to the items inserted into the list.
 */
package com.DraleRel.home.feed2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.guide.data.InterestAuthorData;
import com.DraleRel.home.bean.feeds.RemoteNewsFeeds;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.feed.BaseHomeFeedAdapter;
import com.DraleRel.home.feed3.HomeFeedFragment;
import com.DraleRel.Base.decoration.FeedItemDecoration;
import com.DraleRel.badge.ShortcutBadgeManager;
import com.DraleRel.income.AdManager;
import com.DraleRel.income.ad.IncomeSource;
import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.income.bean.IncomeLoaderWrapper;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.bean.base.InsertBunItem;

import java.util.List;

/**
 * 话题频道的feed流
 */
public class TopicFeedFragment extends HomeFeedFragment {
    /**
     * -1 means no id has been read yet; getFeedId then falls back to the arguments.
     */
    private int topicId = -1;
    private String topicName = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Saved state wins over arguments, and both fields are set before the parent's
        // onViewCreated runs.
        if(savedInstanceState != null) {
            topicId = savedInstanceState.getInt("TOPIC_ID", -1);
            topicName = savedInstanceState.getString("TOPIC_NAME", "");
        } else if(getArguments() != null) {
            topicId = getArguments().getInt("TOPIC_ID", -1);
            topicName = getArguments().getString("TOPIC_NAME", "");
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new FeedItemDecoration(true);
    }

    @Override
    public BaseHomeFeedAdapter createFeedHolderFactory(FeedPlayerCallback feedPlayerCallback) {
        return new BaseHomeFeedAdapter(feedPlayerCallback,this);
    }

    @Override
    public void notifyFeedsLoaded(RemoteNewsFeeds feedsData, HttpLoader.HttpLoadPos pos) {
        super.notifyFeedsLoaded(feedsData,pos);
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isFirstLoad, LoadListener<ListItem> loadListener) {
        super.loadData(pos,isFirstLoad,loadListener);
        // Runs after the parent's load, so an overriding requestFeed also starts after that work.
        requestFeed(pos, isFirstLoad, loadListener);
    }

    protected void requestFeed(HttpLoader.HttpLoadPos pos, boolean isFirstLoad, LoadListener<ListItem> loadListener) {
        if (dataLoader != null) {
            dataLoader.loadTabFeeds(this,topicId, pos, isFirstLoad, loadListener,loadCallback);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read in onViewCreated, onViewStateRestored and the argument
        // fallbacks.
        if(outState != null) {
            outState.putInt("TOPIC_ID", topicId);
            outState.putString("TOPIC_NAME", topicName);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null) {
            topicId = savedInstanceState.getInt("TOPIC_ID", -1);
            topicName = savedInstanceState.getString("TOPIC_NAME", "");
        }
    }

    @Override
    public int getFeedId() {
        // Arguments are consulted only while the field is -1; missing arguments or a missing key
        // still return -1.
        if (topicId == -1 && getArguments() != null) {
            return getArguments().getInt("TOPIC_ID", -1);
        }
        return topicId;
    }

    @Override
    public String getFeedTag() {
        // An empty name also falls back to the arguments, giving "" when they have no name.
        if (TextUtils.isEmpty(topicName) && getArguments() != null) {
            return getArguments().getString("TOPIC_NAME", "");
        }
        return topicName;
    }


    @Override
    protected List<InsertBunItem> createEmptyItems(HttpLoader.HttpLoadPos pos) {
        List<InsertBunItem> items = super.createEmptyItems(pos);
        IncomeSource feedAd = AdManager.getInstance().getFeedAd();
        // A ready ad is inserted directly; otherwise, if the source is valid, a loader wrapper is
        // inserted so the ad can load in place. Both use the position AdManager returns for
        // "feed", and with neither, no ad item is added.
        IncomeData incomeData = feedAd.pollData(true);
        if (incomeData != null) {
            int adPosition = AdManager.getInstance().getPosition("feed");
            items.add(new InsertBunItem(adPosition, incomeData));//广告信息数据
        } else {
            if (feedAd.isValid()) {
                int adPosition = AdManager.getInstance().getPosition("feed");
                items.add(new InsertBunItem(adPosition, new IncomeLoaderWrapper(feedAd)));//广告加载
            }
        }
        //type=7 author相关
        items.add(new InsertBunItem(7, new InterestAuthorData.InterestAuthorBean()));
        return items;
    }

    @Override
    public void onResume() {
        super.onResume();
        // meme tab可见时通知角标管理
        if (getUserVisibleHint() && topicId == 366) {
            ShortcutBadgeManager.getInstance().scheduleShortcut("memes");
        }
    }
}
