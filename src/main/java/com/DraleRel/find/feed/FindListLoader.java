/*
 * Pages through hot topics for the explore feed. load keeps a page counter that goes back to 1 on
 * pull-to-refresh and advances after each successful response. It tags the request for refresh or
 * load-more tracking, then merges the items supplied by FindListCallback into the result before
 * telling the callback.
 */
package com.DraleRel.find.feed;

import com.DraleRel.api.ApiManager;
import com.DraleRel.api.ApiManager.ApiService;
import com.DraleRel.find.bean.FindRemoteData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.bean.base.InsertBunItem;
import com.peldavo.dralerel.network.NetworkRequester;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

/**
 * Loads the explore feed page by page.
 */
public class FindListLoader extends NetworkRequester {

    /**
     * The next page to request. It starts at 1, is reset by an up refresh and is incremented only
     * on success, so a failed load-more retries the same page. For example, a refresh requests
     * page 1 and leaves page at 2, and the next load-more requests 2.
     */
    private int page = 1;

    /**
     * Returns false, without any request, when no ApiService exists. True only means the request
     * was issued, not that it succeeded.
     */
    public boolean load(
            final HttpLoader.HttpLoadPos pos, final LoadListener<ListItem> listener,
            final FindListCallback callback) {
        ApiService apiService = ApiManager.getInstance().getService();
        if (null == apiService) {
            return false;
        }

        // Only POSTION_UP_REFRESH resets the counter; every other position continues from the
        // current page.
        if(pos==HttpLoader.HttpLoadPos.POSTION_UP_REFRESH){
            page=1;
        }
        Observable<FindRemoteData> request = apiService.getHotTopics(page);

        // The tracker holds pos and both tags, explore_refresh and explore_loadmore, and
        // RequestTracker decides which tag applies.
        final RequestTracker tracker = new RequestTracker(pos);
        String refreshPageLabel = "explore_refresh";
        String loadPageLabel = "explore_loadmore";
        tracker.setTags(
                refreshPageLabel,
                loadPageLabel);

        requestWithHandler(
                request, tracker,  new LoadListenerAdapter<FindRemoteData>(listener) {
                    @Override
                    public void onSuccess(FindRemoteData data, RequestTracker resultTracker) {
                        super.onSuccess(data, tracker);

                        // The counter advances after the superclass handling and before the
                        // dispatch.
                        page += 1;
                        //get insert items
                        List<InsertBunItem> inertItems = null;
                        if (null != callback) {
                            // Insert items depend on pos and are sorted in their natural order
                            // before merging. Without a callback, null goes to the dispatch as the
                            // insert list.
                            inertItems = callback.getInsertItems(pos);
                            Collections.sort(inertItems);
                        }

                        //dispatch with items
                        dispatchResultWithInserts(data, tracker, inertItems, listener);

                        //notify the callback
                        if (null != callback) {
                            // The callback hears about the data only after
                            // dispatchResultWithInserts has returned.
                            callback.onDataLoaded(data);
                        }
                    }

                });

        return true;
    }

    public interface FindListCallback {
        void onDataLoaded(FindRemoteData data);

        List<InsertBunItem> getInsertItems(final HttpLoader.HttpLoadPos pos);
    }
}
