/*
 * Request layer for one-to-one chat: each method gets a service from ApiManager or ChatApiHolder,
 * builds one call and passes it with the listener to the inherited request method. When the
 * service getter returns null, the method returns without doing anything and the listener is never
 * called. Callers must not assume a callback always arrives.
 */
package com.DraleRel.chat.p2p.data;

import com.DraleRel.api.ApiManager;
import com.DraleRel.api.ChatApiHolder;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

public class P2PDataService extends NetworkRequester {

    /**
     * 获取关注状态
     */
    public void getFollowState(String uid, ResultListener<FollowStateData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            // hasFollowed's response is parsed as FollowStateData, so the listener sees it as
            // valid only when the flag inside is 0.
            request(service.hasFollowed(uid), listener);
        }
    }

    public void getUserStatus(String uid, ResultListener<LemonRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            // Builds followAuthor with the fixed second argument "0". The result is typed only as
            // the base LemonRemoteData, so just the base validity is available.
            request(service.followAuthor(uid, "0"), listener);
        }
    }

    public void sendChatRequest(String uid, String toName, ResultListener<LemonRemoteData> listener) {
        ChatApiHolder.ChatApi service = ChatApiHolder.getInstance().getChatService();
        if (service != null) {
            // The call built here is setChatBlocked with uid and toName, whatever the method name
            // suggests.
            request(service.setChatBlocked(uid, toName), listener);
        }
    }

    public void reportChatEvent(String extra, String toUid) {
        ChatApiHolder.ChatApi service = ChatApiHolder.getInstance().getChatService();
        if (service != null) {
            // Passes a null listener, so the result of cacheTodayMatch never reaches the caller.
            request(service.cacheTodayMatch(extra, toUid), null);
        }
    }

    /**
     * P2P用户信息
     */
    public void getP2PUserInfo(String uid, ResultListener<P2PUserData> listener) {
        ChatApiHolder.ChatApi service = ChatApiHolder.getInstance().getChatService();
        if (service != null) {
            request(service.loadChatUserInfo(uid), listener);
        }
    }

    /**
     * P2P用户匹配结果
     */
    public void getP2PMatch(String uid, String extra, ResultListener<P2PMatchData> listener) {
        ChatApiHolder.ChatApi service = ChatApiHolder.getInstance().getChatService();
        if (service != null) {
            // Both uid and extra go to loadTodayMatch. The response's validity covers only the
            // presence of data, not its nested fields.
            request(service.loadTodayMatch(uid, extra), listener);
        }
    }

}
