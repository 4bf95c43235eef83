/*
 * Sends one circle behavior report through the chat API. If the chat service is missing it returns
 * without sending, and because no listener is passed, the caller gets no result.
 */
package com.DraleRel.circle.data;

import com.DraleRel.api.ChatApiHolder;
import com.peldavo.dralerel.network.NetworkRequester;

public class CircleActionRequest extends NetworkRequester {
    public void submitCircleAction(String groupId, String fav_info_id, String cancel_like_info_id, String from) {
        ChatApiHolder.ChatApi service = ChatApiHolder.getInstance().getChatService();
        if(service == null) return;
        request(service.loadGroupBehavior(groupId, fav_info_id, cancel_like_info_id, from), null);
    }
}
