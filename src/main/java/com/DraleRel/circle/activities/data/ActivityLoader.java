/*
 * Loads a forum's activity list page by page, feeds each page into a list listener, then hands the
 * raw response to the DataView callback. One page counter per instance drives all calls. When the
 * API service is null, nothing is sent and nothing is called back.
 */
package com.DraleRel.circle.activities.data;

import com.DraleRel.circle.activities.CircleActivitiesContract;
import com.DraleRel.api.ApiManager;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.network.NetworkRequester;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description : 活动列表 数据
 */
public class ActivityLoader extends NetworkRequester {

    /**
     * Starts at 1 and moves only after a success, so a failed page is requested again with the
     * same number.
     */
    private AtomicInteger page = new AtomicInteger(1);

    public void loadActivities(String forumId, HttpLoader.HttpLoadPos pos,
                               LoadListener<ListItem> listener, CircleActivitiesContract.DataView callback) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            int pageSize = 10;

            RequestTracker tracker = new RequestTracker(pos, HttpLoader.ItemInsertMode.INSERT_MODE);
            requestWithHandler(service.getCircleActivities(forumId,
                    this.page.get(), pageSize), tracker,
                    new LoadListenerAdapter<CircleActivitiesData>(listener) {
                        @Override
                        public void onSuccess(CircleActivitiesData data, RequestTracker tracker) {
                            // Incremented before dispatch, so with pages of ten the second
                            // successful call fetches page 2.
                            ActivityLoader.this.page.getAndIncrement();
                            if (listener != null) {
                                ActivityLoader.this.dispatchResult(data, tracker, listener);
                            }
                            // The callback runs after the items are dispatched, and only on
                            // success.
                            if (callback != null) {
                                callback.onDataLoaded(data);
                            }
                        }
                    });
        }
    }


}
