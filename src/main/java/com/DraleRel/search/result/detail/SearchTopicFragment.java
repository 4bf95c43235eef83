/*
 * Shows topic results for a search inside the base topic list. loadData hands the SearchBean
 * keyword, source and index to a lazily made SearchDataLoader, but only while the page is visible.
 * The first time the page becomes visible it triggers one list refresh, guarded by the loaded
 * flag, and each visible change reports a show event tagged topic. Topic holders are tagged
 * search_topic.
 */
package com.DraleRel.search.result.detail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.friends.adapter.ContactsHolderFactory;
import com.DraleRel.friends.holder.TopicViewHolder;
import com.DraleRel.friends.fragment.MyTopicsFragment;
import com.DraleRel.search.result.data.SearchBean;
import com.DraleRel.search.result.data.SearchDataLoader;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.HolderFactory;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;

import java.util.List;

/**
 * 在[Feed,用户,话题]中搜索时获得的Topic
 */
public class SearchTopicFragment extends MyTopicsFragment implements SearchDataLoader.SearchTopicCallback {

    private boolean loaded;

    private SearchBean searchBean;
    private SearchDataLoader dataLoader;

    public static SearchTopicFragment newInstance(Bundle bundle) {
        SearchTopicFragment fragment = new SearchTopicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // searchBean is read before super.onViewCreated so it is already set if the base setup
        // leads into loadData.
        if (getArguments() != null) {
            searchBean = getArguments().getParcelable("key_search_bean");
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A null recyclerView leaves loaded false, so a later visible change with a built view
            // still refreshes.
            if (!loaded && recyclerView != null) {
                loaded = true;
                recyclerView.refresh();
            }
            
            if (searchBean != null) {
              StatReporter.report("search_result_show", new StatEntity(
                "", "topic", searchBean.keywordBean.title));
            }
        }
    }

    @Override
    protected HolderFactory createHolderFactory() {
      return new ContactsHolderFactory(this) {
          @Override
          public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
              // Only TopicViewHolder instances get the source tag; other holder types pass through
              // unchanged.
              BaseViewHolder holder =  super.onCreateViewHolder(parent, viewType);
              if(holder instanceof TopicViewHolder){
                  ((TopicViewHolder) holder).setSource("search_topic");
              }
              return holder;
          }
      };
    }

    @Override
    protected boolean loadContacts() {
        return false;
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean historically, DataCallback<ListItem> callback) {
        if (dataLoader == null) {
            dataLoader = new SearchDataLoader();
        }
        // A hidden page or a missing SearchBean makes no request here and leaves the callback
        // uncalled. A request marks loaded, so the next visible change skips its refresh.
        if (searchBean != null && getUserVisibleHint()) {
            loaded = true;
            dataLoader.searchTopics(searchBean.keywordBean.title, searchBean.searchFrom, searchBean.searchIndex, pos, callback, this);
        }
    }

    @Override
    public void onCirclesLoaded(List<AuthorCircleData.CircleItem> list) {
      
    }

}
