package com.DraleRel.message.system.data;

import com.DraleRel.api.ApiManager;
import com.DraleRel.message.system.bean.AssistantRemoteData;
import com.DraleRel.message.system.bean.IneractiveRemoteData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.dralerel.network.NetworkRequester;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;

/**
 * Pages the interactive messages (comments, likes, shares: message/list) and the assistant
 * messages (v1/api/notify/getNotifyList). A refresh starts over; a load-more continues from the
 * offset or last id of the previous page. Pages are appended in INSERT_MODE, a refresh replaces.
 */
public class InteractiveDataLoader extends NetworkRequester {
    private String offset = "";
    private String topMessageId = "";
    private int lastAssistantId;

    public void loadMessages(String type, HttpLoader.HttpLoadPos pos, LoadListener<ListItem> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }
        final boolean more = pos == HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE;
        if (!more) {
            offset = "";
            topMessageId = "";
        }
        requestWithHandler(service.listMessages(type, topMessageId, offset), tracker(pos, more),
                new LoadListenerAdapter<IneractiveRemoteData>(listener) {
                    @Override
                    public void onSuccess(IneractiveRemoteData result, RequestTracker tracker) {
                        super.onSuccess(result, tracker);
                        if (result != null && result.data != null) {
                            offset = result.data.offset == null ? "" : result.data.offset;
                            if (!more && result.data.list != null && !result.data.list.isEmpty()) {
                                topMessageId = result.data.list.get(0).message_id;
                            }
                        }
                        dispatchResult(result, tracker, listener);
                    }
                });
    }

    public void loadAssistantMessages(HttpLoader.HttpLoadPos pos, LoadListener<ListItem> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }
        final boolean more = pos == HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE;
        if (!more) {
            lastAssistantId = 0;
        }
        requestWithHandler(service.getNotifyList(lastAssistantId), tracker(pos, more),
                new LoadListenerAdapter<AssistantRemoteData>(listener) {
                    @Override
                    public void onSuccess(AssistantRemoteData result, RequestTracker tracker) {
                        super.onSuccess(result, tracker);
                        if (result != null && result.data != null) {
                            lastAssistantId = result.data.last_id;
                        }
                        dispatchResult(result, tracker, listener);
                    }
                });
    }

    private RequestTracker tracker(HttpLoader.HttpLoadPos pos, boolean more) {
        return new RequestTracker(pos, more ? HttpLoader.ItemInsertMode.INSERT_MODE : HttpLoader.ItemInsertMode.REPLACE_MOEE);
    }
}
