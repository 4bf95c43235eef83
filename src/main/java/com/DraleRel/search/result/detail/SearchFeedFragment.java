/*
 * Runs a keyword search for feed items on top of the home feed list base. The arguments supply a
 * SearchBean under key_search_bean, and requestFeeds passes its keyword, source and index to a
 * lazily created SearchDataLoader. Loading is tied to visibility: a request goes out only while
 * the fragment is the visible page. The loaded flag makes the first visible change with a built
 * view trigger one list refresh. Extra inserted items and a search source tag on feed holders
 * adapt the base feed to search.
 */
package com.DraleRel.search.result.detail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.home.adapter.FeedAdapter;
import com.DraleRel.home.bean.HomeNewFeeds;
import com.DraleRel.home.bean.InsertBunItem;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.cards.FeedItemHolder;
import com.DraleRel.home.config.FeedConfig;
import com.DraleRel.home.feedfragment.HomeFeedBase;
import com.DraleRel.income.IncomeManager;
import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.search.result.data.SearchBean;
import com.DraleRel.search.result.data.SearchDataLoader;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.dralerel.wegoo.funny.R;

import java.util.List;

/**
 * 在[Feed,用户,话题]中搜索时获得的Feed
 */
public class SearchFeedFragment extends HomeFeedBase implements SearchDataLoader.SearchFeedCallback {

  private SearchBean searchBean;
  private SearchDataLoader dataLoader;
  /**
   * Set once any search request has gone out, so becoming visible later does not refresh a second
   * time.
   */
  private boolean loaded;

  public static SearchFeedFragment newInstance(Bundle bundle) {
    SearchFeedFragment fragment = new SearchFeedFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getArguments() != null) {
      searchBean = getArguments().getParcelable("key_search_bean");
    }
    loadOnFirstShow();
  }

  @Override
  public int getTopicId() {
    return -3;
  }
  
  @Override
  public FeedAdapter createHolderFactory(FeedConfig feedConfig) {
    return new FeedAdapter(feedConfig, this) {
      @Override
      public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder instanceof FeedItemHolder) {
          ((FeedItemHolder) holder).setSource("search");
        }
        return holder;
      }
    };
  }

  @Override
  public String getTopicName() {
    return getString(R.string.a);
  }

  @Override
  protected List<InsertBunItem> createInsertItems(HttpLoader.HttpLoadPos pos) {
    // Starts from the base list and appends one item of type 6 wrapping the cached income data
    // whenever the cache returns any; nothing extra is added when it returns null.
    List<InsertBunItem> items = super.createInsertItems(pos);
    IncomeData incomeData = IncomeManager.getInstance().getIncomeCache().getIncomeData(true);
    if (incomeData != null) {
      InsertBunItem auditIncome = new InsertBunItem(6, incomeData);
      items.add(auditIncome);
    }
    return items;
  }

  @Override
  public List<InsertBunItem> getInsertItems(HttpLoader.HttpLoadPos pos) {
    return createInsertItems(pos);
  }

  @Override
  public void onHiddenChanged(boolean isVisibleToUser) {
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    
    if (isVisibleToUser) {
      // recyclerView can still be null before the view is built. loaded then stays false, so the
      // next visible change that has a view still does the refresh.
      if (!loaded && recyclerView != null) {
        loaded = true;
        recyclerView.refresh();
      }
      
      // The show event is reported on every change to visible, not only the first.
      if (searchBean != null) {
        StatReporter.report("search_result_show", new StatEntity(
              "", "all", searchBean.keywordBean.title));
      }
    }
  }
  
  @Override
  public void requestFeeds(HttpLoader.HttpLoadPos pos, boolean historically, DataCallback<ListItem> callback) {
    if (dataLoader == null) {
      dataLoader = new SearchDataLoader();
    }
    // While the page is hidden or has no SearchBean, no request is made and the callback is not
    // called from here.
    if (searchBean != null && getUserVisibleHint()) {
      loaded = true;
      dataLoader.searchFeeds(searchBean.keywordBean.title, searchBean.searchFrom, searchBean.searchIndex, pos, callback, this);
    }
    
    // An up-refresh resets the feed loader and tells the host even when no request was made above.
    if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
      getFeedLoader().reset();
      notifyHostRefresh();
    }
  }

  @Override
  public void notifyFeedsLoaded(HomeNewFeeds newFeeds, HttpLoader.HttpLoadPos pos) {
    super.notifyFeedsLoaded(newFeeds, pos);
  }

  @Override
  public void onNewsLoaded(List<NewsFeedItem> list) {
  }

  @Override
  public boolean deferUntilReady(Runnable syncRun) {
    return false;
  }

}
