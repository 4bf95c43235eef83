/*
 * Searches topics by keyword for a paged list. Results go through dispatchResult with a
 * RequestTracker built from the given load position.
 */
package com.DraleRel.publish.remote;

import com.DraleRel.api.ApiManager;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.network.NetworkRequester;

public class SearchTopicRequest extends NetworkRequester {

    public void searchTopics(String search, String sessionId,
                             HttpLoader.HttpLoadPos pos, final LoadListener<ListItem> listener) {

        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }
        // A null search term is sent as an empty string. Nothing is sent if the API service is
        // unavailable.
        requestWithHandler(service.getTopicIdByKeyword(search != null ? search : "", sessionId),
                new RequestTracker(pos, HttpLoader.ItemInsertMode.REPLACE_MOEE),
                new LoadListenerAdapter<TopicRemoteData>(listener) {

            @Override
            public void onSuccess(TopicRemoteData remoteData, RequestTracker pass) {
                // When the response's data is valid, addSearchResultEmptyData is called on it
                // before it is passed on.
                if (remoteData.dataIsValid()) {
                    remoteData.addSearchResultEmptyData();
                }
                dispatchResult(remoteData, pass, listener);
            }

            @Override
            public void onError(RequestTracker pass, int code, String error) {
                // Errors go to the adapter's default handling, which receives the listener given
                // to its constructor.
                super.onError(pass, code, error);
            }
        });
    }
}
