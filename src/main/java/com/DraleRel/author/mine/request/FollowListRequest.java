/*
 * Loads the users a given user follows, one page at a time. Each call asks for the current
 * pageIndex and tags the tracker with the load position. On success it hands follow_list to the
 * PagedCallback, passes the full response to the LoadListener through dispatchResult, then moves
 * to the next page. Error code 10001 reaches only the PagedCallback; other codes take the
 * adapter's default error path.
 */
package com.DraleRel.author.mine.request;

import com.DraleRel.author.mine.model.FollowRemoteData;
import com.DraleRel.api.ApiManager;
import com.DraleRel.api.ApiManager.ApiService;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;

import io.reactivex.Observable;

/**
 * 我的关注
 */
public class FollowListRequest extends PagedRequest {

    public FollowListRequest() {
    }

    @Override
    public void loadPage(String userId, HttpLoader.HttpLoadPos loadPos, LoadListener<ListItem> resultListener, PagedCallback callback) {

        ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }

        // pageIndex starts at 1 and is only advanced on success, so a failed load asks again for
        // the same page.
        Observable call = service.getFollowList(pageIndex.get(), userId);
        RequestTracker tracker = new RequestTracker();
        tracker.loadPos = loadPos;
        requestWithHandler(call, tracker, new LoadListenerAdapter<FollowRemoteData>(resultListener) {
            @Override
            public void onSuccess(FollowRemoteData data, RequestTracker tracker) {
                if (callback != null) {
                    callback.onPageLoaded(data.data.follow_list);
                }
                if (resultListener != null) {
                    FollowListRequest.this.dispatchResult(data, tracker, resultListener);
                }
                FollowListRequest.this.pageIndex.incrementAndGet();
            }

            @Override
            public void onError(RequestTracker tracker, int code, String message) {
                // Code 10001 is kept from the adapter's default handling; with no callback it is
                // dropped entirely.
                if (code == 10001) {
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                } else {
                    super.onError(tracker, code, message);
                }
            }
        });

    }

}
