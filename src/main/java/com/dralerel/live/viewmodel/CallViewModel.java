/*
 * Requests call data through LiveApi and publishes the results in lazily created MutableLiveData
 * holders for the UI to observe. Each request method checks that the API service exists, hands the
 * call and a LoadListenerAdapter to the inherited execute, and the listener moves each result to
 * the main thread before calling setValue, as LiveData requires. Error paths usually publish null,
 * or a placeholder that carries the error code, so observers hear about failures too. cancelCall
 * and confirmCall only send their request and publish nothing.
 */
package com.dralerel.live.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.request.LiveApi;
import com.dralerel.live.data.response.AudienceInfoResp;
import com.dralerel.live.data.response.CallListResponse;
import com.dralerel.live.data.response.CallStatusResp;
import com.dralerel.live.data.response.ReduceCoinResp;

public class CallViewModel extends LiveRepository {

    /**
     * Each holder stays null until its getter first runs; after that the observers and the
     * callbacks share the same instance.
     */
    private MutableLiveData<AudienceInfoResp> audienceInfo;
    private MutableLiveData<CallStatusResp> callStatus;
    private MutableLiveData<ReduceCoinResp> reduceCoin;
    private MutableLiveData<CallListResponse> callList;

    /**
     * Creates the holder on first use, so observers should subscribe through this getter instead
     * of reading the field.
     */
    public MutableLiveData<AudienceInfoResp> getAudienceInfo() {
        if (audienceInfo == null) {
            audienceInfo = new MutableLiveData<>();
        }
        return audienceInfo;
    }

    public MutableLiveData<CallStatusResp> getCallStatus() {
        if (callStatus == null) {
            callStatus = new MutableLiveData<>();
        }
        return callStatus;
    }

    public MutableLiveData<ReduceCoinResp> getReduceCoin() {
        if (reduceCoin == null) {
            reduceCoin = new MutableLiveData<>();
        }
        return reduceCoin;
    }

    public MutableLiveData<CallListResponse> getCallList() {
        if (callList == null) {
            callList = new MutableLiveData<>();
        }
        return callList;
    }

    /**
     * Fetches a user's info; the uid passed in is written onto the response data so observers know
     * which user it describes. If there is no service, nothing is sent and nothing is published.
     */
    public void loadAudienceInfo(final String uid) {
        LiveApi.LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService != null) {
            // The two empty strings fill the remaining request parameters.
            execute(apiService.getLiveUserInfo(uid, "", ""), new LoadListenerAdapter<AudienceInfoResp>() {
                @Override
                public void onSuccess(AudienceInfoResp resp, RequestTracker tracker) {
                    super.onSuccess(resp, tracker);
                    // The uid is copied only when data is present; the response is published
                    // either way.
                    if (resp.data != null) {
                        resp.data.setUid(uid);
                    }
                    ThreadUtils.runOnMainThread(() -> postAudience(resp));
                }

                private void postAudience(AudienceInfoResp resp) {
                    getAudienceInfo().setValue(resp);
                }

                @Override
                public void onError(RequestTracker tracker, int code, String message) {
                    super.onError(tracker, code, message);
                    // A failure publishes null, so observers must handle a missing value.
                    ThreadUtils.runOnMainThread(() -> postEmpty());
                }

                private void postEmpty() {
                    getAudienceInfo().setValue(null);
                }
            });
        }
    }

    /**
     * Reports a call status change to the server and publishes what the server returns.
     */
    public void loadCallStatus(int reportStatus, String from, String to, String callId) {
        LiveApi.LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService != null) {
            execute(apiService.callStatusNotice(reportStatus, from, to, callId), new LoadListenerAdapter<CallStatusResp>() {
                @Override
                public void onSuccess(CallStatusResp resp, RequestTracker tracker) {
                    super.onSuccess(resp, tracker);
                    // A null success response publishes nothing, so observers keep the previous
                    // value; only an error clears it to null.
                    if (resp != null) {
                        ThreadUtils.runOnMainThread(() -> postStatus(resp));
                    }
                }

                private void postStatus(CallStatusResp resp) {
                    getCallStatus().setValue(resp);
                }

                @Override
                public void onError(RequestTracker tracker, int code, String message) {
                    super.onError(tracker, code, message);
                    ThreadUtils.runOnMainThread(() -> postEmpty());
                }

                private void postEmpty() {
                    getCallStatus().setValue(null);
                }
            });
        }
    }

    /**
     * Asks the server to deduct coins for the given call, and publishes the response in the same
     * way as loadCallStatus.
     */
    public void reduceCoin(String callId) {
        LiveApi.LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService != null) {
            execute(apiService.callReduceCoin(callId), new LoadListenerAdapter<ReduceCoinResp>() {
                @Override
                public void onSuccess(ReduceCoinResp resp, RequestTracker tracker) {
                    super.onSuccess(resp, tracker);
                    if (resp != null) {
                        ThreadUtils.runOnMainThread(() -> postCoin(resp));
                    }
                }

                private void postCoin(ReduceCoinResp resp) {
                    getReduceCoin().setValue(resp);
                }

                @Override
                public void onError(RequestTracker tracker, int code, String message) {
                    super.onError(tracker, code, message);
                    ThreadUtils.runOnMainThread(() -> postEmpty());
                }

                private void postEmpty() {
                    getReduceCoin().setValue(null);
                }
            });
        }
    }

    /**
     * Loads one page of the broadcaster list. headRefresh is copied onto the result so the
     * observer can tell which kind of load produced it.
     */
    public void loadCallList(int page, int channel, boolean headRefresh) {
        LiveApi.LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService != null) {
            execute(apiService.getCallBroadcasterList(page, channel), new LoadListenerAdapter<CallListResponse>() {
                @Override
                public void onSuccess(CallListResponse response, RequestTracker tracker) {
                    super.onSuccess(response, tracker);
                    // When the response is null, the flag cannot be set and null is published as
                    // is.
                    if (response != null) {
                        response.isHeadRefresh = headRefresh;
                    }
                    ThreadUtils.runOnMainThread(() -> postSuccess(response));
                }

                private void postSuccess(CallListResponse response) {
                    getCallList().setValue(response);
                }

                @Override
                public void onError(RequestTracker tracker, int code, String message) {
                    super.onError(tracker, code, message);
                    // On failure, a fresh CallListResponse is published that carries the error
                    // code and the same headRefresh flag. This lets observers treat errors like
                    // normal results and tell them apart by code.
                    CallListResponse response = new CallListResponse();
                    response.isHeadRefresh = headRefresh;
                    response.setCode(code);

                    ThreadUtils.runOnMainThread(() -> postError(response));
                }

                private void postError(CallListResponse response) {
                    getCallList().setValue(response);
                }
            });
        }
    }

    /**
     * Sends the callDetection request for the call and ignores the result; both callbacks only
     * defer to the adapter.
     */
    public void cancelCall(String callId) {
        LiveApi.LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService != null) {
            execute(apiService.callDetection(callId), new LoadListenerAdapter<DgRemoteData>() {
                @Override
                public void onSuccess(DgRemoteData dataResp, RequestTracker tracker) {
                    super.onSuccess(dataResp, tracker);
                }

                @Override
                public void onError(RequestTracker tracker, int code, String message) {
                    super.onError(tracker, code, message);
                }
            });
        }
    }

    /**
     * Sends the callLike request for the call with no local result, so callers get no confirmation
     * through LiveData.
     */
    public void confirmCall(String callId) {
        LiveApi.LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService != null) {
            execute(apiService.callLike(callId), new LoadListenerAdapter<DgRemoteData>() {
                @Override
                public void onSuccess(DgRemoteData dataResp, RequestTracker tracker) {
                    super.onSuccess(dataResp, tracker);
                }

                @Override
                public void onError(RequestTracker tracker, int code, String message) {
                    super.onError(tracker, code, message);
                }
            });
        }
    }
}
