/*
 * Shows author search results in the follow-list screen inherited from FollowListFragment, with
 * requests sent through SearchRepository.loadUsers. Arguments supply a SearchBean whose keyword,
 * source and index go into each request. Loading waits until the page is visible:
 * setUserVisibleHint starts one refresh, and loadData does nothing while the page is hidden or has
 * no bean. Follow holders are tagged with page "search_author" and the keyword for reporting. A
 * "search_result_show" stat with type "user" is sent on becoming visible and on resume while
 * visible.
 */
package com.DraleRel.search.result.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.author.mine.holder.FollowItemHolder;
import com.DraleRel.author.mine.feed.FollowFeedAdapter;
import com.DraleRel.author.mine.follow.FollowListFragment;
import com.DraleRel.search.result.data.SearchBean;
import com.DraleRel.search.result.data.SearchRepository;
import com.DraleRel.search.result.data.SearchUserData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.HolderFactory;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

import java.util.List;

/**
 * 用户搜索结果 Fragment
 */
public class UserResultFragment extends FollowListFragment implements SearchRepository.UsersCallback {
    private SearchBean searchBean;
    /**
     * Created lazily in loadData and reused for every later request.
     */
    private SearchRepository dataLoader;
    /**
     * Marks that the first visible load has happened and is never cleared, so the refresh in
     * setUserVisibleHint runs at most once.
     */
    private boolean loaded;

    public UserResultFragment() {

    }

    public static UserResultFragment newInstance( Bundle bundle) {
        UserResultFragment fragment = new UserResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        // The bean is set before super.onViewCreated, so anything the parent loads during view
        // setup already has it.
        if (getArguments() != null) {
            searchBean = getArguments().getParcelable("key_search_bean");
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // recyclerView is null if the hint arrives before the view exists; loaded then stays
            // false and a later visible call retries.
            if (!loaded && recyclerView != null) {
                loaded = true;
                recyclerView.refresh();
            }

            // 搜索结果 "用户"  show
            if (searchBean != null) {
                StatEntity entity = new StatEntity("", "user", searchBean.keywordBean.title);
                StatDispatcher.dispatch("search_result_show", entity);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers resuming the screen with this page already current, when no new visibility hint
        // is sent.
        if (getUserVisibleHint() && searchBean != null) {
            // 搜索结果 "用户"  show
            StatEntity entity = new StatEntity("", "user", searchBean.keywordBean.title);
            StatDispatcher.dispatch("search_result_show", entity);
        }
    }

    @Override
    public void loadData( HttpLoader.HttpLoadPos position, boolean needEmpty,  LoadListener<ListItem> listener) {
        if (dataLoader == null) {
            dataLoader = new SearchRepository();
        }
        // A call while hidden or without a bean sends no request; the first visible refresh later
        // calls this again and sends it.
        if (searchBean != null && getUserVisibleHint()) {
            loaded = true;
            dataLoader.loadUsers(searchBean.keywordBean.title, searchBean.searchFrom, searchBean.searchIndex, position, listener, this);
        }
    }

    // 设置holder
    @Override
    protected HolderFactory createHolderFactory() {
        return new FollowFeedAdapter() {
            @Override
            public BaseItemViewHolder createViewHolder( ViewGroup parent, int viewType) {
                BaseItemViewHolder itemViewHolder = super.createViewHolder(parent, viewType);
                // Tags only FollowItemHolder instances and passes other holder types through
                // unchanged.
                if (itemViewHolder instanceof FollowItemHolder) {
                    FollowItemHolder followItemHolder = (FollowItemHolder) itemViewHolder;
                    followItemHolder.setReportPage("search_author");
                    if (searchBean != null) {
                        followItemHolder.setReportFrom(searchBean.keywordBean.title);
                    }
                }
                return itemViewHolder;
            }
        };
    }

    @Override
    public View onCreateEmptyView( BunRecycleView parent,  LoadRequest request) {
        // Returns null, so this fragment supplies no custom empty-state view.
        return null;
    }

    @Override
    public void onUsersLoaded( List<SearchUserData.SearchUserItem> userItems) {

    }
}
