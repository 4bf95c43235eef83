/*
 * Binds a topic-recommendation card. When its data is valid, the TopicRecLayout is shown and wired
 * to this holder for topic clicks. Otherwise it is hidden and, if the data asks for it,
 * recommended topics are fetched and handed back to the list as an item inserted at this position.
 * Selecting a topic fetches feeds for it and inserts them just below this card. One HomeFeedLoader
 * is created lazily and reused for both requests, and every list change goes through the inherited
 * actions.
 */
package com.DraleRel.home.cards;

import android.view.View;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.home.bean.feeds.HomeNewFeeds;
import com.DraleRel.home.bean.topics.TopicRecRemotedata;
import com.DraleRel.home.feedload.HomeFeedLoader;
import com.DraleRel.home.view.topicrec.TopicRecLayout;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

import java.util.List;

public class TopicRecHolder extends FeedItemViewHolder implements TopicRecLayout.OnTopicClickListener {

    private TopicRecLayout topicRecLayout;
    private HomeFeedLoader topicLoader;

    public TopicRecHolder(View view, BaseItemViewHolder.ItemActions actions) {
        super(view, actions);
    }

    @Override
    public View provideView(View view, ListItem item) {
        super.provideView(view, item);
        // Non-topic items return null, unlike a non-layout view, which is hidden and returned.
        if (!(item instanceof TopicRecRemotedata)) {
            return null;
        }

        if (!(view instanceof TopicRecLayout)) {
            view.setVisibility(View.GONE);
            return view;
        }
        topicRecLayout = (TopicRecLayout) view;

        TopicRecRemotedata topicRecRemotedata = (TopicRecRemotedata) item;

        if (topicRecRemotedata.dataIsValid()) {
            topicRecLayout.setVisibility(View.VISIBLE);
            topicRecLayout.setOnTopicClickListener(this).setData(topicRecRemotedata);
        } else {
            topicRecLayout.setVisibility(View.GONE);
            // A load starts only when WaitRequest() returns true, and the fetched data reaches the
            // list through dispatchTopics.
            if (topicRecRemotedata.WaitRequest()) {
                loadTopics(topicRecRemotedata.noInterstTopics);
            }
        }
        return view;
    }

    private HomeFeedLoader getTopicLoader() {
        if (topicLoader == null) {
            topicLoader = new HomeFeedLoader();
        }
        return topicLoader;
    }

    private void loadTopics(List<String> noInterestTopics) {
        getTopicLoader().loadRecommendTopicFeeds(noInterestTopics, new NoOpResultListener<TopicRecRemotedata>() {
            @Override
            public void onSuccess(TopicRecRemotedata remotedata, RequestTracker tracker) {
                super.onSuccess(remotedata, tracker);
                // The list update is passed to ThreadUtils.execute instead of being run directly
                // inside the callback.
                ThreadUtils.execute(() -> dispatchTopics(remotedata));
            }

            @Override
            public void onError(RequestTracker tracker, int statusCode, String description) {
                super.onError(tracker, statusCode, description);
            }
        });
    }

    private void dispatchTopics(TopicRecRemotedata remotedata) {
        if (actions != null) {
            actions.onItemInserted(getTagPosition(), remotedata);
        }
    }

    @Override
    public void onTopicSelected(int num) {
        if (actions == null) {
            return;
        }
        // The selected number goes straight to the loader, and failures fall back to
        // NoOpResultListener's default handling.
        getTopicLoader().loadTopicRecFeeds(num, new NoOpResultListener<HomeNewFeeds>() {
            @Override
            public void onSuccess(HomeNewFeeds entity, RequestTracker tracker) {
                super.onSuccess(entity, tracker);
                List<ListItem> items = entity.getItems();
                insertFeeds(items);
            }
        });
    }

    public void insertFeeds(List<ListItem> items) {
        if (actions == null) {
            return;
        }
        ThreadUtils.execute(() -> insertItems(items));
    }

    private void insertItems(List items) {
        // Feeds go one slot after this card's tag position, so a card at 4 gets the new items from
        // 5 onward; 600 ms later, refreshCurrent calls isItemEnabled on this card's position.
        actions.onItemsInserted(getTagPosition() + 1, items);
        itemView.postDelayed(() -> refreshCurrent(), 600);
    }

    private void refreshCurrent() {
        actions.isItemEnabled(getTagPosition());
    }
}
