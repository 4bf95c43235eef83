/*
 * Loads the users who follow a given user, one page at a time. Each call asks for the current
 * pageIndex and tags the tracker with the load position. On success it runs the adapter's default
 * handling, then hands follower_list to the PagedCallback and the response to dispatchResult.
 * After that it moves to the next page. Error code 10001 reaches only the PagedCallback; other
 * codes take the default error path.
 */
package com.DraleRel.author.mine.request;

import com.DraleRel.author.mine.model.FollowerRemoteData;
import com.DraleRel.api.ApiManager;
import com.DraleRel.api.ApiManager.ApiService;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;

import io.reactivex.Observable;

/**
 * 关注我的
 */
public class FollowerListRequest extends PagedRequest {

    @Override
    public void loadPage(String userId, HttpLoader.HttpLoadPos loadPos, LoadListener<ListItem> resultListener, PagedCallback callback) {

        ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }

        Observable call = service.getFollowerList(pageIndex.get(), userId);
        RequestTracker tracker = new RequestTracker();
        tracker.loadPos = loadPos;
        requestWithHandler(call, tracker, new LoadListenerAdapter<FollowerRemoteData>(resultListener) {

            @Override
            public void onSuccess(FollowerRemoteData data, RequestTracker tracker) {
                // Unlike FollowListRequest, the adapter's default success handling runs here
                // before the callback and dispatchResult.
                super.onSuccess(data, tracker);
                if (callback != null) {
                    callback.onPageLoaded(data.data.follower_list);
                }
                if (resultListener != null) {
                    FollowerListRequest.this.dispatchResult(data, tracker, resultListener);
                }
                // Advanced only after a successful page, so the next loadPage asks for the
                // following page.
                FollowerListRequest.this.pageIndex.incrementAndGet();
            }

            @Override
            public void onError(RequestTracker tracker, int code, String message) {
                // Code 10001 skips the default error handling; with no callback it is dropped.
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
