/*
 * Loads the topics in a topic class, optionally together with a topic id, for a paged list that
 * uses a tracker built from the given load position.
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

/**
 * 话题查询请求
 */
public class TopicSearchRequest extends NetworkRequester {

    public void loadTopics(String topicClassCode, String topicId,
                           HttpLoader.HttpLoadPos pos, final LoadListener<ListItem> listener) {

        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }
        // A null class code is sent as an empty string. Nothing is sent if the API service is
        // unavailable.
        requestWithHandler(service.getTopicsByClass(topicClassCode != null ? topicClassCode : "", topicId),
                new RequestTracker(pos, HttpLoader.ItemInsertMode.REPLACE_MOEE),
                new LoadListenerAdapter<TopicRemoteData>(listener) {
            @Override
            public void onSuccess(TopicRemoteData remoteData, RequestTracker pass) {
                // Results are delivered and then onComplete is called, both only when a listener
                // was given.
                if (listener != null) {
                    dispatchResult(remoteData, pass, listener);
                    listener.onComplete();
                }
            }

            @Override
            public void onError(RequestTracker pass, int code, String error) {
                super.onError(pass, code, error);
            }
        });
    }
}
