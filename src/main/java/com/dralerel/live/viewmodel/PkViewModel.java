/*
 * Runs the PK requests through LiveApi and publishes each result in a lazily created
 * MutableLiveData holder. Every method first checks that the service exists; if it does not,
 * nothing is sent or published. The listeners move results to the main thread before setValue.
 * Several methods stamp request inputs (headRefresh, page, matchStart, event) onto the response so
 * observers can match a result to the call that caused it. createPk and updatePk share the pkInfo
 * holder, so observers must tell their results apart by event. rejectPk publishes nothing.
 */
package com.dralerel.live.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.PkResultInfo;
import com.dralerel.live.data.request.LiveApi;
import com.dralerel.live.data.response.pk.PkFriendResp;
import com.dralerel.live.data.response.pk.PkInfoResp;
import com.dralerel.live.data.response.pk.PkListResp;
import com.dralerel.live.data.response.pk.PkMatchResp;
import com.dralerel.live.data.response.pk.PkRankResp;
import com.dralerel.live.data.response.pk.PkResultResp;

public class PkViewModel extends LiveRepository{
    private MutableLiveData<PkMatchResp> pkMatch;
    private MutableLiveData<PkFriendResp> pkFriend;

    /**
     * Shared by createPk and updatePk; its event field shows which call produced the value.
     */
    private MutableLiveData<PkInfoResp> pkInfo;
    /**
     * Holds the inner pk_result object, not the whole PkResultResp.
     */
    private MutableLiveData<PkResultInfo> pkResult;
    private MutableLiveData<PkListResp> pkList;
    private MutableLiveData<PkRankResp> pkRank;

    /**
     * Lazy getter; the first call creates the holder that later posts reuse.
     */
    public MutableLiveData<PkMatchResp> getPkMatch() {
        if (pkMatch == null) {
            pkMatch = new MutableLiveData<>();
        }
        return pkMatch;
    }

    public MutableLiveData<PkFriendResp> getPkFriend() {
        if (pkFriend == null) {
            pkFriend = new MutableLiveData<>();
        }
        return pkFriend;
    }

    public MutableLiveData<PkInfoResp> getPkInfo() {
        if (pkInfo == null) {
            pkInfo = new MutableLiveData<>();
        }
        return pkInfo;
    }

    public MutableLiveData<PkResultInfo> getPkResult() {
        if (pkResult == null) {
            pkResult = new MutableLiveData<>();
        }
        return pkResult;
    }

    public MutableLiveData<PkListResp> getPkList() {
        if (pkList == null) {
            pkList = new MutableLiveData<>();
        }
        return pkList;
    }

    public MutableLiveData<PkRankResp> getPkRank() {
        if (pkRank == null) {
            pkRank = new MutableLiveData<>();
        }
        return pkRank;
    }

    /**
     * Sends pkSet for the given id and ignores the outcome; both callbacks only defer to the
     * adapter.
     */
    public void rejectPk(int id) {
        LiveApi.LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService != null) {
            execute(apiService.pkSet(id), new LoadListenerAdapter<DgRemoteData>() {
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
     * Starts or stops matchmaking for a room against an optional target room.
     */
    public void startPkMatch(String roomId, boolean matchStart, String targetRoomId) {
        LiveApi.LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService != null) {
            // The boolean is sent as an integer: true becomes 1 and false becomes 2.
            execute(apiService.joinPkMatch(roomId, matchStart ? 1 : 2, targetRoomId), new LoadListenerAdapter<PkMatchResp>() {
                @Override
                public void onSuccess(PkMatchResp resp, RequestTracker tracker) {
                    super.onSuccess(resp, tracker);

                    if (resp != null) {
                        // The request's boolean is copied onto the response, because the server
                        // reply alone does not tell the observer whether this was a start or a
                        // stop.
                        resp.startMatch = matchStart;
                        ThreadUtils.runOnMainThread(() -> postSuccess(resp));
                    }
                }

                private void postSuccess(PkMatchResp resp) {
                    getPkMatch().setValue(resp);
                }

                @Override
                public void onError(RequestTracker tracker, int code, String message) {
                    super.onError(tracker, code, message);
                    // On error, null is published; a null success response publishes nothing at
                    // all.
                    ThreadUtils.runOnMainThread(() -> postEmpty());
                }

                private void postEmpty() {
                    getPkMatch().setValue(null);
                }
            });
        }
    }

    /**
     * Loads one page of the friend list with the page size fixed at 100. A success response that
     * is null, or has null data, is dropped without publishing anything.
     */
    public void loadPkFriends(int page) {
        LiveApi.LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService != null) {
            // The second argument is the fixed page size.
            execute(apiService.getPkFriendList(page, 100), new LoadListenerAdapter<PkFriendResp>() {
                @Override
                public void onSuccess(PkFriendResp resp, RequestTracker tracker) {
                    super.onSuccess(resp, tracker);

                    if (resp != null && resp.data != null) {
                        ThreadUtils.runOnMainThread(() -> postFriends(resp));
                    }
                }

                private void postFriends(PkFriendResp resp) {
                    getPkFriend().setValue(resp);
                }

                @Override
                public void onError(RequestTracker tracker, int code, String message) {
                    super.onError(tracker, code, message);
                    ThreadUtils.runOnMainThread(() -> postEmpty());
                }

                private void postEmpty() {
                    // Only errors clear the holder, so null means the request failed, not that the
                    // list is empty.
                    getPkFriend().setValue(null);
                }
            });
        }
    }

    /**
     * Sends a PK invite and always publishes a PkInfoResp with event 1, whether the call succeeded
     * or failed.
     */
    public void createPk(int pkType, String launchUid, String launchRoomId, String receiveRoomId) {
        LiveApi.LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService != null) {
            // The trailing 1 is a fixed argument passed along unchanged with the invite.
            execute(apiService.pkInviteReceived(pkType, launchUid, launchRoomId, receiveRoomId, 1), new LoadListenerAdapter<PkInfoResp>() {
                @Override
                public void onSuccess(PkInfoResp resp, RequestTracker tracker) {
                    super.onSuccess(resp, tracker);

                    // A null success response is replaced by an empty one, so observers of pkInfo
                    // always get an object and never null from this path.
                    if (resp == null) {
                        resp = new PkInfoResp();
                    }
                    // Forced to 1 even on the server's response, overwriting any event it sent, so
                    // the shared pkInfo holder marks this as an invite result.
                    resp.event = 1;

                    // The lambda needs an effectively final variable, and resp may have been
                    // reassigned above.
                    PkInfoResp finalResp = resp;
                    ThreadUtils.runOnMainThread(() -> postSuccess(finalResp));
                }

                private void postSuccess(PkInfoResp resp) {
                    getPkInfo().setValue(resp);
                }

                @Override
                public void onError(RequestTracker tracker, int code, String message) {
                    super.onError(tracker, code, message);

                    // Errors publish a placeholder with event 1 and the error code, so they reach
                    // the same observers as a success would.
                    PkInfoResp resp = new PkInfoResp();
                    resp.event = 1;
                    resp.setCode(code);

                    ThreadUtils.runOnMainThread(() -> postError(resp));
                }

                private void postError(PkInfoResp resp) {
                    getPkInfo().setValue(resp);
                }
            });
        }
    }

    /**
     * Reports a change in PK state. status becomes the event on any object this method builds
     * itself.
     */
    public void updatePk(String pkId, int pkType, int status, int pkRule, int time) {
        LiveApi.LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService != null) {
            execute(apiService.pkReport(pkId, pkType, status, pkRule, time), new LoadListenerAdapter<PkInfoResp>() {
                @Override
                public void onSuccess(PkInfoResp resp, RequestTracker tracker) {
                    super.onSuccess(resp, tracker);

                    // Unlike createPk, a real server response keeps its own event; status is
                    // applied only to the empty replacement. For example, with status 3 and a null
                    // response, an object with event 3 is published.
                    if (resp == null) {
                        resp = new PkInfoResp();
                        resp.event = status;
                    }

                    PkInfoResp finalResp = resp;
                    ThreadUtils.runOnMainThread(() -> postSuccess(finalResp));
                }

                private void postSuccess(PkInfoResp resp) {
                    getPkInfo().setValue(resp);
                }

                @Override
                public void onError(RequestTracker tracker, int code, String message) {
                    super.onError(tracker, code, message);

                    // The error placeholder carries both the reported status and the error code.
                    PkInfoResp resp = new PkInfoResp();
                    resp.event = status;
                    resp.setCode(code);

                    ThreadUtils.runOnMainThread(() -> postError(resp));
                }

                private void postError(PkInfoResp resp) {
                    getPkInfo().setValue(resp);
                }
            });
        }
    }

    /**
     * Fetches the PK outcome for a room and publishes only the inner pk_result. A null response or
     * null data publishes nothing.
     */
    public void loadPkResult(String roomId) {
        LiveApi.LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService != null) {
            execute(apiService.getPkResult(roomId), new LoadListenerAdapter<PkResultResp>() {
                @Override
                public void onSuccess(PkResultResp resp, RequestTracker tracker) {
                    super.onSuccess(resp, tracker);

                    if (resp != null && resp.data != null) {
                        ThreadUtils.runOnMainThread(() -> postResult(resp));
                    }
                }

                private void postResult(PkResultResp resp) {
                    // Reaching into data is fine here because onSuccess has already checked that
                    // it is not null.
                    getPkResult().setValue(resp.data.pk_result);
                }

                @Override
                public void onError(RequestTracker tracker, int code, String message) {
                    super.onError(tracker, code, message);
                    ThreadUtils.runOnMainThread(() -> postEmpty());
                }

                private void postEmpty() {
                    getPkResult().setValue(null);
                }
            });
        }
    }

    /**
     * Loads one page of PK rooms, copying headRefresh and the page number onto the result so the
     * observer knows where it belongs.
     */
    public void loadPkList(int page, int channel, boolean headRefresh) {
        LiveApi.LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService != null) {
            execute(apiService.getPkList(page, channel), new LoadListenerAdapter<PkListResp>() {
                @Override
                public void onSuccess(PkListResp resp, RequestTracker tracker) {
                    super.onSuccess(resp, tracker);

                    // A null success response skips the stamping, and null is published.
                    if (resp != null) {
                        resp.isHeadRefresh = headRefresh;
                        resp.page_index = page;
                    }

                    ThreadUtils.runOnMainThread(() -> postSuccess(resp));
                }

                private void postSuccess(PkListResp resp) {
                    getPkList().setValue(resp);
                }

                @Override
                public void onError(RequestTracker tracker, int code, String message) {
                    super.onError(tracker, code, message);

                    // An error is published as an empty PkListResp that carries the error code
                    // along with the same headRefresh and page values, so paging code can still
                    // tell which page failed.
                    PkListResp resp = new PkListResp();
                    resp.isHeadRefresh = headRefresh;
                    resp.page_index = page;
                    resp.setCode(code);

                    ThreadUtils.runOnMainThread(() -> postError(resp));
                }

                private void postError(PkListResp resp) {
                    getPkList().setValue(resp);
                }
            });
        }
    }

    /**
     * Fetches ranking info for a room. Only a response with non-null data is published, and an
     * error publishes null.
     */
    public void loadPkRank(String roomId) {
        LiveApi.LiveApiService apiService = LiveApi.getInstance().getService();
        if (apiService != null) {
            execute(apiService.getPkRankInfo(roomId), new LoadListenerAdapter<PkRankResp>() {
                @Override
                public void onSuccess(PkRankResp resp, RequestTracker tracker) {
                    super.onSuccess(resp, tracker);

                    if (resp != null && resp.data != null) {
                        ThreadUtils.runOnMainThread(() -> postSuccess(resp));
                    }
                }

                private void postSuccess(PkRankResp resp) {
                    getPkRank().setValue(resp);
                }

                @Override
                public void onError(RequestTracker tracker, int code, String message) {
                    super.onError(tracker, code, message);
                    ThreadUtils.runOnMainThread(() -> postEmpty());
                }

                private void postEmpty() {
                    getPkRank().setValue(null);
                }
            });
        }
    }
}
