/*
 * Wraps the live-room network calls and image loads and publishes each result through its own
 * lazily created MutableLiveData. Every request method takes the service from the LiveApi
 * singleton and does nothing when it is null. Otherwise it builds a LoadListenerAdapter and passes
 * the call to the inherited execute. Callbacks switch to the UI thread through
 * ThreadUtils.runOnUiThread before calling setValue, because LiveData.setValue must run on the
 * main thread. Image loads use ImageLoader with Fresco bitmap subscribers: they attach a drawable
 * to the message bean and republish the bean.
 */
package com.dralerel.live.viewmodel;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.orhanobut.hawk.Hawk;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.BitmapUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.GiftItemBean;
import com.dralerel.live.data.bean.GiftMessageBean;
import com.dralerel.live.data.bean.MessageBean;
import com.dralerel.live.data.request.BaseLiveRequest;
import com.dralerel.live.data.request.LiveApi;
import com.dralerel.live.data.response.AttentionResponse;
import com.dralerel.live.data.response.BroadcasterInfoResp;
import com.dralerel.live.data.response.GiftConfResp;
import com.dralerel.live.data.response.GiftResponse;
import com.dralerel.live.data.response.LiveBalanceResp;
import com.dralerel.live.data.response.LiveTokenResp;

/**
 * Inherits execute(call, listener) from BaseLiveRequest, and every network method here sends its
 * request through it.
 */
public class LiveRepository extends BaseLiveRequest {

    /**
     * Protected, so subclasses can reach it directly, but it stays null until getTokenLiveData
     * runs; reading through the getter avoids that null.
     */
    protected MutableLiveData<LiveTokenResp> tokenLiveData;
    private MutableLiveData<AttentionResponse> attentionLiveData;
    private MutableLiveData<BroadcasterInfoResp> broadcasterLiveData;
    private MutableLiveData<MessageBean> messageLiveData;
    private MutableLiveData<GiftMessageBean> giftMessageLiveData;
    private MutableLiveData<GiftConfResp> giftConfLiveData;
    private MutableLiveData<GiftResponse> giftLiveData;
    private MutableLiveData<LiveBalanceResp> liveBalanceLiveData;

    /**
     * Each getter creates its LiveData on first call and returns the same instance afterwards, so
     * observers and the dispatch helpers below share one object.
     */
    public MutableLiveData<LiveTokenResp> getTokenLiveData() {
        if (tokenLiveData == null) {
            tokenLiveData = new MutableLiveData<>();
        }
        return tokenLiveData;
    }

    public MutableLiveData<BroadcasterInfoResp> getBroadcasterLiveData() {
        if (broadcasterLiveData == null) {
            broadcasterLiveData = new MutableLiveData<>();
        }
        return broadcasterLiveData;
    }

    public MutableLiveData<AttentionResponse> getAttentionLiveData() {
        if (attentionLiveData == null) {
            attentionLiveData = new MutableLiveData<>();
        }
        return attentionLiveData;
    }

    public MutableLiveData<GiftMessageBean> getGiftMessageLiveData() {
        if (giftMessageLiveData == null) {
            giftMessageLiveData = new MutableLiveData<>();
        }
        return giftMessageLiveData;
    }

    public MutableLiveData<MessageBean> getMessageLiveData() {
        if (messageLiveData == null) {
            messageLiveData = new MutableLiveData<>();
        }
        return messageLiveData;
    }

    public MutableLiveData<GiftConfResp> getGiftConfLiveData() {
        if (giftConfLiveData == null) {
            giftConfLiveData = new MutableLiveData<>();
        }
        return giftConfLiveData;
    }

    public MutableLiveData<GiftResponse> getGiftLiveData() {
        if (giftLiveData == null) {
            giftLiveData = new MutableLiveData<>();
        }
        return giftLiveData;
    }

    public MutableLiveData<LiveBalanceResp> getLiveBalanceLiveData() {
        if (liveBalanceLiveData == null) {
            liveBalanceLiveData = new MutableLiveData<>();
        }
        return liveBalanceLiveData;
    }


    /**
     * On success the response is published as received, even if it is null; on error null is
     * published. Observers therefore must treat null as "no broadcaster info".
     */
    public void requestBroadcasterInfo(String broadcaster_id, int requestType) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service != null) {
            LoadListenerAdapter<BroadcasterInfoResp> listenerAdapter = new LoadListenerAdapter<BroadcasterInfoResp>() {

                @Override
                public void onSuccess(BroadcasterInfoResp broadcasterInfoResp, RequestTracker tracker) {
                    super.onSuccess(broadcasterInfoResp, tracker);
                    // The listener callback is not assumed to be on the main thread, and setValue
                    // would throw off it, hence the hop; the same pattern recurs in every method
                    // below.
                    ThreadUtils.runOnUiThread(() -> dispatchSuccess(broadcasterInfoResp));
                }

                private void dispatchSuccess(BroadcasterInfoResp broadcasterInfoResp) {
                    getBroadcasterLiveData().setValue(broadcasterInfoResp);
                }

                @Override
                public void onError(RequestTracker tracker, int error_no, String err_msg) {
                    super.onError(tracker, error_no, err_msg);
                    ThreadUtils.runOnUiThread(() -> dispatchFailure());
                }

                private void dispatchFailure() {
                    getBroadcasterLiveData().setValue(null);
                }
            };
            // getBroadcasterInfo only builds the call; nothing is sent until execute receives it
            // with the listener.
            execute(service.getBroadcasterInfo(broadcaster_id, requestType), listenerAdapter);
        }
    }

    /**
     * 礼物，连击礼物图片直接异步加载
     */
    public void loadGiftImage(GiftMessageBean messageBean) {
        // A null bean returns before any load starts, so nothing is published for it.
        if (messageBean == null)
            return;
        long before = System.currentTimeMillis();
        ImageLoader.loadBitmap(messageBean.getGiftImg(), new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {

            @Override
            protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                // On load failure the bean is still published, only without a drawable, so the
                // gift message still reaches observers.
                ThreadUtils.runOnUiThread(() -> deliverGift(messageBean));
            }

            @Override
            protected void onNewResultImpl(Bitmap b) {
                // A null or recycled bitmap returns without publishing, unlike the failure path,
                // so in this case the bean never reaches observers.
                if (b == null || b.isRecycled()) {
                    return;
                }
                // The drawable wraps the result of BitmapUtils.copy rather than b itself, because
                // Fresco keeps b valid only for the duration of this callback.
                BitmapDrawable drawable = new BitmapDrawable(AppContext.getContext().getResources(), BitmapUtils.copy(b));
                // The drawable is set on the bean while still off the UI thread, so observers find
                // it already attached when the bean arrives.
                messageBean.setDrawable(drawable);
                ThreadUtils.runOnUiThread(() -> publishGift(messageBean));
            }

            // publishGift and deliverGift do the same thing; they differ only in which path calls
            // them, success or failure.
            private void publishGift(GiftMessageBean messageBean) {
                getGiftMessageLiveData().setValue(messageBean);
            }

            private void deliverGift(GiftMessageBean messageBean) {
                getGiftMessageLiveData().setValue(messageBean);
            }
        });
    }


    /**
     * 加载贵族等级显示图片
     */
    public void loadMedalImage(MessageBean messageBean) {
        // TextUtils.isEmpty counts null as empty, so a missing or blank medal URL, a missing noble
        // info or a null bean all return with nothing published.
        if (messageBean == null
                || messageBean.getNobleInfo() == null
                || TextUtils.isEmpty(messageBean.getNobleInfo().getMedalUrl())) {
            return;
        }
        long before = System.currentTimeMillis();
        ImageLoader.loadBitmap(messageBean.getNobleInfo().getMedalUrl(), new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {

            @Override
            protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                // As with gifts, a failed medal load still publishes the bean, without a medal
                // drawable, so the chat message is not dropped.
                ThreadUtils.runOnUiThread(() -> deliverMedal(messageBean));
            }

            @Override
            protected void onNewResultImpl(Bitmap b) {
                // A null or recycled bitmap returns silently, and this message is not published by
                // this method.
                if (b == null || b.isRecycled()) {
                    return;
                }
                // The copy is wrapped for the same reason as in loadGiftImage: the callback's
                // bitmap is only valid inside the callback.
                BitmapDrawable drawable = new BitmapDrawable(AppContext.getContext().getResources(), BitmapUtils.copy(b));
                messageBean.setMedalDrawable(drawable);
                ThreadUtils.runOnUiThread(() -> publishMedal(messageBean));
            }

            // Both helpers push to the shared message LiveData, the same one other message sources
            // may use.
            private void publishMedal(MessageBean messageBean) {
                getMessageLiveData().setValue(messageBean);
            }

            private void deliverMedal(MessageBean messageBean) {
                getMessageLiveData().setValue(messageBean);
            }
        });
    }

    /**
     * Publishes only a response with non-null data. A null response, null data or an error
     * publishes nothing, so observers keep their previous balance value.
     */
    public void requestLiveBalance() {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service != null) {
            LoadListenerAdapter<LiveBalanceResp> listenerAdapter = new LoadListenerAdapter<LiveBalanceResp>() {
                @Override
                public void onSuccess(LiveBalanceResp balanceResp, RequestTracker tracker) {
                    super.onSuccess(balanceResp, tracker);
                    // The guard runs on the callback thread, so an empty response never schedules
                    // a UI-thread task.
                    if (balanceResp == null || balanceResp.data == null) {
                        return;
                    }
                    ThreadUtils.runOnUiThread(() -> dispatchSuccess(balanceResp));
                }

                private void dispatchSuccess(LiveBalanceResp balanceResp) {
                    getLiveBalanceLiveData().setValue(balanceResp);
                }

                @Override
                public void onError(RequestTracker tracker, int error_no, String err_msg) {
                    super.onError(tracker, error_no, err_msg);
                    // Errors are only logged with their error number and never reach observers.
                    LogUtils.d("live", "requestBalance onFailed " + error_no);
                }
            };

            // The response to service.reduceCallPrice() is what gets published to the balance
            // LiveData.
            execute(service.reduceCallPrice(), listenerAdapter);
        }
    }

    /**
     * The server body is ignored on success. Observers get an AttentionResponse rebuilt from the
     * request's own uid and requestType, which lets them match the result to the request.
     */
    public void requestFollow(String uid, String postId, int requestType) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service != null) {
            LoadListenerAdapter<DgRemoteData> listenerAdapter = new LoadListenerAdapter<DgRemoteData>() {
                @Override
                public void onSuccess(DgRemoteData msgRsp, RequestTracker tracker) {
                    super.onSuccess(msgRsp, tracker);
                    AttentionResponse response = new AttentionResponse();
                    // requestType is echoed back unchanged; the server received it as a string via
                    // String.valueOf, e.g. 0 becomes "0".
                    response.setAttention_type(requestType);
                    response.setAttention_uid(uid);
                    ThreadUtils.runOnUiThread(() -> dispatchSuccess(response));
                }

                private void dispatchSuccess(AttentionResponse response) {
                    getAttentionLiveData().setValue(response);
                }

                @Override
                public void onError(RequestTracker tracker, int error_no, String err_msg) {
                    super.onError(tracker, error_no, err_msg);
                    // A failed follow publishes null, so observers cannot tell which uid failed.
                    ThreadUtils.runOnUiThread(() -> dispatchFailure());
                }

                private void dispatchFailure() {
                    getAttentionLiveData().setValue(null);
                }
            };

            // addFollowLive gets the type as text; the same value is also sent separately in
            // requestAttentionStatus below.
            execute(service.addFollowLive(uid, String.valueOf(requestType)), listenerAdapter);

        }
        // The "follow" stat is sent only when requestType is 0. It is sent at once, before any
        // response, and even when the service is null, so it does not mean the follow succeeded.
        if (requestType == 0) {
            StatEntity entity = new StatEntity(uid, "live", "", postId);

            StatDispatcher.dispatch("follow", entity);
        }
        // Runs right after the first request is queued, not after it completes, so both requests
        // are in flight together and neither waits for the other's result.
        requestAttentionStatus(uid, requestType);
    }

    /**
     * Sends addUserFollow with the same uid and type. Its listener only forwards to the adapter's
     * base methods, so nothing is published and failures go unreported here.
     */
    private void requestAttentionStatus(String uid, int requestType) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();

        if (service != null) {
            LoadListenerAdapter<DgRemoteData> listenerAdapter = new LoadListenerAdapter<DgRemoteData>() {
                @Override
                public void onSuccess(DgRemoteData msgRsp, RequestTracker tracker) {
                    super.onSuccess(msgRsp, tracker);
                }

                @Override
                public void onError(RequestTracker tracker, int error_no, String err_msg) {
                    super.onError(tracker, error_no, err_msg);
                }
            };
            execute(service.addUserFollow(uid, String.valueOf(requestType)), listenerAdapter);
        }
    }

    /**
     * Publishes the token response, or null on error, to tokenLiveData; the caller's context is
     * attached to it first.
     */
    public void requestLiveToken(int tokenType, String roomId, String srcUid, int anchorSrcType) {
        LogUtils.d("live", "requestLiveToken " + srcUid);
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service != null) {
            LoadListenerAdapter<LiveTokenResp> listenerAdapter = new LoadListenerAdapter<LiveTokenResp>() {

                @Override
                public void onSuccess(LiveTokenResp tokenResp, RequestTracker tracker) {
                    super.onSuccess(tokenResp, tracker);
                    // With tokenType 1 and roomId "r1", data gets tokenType 1 and the response
                    // gets roomId "r1" and the given srcUid. If the response or its data is null
                    // these fields are skipped, yet the response is still published, possibly as
                    // null.
                    if (tokenResp != null && tokenResp.data != null) {
                        tokenResp.data.setTokenType(tokenType);
                        tokenResp.srcUid = srcUid;
                        tokenResp.roomId = roomId;
                    }
                    ThreadUtils.runOnUiThread(() -> dispatchSuccess(tokenResp));
                }

                private void dispatchSuccess(LiveTokenResp tokenResp) {
                    getTokenLiveData().setValue(tokenResp);
                }

                @Override
                public void onError(RequestTracker tracker, int error_no, String err_msg) {
                    super.onError(tracker, error_no, err_msg);
                    // An error also publishes null, so a null token means either a failed request
                    // or an empty response.
                    ThreadUtils.runOnUiThread(() -> dispatchFailure());
                }

                private void dispatchFailure() {
                    getTokenLiveData().setValue(null);
                }
            };
            // The first argument is fixed at 2 for every token request; the remaining arguments
            // come straight from the caller.
            execute(service.getLiveToken(2, tokenType, roomId, srcUid, anchorSrcType), listenerAdapter);
        }
    }

    /**
     * The two flags are not sent to the server; they are copied onto the response so observers
     * receive them with the gift list.
     */
    public void requestGiftConf(boolean motorFunction, boolean cacheFunction) {
        LogUtils.d("live", "motor requestGiftConf");
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service != null) {
            LoadListenerAdapter<GiftConfResp> listenerAdapter = new LoadListenerAdapter<GiftConfResp>() {

                @Override
                public void onSuccess(GiftConfResp data, RequestTracker tracker) {
                    super.onSuccess(data, tracker);
                    // A null response or null data ends the callback before the flags are set, and
                    // nothing is cached or published.
                    if (data == null || data.data == null) {
                        return;
                    }
                    data.motorFunction = motorFunction;
                    data.cache = cacheFunction;
                    // An empty or null gift_list returns after the flags are set but before
                    // caching, so a list of size 0 neither overwrites the cached list nor notifies
                    // observers.
                    if (data.data.gift_list == null || data.data.gift_list.size() <= 0) {
                        return;
                    }
                    // The list is stored in Hawk under "live_gift_list" before the response is
                    // published.
                    Hawk.put("live_gift_list", data.data.gift_list);
                    ThreadUtils.runOnUiThread(() -> dispatchSuccess(data));
                }

                private void dispatchSuccess(GiftConfResp data) {
                    getGiftConfLiveData().setValue(data);
                }

                @Override
                public void onError(RequestTracker tracker, int error_no, String err_msg) {
                    super.onError(tracker, error_no, err_msg);
                    // Failures are only logged, so observers keep whatever gift configuration they
                    // last received.
                    LogUtils.d("live", "requestGiftConf onFailed " + error_no);
                }
            };
            // The gift list request always passes 1.
            execute(service.getGiftList(1), listenerAdapter);
        }
    }

    /**
     * giftItemBean must be non-null, because its gift_id and giftNumber are read while building
     * the call. Success and failure both go to the same gift LiveData.
     */
    public void sendGift(String anchorId, GiftItemBean giftItemBean, String roomId, String coinType) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service != null) {
            LoadListenerAdapter<GiftResponse> listenerAdapter = new LoadListenerAdapter<GiftResponse>() {
                @Override
                public void onSuccess(GiftResponse giftResponse, RequestTracker tracker) {
                    super.onSuccess(giftResponse, tracker);
                    // The sent gift is attached only when the response has data, so observers can
                    // show which gift went out.
                    if (giftResponse.data != null) {
                        giftResponse.setGiftBean(giftItemBean);
                    }

                    ThreadUtils.runOnUiThread(() -> dispatchSuccess(giftResponse));
                }

                private void dispatchSuccess(GiftResponse giftResponse) {
                    getGiftLiveData().setValue(giftResponse);
                }

                @Override
                public void onError(RequestTracker tracker, int error_no, String err_msg) {
                    super.onError(tracker, error_no, err_msg);
                    // On error a GiftResponse is built with code set to the error number and the
                    // same gift bean. Observers then tell failure from success by the code and
                    // still know which gift failed.
                    GiftResponse msg = new GiftResponse();
                    msg.setCode(error_no);
                    msg.setGiftBean(giftItemBean);
                    ThreadUtils.runOnUiThread(() -> dispatchFailure(msg));
                }

                private void dispatchFailure(GiftResponse msg) {
                    getGiftLiveData().setValue(msg);
                }
            };
            // Besides the gift fields, the last two arguments are always "" and 0.
            execute(service.giveGift(anchorId,
                    giftItemBean.gift_id,
                    giftItemBean.giftNumber,
                    roomId,
                    coinType,
                    "",
                    0),
                    listenerAdapter);
        }
    }
}
