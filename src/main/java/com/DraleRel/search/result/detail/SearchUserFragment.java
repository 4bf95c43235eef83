/*
 * Shows user results for a search inside the base follow list. loadData passes the SearchBean
 * keyword, source and index to a lazily made SearchDataLoader, but only while the page is visible.
 * The loaded flag lets the first visible change refresh the list once, and every visible change
 * reports a show event tagged user. User holders get the search_author source.
 */
package com.DraleRel.search.result.detail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.author.mine.adapter.FollowAdapter;
import com.DraleRel.author.mine.holder.UserViewHolder;
import com.DraleRel.author.mine.fragment.FollowFragment;
import com.DraleRel.search.result.data.SearchBean;
import com.DraleRel.search.result.data.SearchDataLoader;
import com.DraleRel.search.result.data.SearchUserData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.HolderFactory;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;

import java.util.List;

/**
 * 在[Feed,用户,话题]中搜索时获得的用户
 */
public class SearchUserFragment extends FollowFragment implements SearchDataLoader.SearchUserCallback {

  private SearchDataLoader dataLoader;
  private boolean loaded;
  private SearchBean searchBean;

  public static SearchUserFragment newInstance2(Bundle bundle) {
    SearchUserFragment fragment = new SearchUserFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Arguments are read before super.onViewCreated so searchBean is set if the base setup leads
    // into loadData.
    if (getArguments() != null) {
      searchBean = getArguments().getParcelable("key_search_bean");
    }
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      // With no recyclerView yet, loaded stays false and the refresh waits for a later visible
      // change.
      if (!loaded && recyclerView != null) {
        loaded = true;
        recyclerView.refresh();
      }
      
      if (searchBean != null) {
        StatReporter.report("search_result_show", new StatEntity(
              "", "user", searchBean.keywordBean.title));
      }
    }
  }
  
  @Override
  public void loadData(HttpLoader.HttpLoadPos pos, boolean historically, DataCallback<ListItem> callback) {
    if (dataLoader == null) {
      dataLoader = new SearchDataLoader();
    }
    // Nothing is requested while the page is hidden or has no SearchBean. A request sets loaded,
    // so a later visible change does not refresh again.
    if (searchBean != null && getUserVisibleHint()) {
      loaded = true;
      dataLoader.searchUsers(searchBean.keywordBean.title, searchBean.searchFrom, searchBean.searchIndex, pos, callback, this);
    }
  }
  
  @Override
  protected HolderFactory createHolderFactory() {
    return new FollowAdapter() {
      @Override
      public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          // Holders other than UserViewHolder are returned untagged.
          BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
          if (holder instanceof UserViewHolder) {
            ((UserViewHolder) holder).setSource("search_author");
          }
          return holder;
      }
    };
  }

  @Override
  public void onUsersLoaded(List<SearchUserData.SearchUserItem> list) {
    
  }
}
