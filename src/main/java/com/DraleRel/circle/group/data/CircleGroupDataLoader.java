/*
 * Fetches topic subscribers page by page, 10 per request, for CircleGroupDataProvider. Each call
 * asks for the current pageIndex, and a refresh resets it to 1 first. Only a successful response
 * advances the index, and the result is then dispatched to the list's listener through the
 * NetworkRequester base.
 */
package com.DraleRel.circle.group.data;

import com.DraleRel.api.ChatApiHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.network.NetworkRequester;

import java.util.concurrent.atomic.AtomicInteger;

public class CircleGroupDataLoader extends NetworkRequester {
    private String topicId;
    /**
     * The next page to request. It advances only after a successful response, so a failed page is
     * asked for again; a refresh sets it back to 1.
     */
    private AtomicInteger pageIndex;

    public CircleGroupDataLoader(String topicId) {
        this.topicId = topicId;
        this.pageIndex = new AtomicInteger(1);
    }

    public void loadMembers(HttpLoader.HttpLoadPos loadModel, LoadListener<ListItem> loadListener) {
        ChatApiHolder.ChatApi chatApi = ChatApiHolder.getInstance().getChatService();
        // Without the chat service, the call returns silently and the listener hears nothing.
        if (chatApi == null) return;
        // Other load positions keep the current page. For example, after pages 1 and 2 succeed,
        // pageIndex is 3, so a load-more asks for page 3.
        if (loadModel == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) pageIndex.set(1);

        requestWithHandler(chatApi.loadTopicSubscribers(topicId, pageIndex.get(), 10), new RequestTracker(loadModel, HttpLoader.ItemInsertMode.INSERT_MODE),
                new LoadListenerAdapter<CircleGroupData>(loadListener) {
                    @Override
                    public void onSuccess(CircleGroupData result, RequestTracker tracker) {
                        super.onSuccess(result, tracker);
                        // Advanced after the base handler runs and before the result is
                        // dispatched.
                        pageIndex.getAndIncrement();
                        if (loadListener != null) {
                            CircleGroupDataLoader.this.dispatchResult(result, tracker, loadListener);
                        }
                    }

                    @Override
                    public void onError(RequestTracker tracker, int errorCode, String message) {
                        super.onError(tracker, errorCode, message);
                    }
                });
    }
}
