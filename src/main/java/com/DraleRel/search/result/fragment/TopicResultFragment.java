/*
 * Shows topic search results in the topic list screen inherited from CreateTopicFragment, with
 * requests sent through SearchRepository.loadTopics. It uses the same lazy pattern as the other
 * result pages: loadData requests only when a SearchBean exists and the page is visible to the
 * user. setUserVisibleHint starts one refresh the first time the page becomes visible, and the
 * loaded flag prevents repeats. Topic holders are tagged with refer "search_topic" and the
 * keyword. A "search_result_show" stat with type "topic" is sent on becoming visible and on resume
 * while visible.
 */
package com.DraleRel.search.result.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.friends.adapter.FriendsViewFactory;
import com.DraleRel.friends.fragment.CreateTopicFragment;
import com.DraleRel.friends.holder.MyTopicHolder;
import com.DraleRel.search.result.data.SearchBean;
import com.DraleRel.search.result.data.SearchRepository;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.HolderFactory;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.DraleRel.supplier.ListItem;

import java.util.List;

public class TopicResultFragment extends CreateTopicFragment implements SearchRepository.TopicsCallback {
    private SearchBean searchBean;
    private boolean loaded;
    /**
     * Created on the first loadData call and reused afterwards.
     */
    private SearchRepository dataLoader;

    public TopicResultFragment() {

    }

    public static TopicResultFragment newInstance( Bundle bundle) {
        TopicResultFragment fragment = new TopicResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean loadContacts() {
        return false;
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        // The bean is read before super.onViewCreated, so any load the parent starts there can
        // already see it.
        if (getArguments() != null) {
            searchBean = getArguments().getParcelable("key_search_bean");
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Before the view exists recyclerView is null and loaded stays false, so a later
            // visible hint retries the refresh.
            if (!loaded && recyclerView != null) {
                loaded = true;
                recyclerView.refresh();
            }
            // 搜索结果 "话题"  show
            if (searchBean != null) {
                StatEntity entity = new StatEntity("", "topic", searchBean.keywordBean.title);
                StatDispatcher.dispatch("search_result_show", entity);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the show again when the screen resumes with this page current, since no new
        // visibility hint arrives then.
        if (getUserVisibleHint() && searchBean != null) {
            // 搜索结果 "话题"  show
            StatEntity entity = new StatEntity("", "topic", searchBean.keywordBean.title);
            StatDispatcher.dispatch("search_result_show", entity);
        }

    }

    @Override
    public void loadData( HttpLoader.HttpLoadPos position, boolean needEmpty,  LoadListener<ListItem> listener) {
        if (dataLoader == null) {
            dataLoader = new SearchRepository();
        }
        // Nothing is requested while the page is hidden or has no bean; the first visible refresh
        // sends the request instead.
        if (searchBean != null && getUserVisibleHint()) {
            loaded = true;
            dataLoader.loadTopics(searchBean.keywordBean.title, searchBean.searchFrom, searchBean.searchIndex, position, listener, this);
        }
    }

    // 话题holder
    @Override
    protected HolderFactory createHolderFactory() {
        return new FriendsViewFactory(this) {
            @Override
            public BaseItemViewHolder createViewHolder( ViewGroup parent, int viewType) {
                BaseItemViewHolder itemViewHolder = super.createViewHolder(parent, viewType);
                // Only MyTopicHolder instances are tagged; every other holder type is returned as
                // built.
                if (itemViewHolder instanceof MyTopicHolder) {
                    MyTopicHolder myTopicHolder = (MyTopicHolder) itemViewHolder;
                    myTopicHolder.setRefer("search_topic");
                    if (searchBean != null) {
                        myTopicHolder.setReportExtra(searchBean.keywordBean.title);
                    }
                }
                return itemViewHolder;
            }
        };
    }

    @Override
    public void onTopicsLoaded( List<AuthorCircleData.CircleItem> topics) {

    }

}
