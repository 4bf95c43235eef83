/*
 * Fetches live-room data from the shared LiveApi service and delivers each typed response to the
 * caller's ResultListener. It uses the request helpers inherited from NetworkRequester. Every
 * method first gets the service and gives up when it is null. Most then build a RequestTracker on
 * the app context and pass the call to requestWithHandler; the token request goes through request
 * without a tracker.
 */
package com.dralerel.live.data.request;

import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.peldavo.dralerel.network.NetworkRequester;
import com.dralerel.live.data.request.LiveApi.LiveApiService;
import com.dralerel.live.data.response.CallStatusResp;
import com.dralerel.live.data.response.LiveGiftPackResp;
import com.dralerel.live.data.response.LiveRoomResp;
import com.dralerel.live.data.response.LiveTokenResp;
import com.dralerel.live.data.response.LiveUserRoleResp;
import com.dralerel.live.room.LiveController;

import io.reactivex.Observable;

public class LiveRoomRequest extends NetworkRequester {

    public void getLiveRoom(String roomId, ResultListener<LiveRoomResp> listener) {
        LiveApiService apiService = LiveApi.getInstance().getService();
        // With no service the method returns without ever calling the listener, so the caller gets
        // neither a success nor a failure callback; the other methods behave the same way.
        if (apiService == null) {
            return;
        }
        RequestTracker tracker = new RequestTracker(AppContext.getContext());
        Observable<LiveRoomResp> observable = apiService.getUserLiveRoom(roomId);
        requestWithHandler(observable, tracker, listener);
    }

    public void requestLiveToken(int liveType, String roomId, String userId, int playType, ResultListener<LiveTokenResp> listener) {
        // Logs under the live tag before the service check, so the line appears even when no
        // request is sent.
        LogUtils.d("live", "requestLiveToken " + userId);
        LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService != null) {
            // The leading 2 is passed through as given, ahead of the caller's liveType, roomId,
            // userId and playType.
            request(apiService.getLiveToken(2, liveType, roomId, userId, playType), listener);
        }
    }

    public void getCallStatus(int status, String id, ResultListener<CallStatusResp> listener) {
        LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService == null) {
            return;
        }
        RequestTracker tracker = new RequestTracker(AppContext.getContext());
        // Only status and id come from the caller; the last two arguments are always sent as empty
        // strings.
        Observable<CallStatusResp> observable = apiService.callStatusNotice(status, id, "", "");
        requestWithHandler(observable, tracker, listener);
    }

    public void getRemoteData(String channel, String peerId, ResultListener<DgRemoteData> listener) {
        LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService == null) {
            return;
        }
        RequestTracker tracker = new RequestTracker(AppContext.getContext());
        // The channel and peerId go straight to sendVoipPush, and the plain DgRemoteData result
        // reaches the listener.
        Observable<DgRemoteData> observable = apiService.sendVoipPush(channel, peerId);
        requestWithHandler(observable, tracker, listener);

    }

    public void getUserRole(String roomId, ResultListener<LiveUserRoleResp> listener) {
        LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService == null) {
            return;
        }
        RequestTracker tracker = new RequestTracker(AppContext.getContext());
        Observable<LiveUserRoleResp> observable = apiService.getUserRole(roomId);
        requestWithHandler(observable, tracker, listener);
    }

    public void getGiftPack(ResultListener<LiveGiftPackResp> listener) {
        LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService == null) {
            return;
        }
        RequestTracker tracker = new RequestTracker(AppContext.getContext());
        // LiveController must already hold a user account, since getUid is called on it without a
        // null check. This lookup runs only after the service check passes.
        String user_id = LiveController.getInstance().getUserAccount().getUid();
        Observable<LiveGiftPackResp> observable = apiService.getOneYuanGiftBag(user_id);
        requestWithHandler(observable, tracker, listener);
    }
}
