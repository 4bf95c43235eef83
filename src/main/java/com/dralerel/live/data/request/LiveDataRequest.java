/*
 * ViewModel that sends two report calls to the live API and gives no listener for their results.
 * Each method gets the shared LiveApi service and returns quietly when it is null. It then wraps
 * the call in a RequestTracker bound to the app context and hands it to BaseLiveRequest.execute.
 */
package com.dralerel.live.data.request;

import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.request.LiveApi.LiveApiService;

import io.reactivex.Observable;

public class LiveDataRequest extends BaseLiveRequest {

    public void requestLiveData(String exposureId, String roomNum, String productId, String transId) {
        LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService == null) {
            return;
        }
        RequestTracker tracker = new RequestTracker(AppContext.getContext());
        // The service takes the arguments in a different order from this method's parameters:
        // roomNum, transId, productId, exposureId.
        Observable<DgRemoteData> observable = apiService.reportLiveRoom(roomNum, transId, productId, exposureId);
        execute(observable, tracker, null);
    }

    public void requestLiveDataById(String id, String sessionId) {
        LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService == null) {
            return;
        }
        RequestTracker tracker = new RequestTracker(AppContext.getContext());
        Observable<DgRemoteData> observable = apiService.callReport(id, sessionId);
        execute(observable, tracker, null);
    }
}
