/*
 * Fetches pages of the user's template works through the shared ApiManager service. A refresh asks
 * for page 1 and replaces the list, while any other position moves to the next page and appends.
 * Each page holds 10 items. The parsed ComposeData goes back to the caller's LoadListener through
 * dispatchResult.
 */
package com.DraleRel.publish.newedition.template.compose.data;

import com.DraleRel.api.ApiManager;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.network.NetworkRequester;

import java.util.concurrent.atomic.AtomicInteger;

public class ComposeDataSource extends NetworkRequester {

    private int pageSize = 10;
    /**
     * Holds the last page that was requested; it is set back to 1 on every refresh.
     */
    private AtomicInteger pageCounter = new AtomicInteger(1);

    public void loadPage(HttpLoader.HttpLoadPos pos, LoadListener<ListItem> listener) {
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        // When no service is available, no request is sent and the listener is never called.
        if(apiService != null) {
            RequestTracker tracker = null;
            int currentPage;
            if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
                // REPLACE_MOEE makes the refreshed page take the place of the current items.
                tracker = new RequestTracker(pos, HttpLoader.ItemInsertMode.REPLACE_MOEE);
                // a refresh starts paging over from the first page
                pageCounter.set(1);
                currentPage = 1;
            } else {
                tracker = new RequestTracker(pos, HttpLoader.ItemInsertMode.INSERT_MODE);
                // Moves on before asking, so the first load-more after a refresh asks for page 2,
                // the next one page 3, and so on.
                currentPage = pageCounter.incrementAndGet();
            }

            LoadListenerAdapter<ComposeData> dataLoadListener = new LoadListenerAdapter<ComposeData>(listener) {
                @Override
                public void onSuccess(ComposeData data, RequestTracker tracker) {
                    // Sends the parsed page on through the base requester together with the
                    // tracker that holds the insert mode.
                    ComposeDataSource.this.dispatchResult(data, tracker, listener);
                }
            };

            requestWithHandler(apiService.getTemplateWorks(currentPage, pageSize), tracker, dataLoadListener);
        }
    }
}
