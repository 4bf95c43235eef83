/*
 * Starts circle requests through NetworkRequester and hands the results to the given listener.
 * Each method first fetches its service and does nothing if that service is null.
 */
package com.DraleRel.circle.data;

import com.DraleRel.api.ApiManager;
import com.DraleRel.api.ChatApiHolder;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

public class CircleRepository extends NetworkRequester {
    /**
     * 加入圈子
     */
    public void joinCircle(String groupId, ResultListener<CircleJoinData> listener) {
        ChatApiHolder.ChatApi service = ChatApiHolder.getInstance().getChatService();
        if(service == null) return;
        // Calls the checkTopicSubscribed endpoint with only the group id.
        request(service.checkTopicSubscribed(groupId), listener);
    }

    public void getCircleList(String groupId, int page, ResultListener<LemonRemoteData> listener) {
        ChatApiHolder.ChatApi service = ChatApiHolder.getInstance().getChatService();
        // On a null service the listener is never called.
        if(service == null) return;
        request(service.subscribeTopic(groupId, page), listener);
   }

    public boolean getCircleDetail(String groupId, ResultListener<CircleDetailData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        // Unlike the other methods, this uses the main ApiService and returns false when it is
        // missing, so callers can tell that the request never started.
        if(service == null) return false;
        request(service.getTopicInfo(groupId), listener);
        return true;
    }
}
