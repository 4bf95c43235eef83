/*
 * Turns live-streaming API calls into LiveData values that screens can observe. Each public
 * request method takes the API service from the LiveApi singleton and returns quietly if it is
 * null. Otherwise it hands a call and a listener to the inherited execute. Most listeners post the
 * reply, or a built response on failure, into a lazily created MutableLiveData through
 * ThreadUtils.run. A few methods only send a request and drop the outcome, and endLive passes its
 * result straight to a caller-supplied listener. Some holders are written by two different
 * requests, so an observer sees whichever reply was delivered last.
 */
package com.dralerel.live.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.peldavo.dralerel.callback.UserInfo;
import com.dralerel.live.contract.LiveRouter;
import com.dralerel.live.data.bean.GiftItemBean;
import com.dralerel.live.data.bean.GiftPropBean;
import com.dralerel.live.data.bean.LiveRoomInfo;
import com.dralerel.live.data.request.LiveApi;
import com.dralerel.live.data.response.AudienceInfoResp;
import com.dralerel.live.data.response.AudienceListResp;
import com.dralerel.live.data.response.BannerInfoResp;
import com.dralerel.live.data.response.CreateRoomResp;
import com.dralerel.live.data.response.GiftBagResp;
import com.dralerel.live.data.response.GiftResponse;
import com.dralerel.live.data.response.JoinRoomResp;
import com.dralerel.live.data.response.LevelInfoResp;
import com.dralerel.live.data.response.LiveAnimConfResp;
import com.dralerel.live.data.response.LiveCommentResp;
import com.dralerel.live.data.response.LiveEndRemoteData;
import com.dralerel.live.data.response.LiveGiftPackResp;
import com.dralerel.live.data.response.LiveListResponse;
import com.dralerel.live.data.response.LiveRoomResp;
import com.dralerel.live.data.response.LiveSignInListResp;
import com.dralerel.live.data.response.LiveSignInResp;
import com.dralerel.live.data.response.LiveTagResp;
import com.dralerel.live.data.response.NoticeResp;
import com.dralerel.live.data.response.StateHelperResponse;
import com.dralerel.live.data.response.UsePropResp;
import com.dralerel.live.room.LiveController;

/**
 * Keeps one MutableLiveData per kind of reply. Each field stays null until its getter is first
 * called, either by an observer or by a delivery lambda, so fields should only be reached through
 * the getters. Requests are sent through the inherited execute, and gift replies go to the
 * inherited getGiftLiveData rather than to a field declared here.
 */
public class LiveRoomViewModel extends LiveRepository {

    /**
     * Written by both loadLiveList and loadLiveListByCategory, so a reply from one replaces a
     * reply from the other.
     */
    private MutableLiveData<LiveListResponse> liveListResult;

    private MutableLiveData<BannerInfoResp> bannerResult;

    private MutableLiveData<LiveTagResp> liveTagResult;

    private MutableLiveData<CreateRoomResp> createRoomResult;

    /**
     * Written by both joinRoom and loadRoomByShareCode with the same response type, so observers
     * cannot tell which request produced a value.
     */
    private MutableLiveData<JoinRoomResp> joinRoomResult;

    private MutableLiveData<AudienceInfoResp> audienceInfoResult;

    private MutableLiveData<AudienceListResp> audienceListResult;

    private MutableLiveData<StateHelperResponse> stateHelperResult;

    /**
     * Holds only the data unwrapped from a LiveRoomResp, not the response envelope, so its code is
     * not visible to observers.
     */
    private MutableLiveData<LiveRoomInfo> liveRoomInfo;

    /**
     * Holds the inner LiveSignIn taken from the response's data, not the whole LiveSignInListResp.
     */
    private MutableLiveData<LiveSignInListResp.LiveSignIn> signInListResult;

    private MutableLiveData<LiveSignInResp> signInResult;

    private MutableLiveData<LiveAnimConfResp> animConfResult;

    /**
     * The only writer is reportWatchTime, which receives a LevelInfoResp in reply to a
     * watch-duration report.
     */
    private MutableLiveData<LevelInfoResp> levelInfoResult;

    private MutableLiveData<LiveGiftPackResp> giftPackResult;

    private MutableLiveData<NoticeResp> noticeResult;

    private MutableLiveData<GiftBagResp> giftBagResult;

    private MutableLiveData<UsePropResp> usePropResult;

    /**
     * The only writer is loadDgRemoteData.
     */
    private MutableLiveData<DgRemoteData> dgRemoteData;

    /**
     * Separate from bannerResult: loadBannerInfo fills it with the unwrapped data of an
     * activity-list reply, while loadBanners fills bannerResult with whole responses.
     */
    private MutableLiveData<BannerInfoResp.BannerInfo> bannerInfo;

    private MutableLiveData<LiveCommentResp> liveCommentResult;

    /**
     * Creates the holder on the first call and returns that same instance on every later call.
     * This lets an observer that subscribes before any request and a listener that sets a value
     * afterwards share one object. The other getters below follow the same pattern.
     */
    public MutableLiveData<LevelInfoResp> getLevelInfoResult() {
        if (levelInfoResult == null) {
            levelInfoResult = new MutableLiveData<>();
        }
        return levelInfoResult;
    }

    /**
     * Observers should check isHeadRefresh and the code on each value, because both list loaders
     * write here and only loadLiveList sets the flag.
     */
    public MutableLiveData<LiveListResponse> getLiveListResult() {
        if (liveListResult == null) {
            liveListResult = new MutableLiveData<>();
        }
        return liveListResult;
    }

    public MutableLiveData<BannerInfoResp> getBannerResult() {
        if(bannerResult == null) {
            bannerResult = new MutableLiveData<>();
        }
        return bannerResult;
    }

    public MutableLiveData<LiveTagResp> getLiveTagResult() {
        if (liveTagResult == null) {
            liveTagResult = new MutableLiveData<>();
        }
        return liveTagResult;
    }

    public MutableLiveData<CreateRoomResp> getCreateRoomResult() {
        if (createRoomResult == null) {
            createRoomResult = new MutableLiveData<>();
        }
        return createRoomResult;
    }

    /**
     * Replies from joinRoom and loadRoomByShareCode arrive here, including the responses built on
     * error that carry only a code.
     */
    public MutableLiveData<JoinRoomResp> getJoinRoomResult() {
        if (joinRoomResult == null) {
            joinRoomResult = new MutableLiveData<>();
        }
        return joinRoomResult;
    }

    public MutableLiveData<AudienceInfoResp> getAudienceInfoResult() {
        if (audienceInfoResult == null) {
            audienceInfoResult = new MutableLiveData<>();
        }
        return audienceInfoResult;
    }

    public MutableLiveData<AudienceListResp> getAudienceListResult() {
        if (audienceListResult == null) {
            audienceListResult = new MutableLiveData<>();
        }
        return audienceListResult;
    }

    public MutableLiveData<StateHelperResponse> getStateHelperResult() {
        if (stateHelperResult == null) {
            stateHelperResult = new MutableLiveData<>();
        }
        return stateHelperResult;
    }

    /**
     * A null value means either a failed request or a reply without a response object; the two
     * cases look the same to observers.
     */
    public MutableLiveData<LiveRoomInfo> getLiveRoomInfo() {
        if (liveRoomInfo == null) {
            liveRoomInfo = new MutableLiveData<>();
        }
        return liveRoomInfo;
    }

    public MutableLiveData<LiveSignInListResp.LiveSignIn> getSignInListResult() {
        if (signInListResult == null) {
            signInListResult = new MutableLiveData<>();
        }
        return signInListResult;
    }

    public MutableLiveData<LiveSignInResp> getSignInResult() {
        if (signInResult == null) {
            signInResult = new MutableLiveData<>();
        }
        return signInResult;
    }

    public MutableLiveData<LiveAnimConfResp> getAnimConfResult() {
        if (animConfResult == null) {
            animConfResult = new MutableLiveData<>();
        }
        return animConfResult;
    }

    public MutableLiveData<LiveGiftPackResp> getGiftPackResult() {
        if (giftPackResult == null) {
            giftPackResult = new MutableLiveData<>();
        }
        return giftPackResult;
    }

    public MutableLiveData<GiftBagResp> getGiftBagResult() {
        if (giftBagResult == null) {
            giftBagResult = new MutableLiveData<>();
        }
        return giftBagResult;
    }

    public MutableLiveData<UsePropResp> getUsePropResult() {
        if (usePropResult == null) {
            usePropResult = new MutableLiveData<>();
        }
        return usePropResult;
    }

    public MutableLiveData<NoticeResp> getNoticeResult() {
        if (noticeResult == null) {
            noticeResult = new MutableLiveData<>();
        }
        return noticeResult;
    }

    public MutableLiveData<DgRemoteData> getDgRemoteData() {
        if (dgRemoteData == null) {
            dgRemoteData = new MutableLiveData<>();
        }
        return dgRemoteData;
    }

    public MutableLiveData<BannerInfoResp.BannerInfo> getBannerInfo() {
        if (bannerInfo == null) {
            bannerInfo = new MutableLiveData<>();
        }
        return bannerInfo;
    }

    public MutableLiveData<LiveCommentResp> getLiveCommentResult() {
        if (liveCommentResult == null) {
            liveCommentResult = new MutableLiveData<>();
        }
        return liveCommentResult;
    }

    /**
     * Loads one page of the live-room list and publishes it with the caller's headRefresh flag
     * attached. The current user's uid is looked up through the LiveController UI callback at call
     * time rather than stored in this class.
     */
    public void loadLiveList(int page, int pageSize, boolean headRefresh, String tag) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service != null) {
            // Each link in the chain (router, user info, uid) may be missing. Any gap leaves uid
            // as the empty string, so the request never receives a null uid.
            LiveRouter liveRouter = LiveController.getInstance().getUiCallback();
            UserInfo userInfo = null;
            if (liveRouter != null) {
                userInfo = liveRouter.getUserInfo();
            }
            String uid = "";
            if (userInfo != null) {
                uid = userInfo.getUid();
            }
            if (uid == null) {
                uid = "";
            }

            // The third argument is a fixed 1 on every call, and tag is passed through unchanged,
            // null included.
            execute(service.getLiveRoomList(page, pageSize, 1, tag, uid),
                    new LoadListenerAdapter<LiveListResponse>() {
                        @Override
                        public void onSuccess(LiveListResponse liveListResponse, RequestTracker requestTracker) {
                            super.onSuccess(liveListResponse, requestTracker);
                            // Copies the captured headRefresh argument onto the reply, because the
                            // observer gets only the response and would otherwise not know which
                            // kind of load it belongs to. A null reply is still delivered below,
                            // just without the flag.
                            if (null != liveListResponse) {
                                liveListResponse.isHeadRefresh = headRefresh;
                            }
                            // LiveData.setValue must be called on the main thread. The value is
                            // therefore handed to ThreadUtils.run instead of being set directly
                            // inside the network callback. Every delivery in this class follows
                            // the same pattern.
                            ThreadUtils.run(() -> deliverSuccess(liveListResponse));
                        }

                        private void deliverSuccess(LiveListResponse liveListResponse) {
                            getLiveListResult().setValue(liveListResponse);
                        }

                        @Override
                        public void onError(RequestTracker requestTracker, int i, String s) {
                            super.onError(requestTracker, i, s);
                            // On failure, a new response carrying only the error code and the flag
                            // is published instead of null. Observers therefore have to inspect
                            // the code rather than test for null to detect an error.
                            LiveListResponse liveListResponse = new LiveListResponse();
                            liveListResponse.isHeadRefresh = headRefresh;
                            liveListResponse.setCode(i);
                            ThreadUtils.run(() -> deliverError(liveListResponse));
                        }

                        private void deliverError(LiveListResponse liveListResponse) {
                            getLiveListResult().setValue(liveListResponse);
                        }

                    });
        }
    }

    /**
     * Loads a page of rooms through getLimitLiveRoom into the same holder used by loadLiveList.
     * Unlike that method, it never sets isHeadRefresh, so values from here keep whatever default
     * the response type has.
     */
    public void loadLiveListByCategory(int page) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service != null) {
            execute(service.getLimitLiveRoom(page, 1), new LoadListenerAdapter<LiveListResponse>() {
                @Override
                public void onSuccess(LiveListResponse liveListResponse, RequestTracker requestTracker) {
                    super.onSuccess(liveListResponse, requestTracker);
                    // A null success reply is dropped here rather than published, so the holder
                    // keeps its previous value in that case.
                    if (null != liveListResponse) {
                        ThreadUtils.run(() -> deliverSuccess(liveListResponse));
                    }

                }

                private void deliverSuccess(LiveListResponse liveListResponse) {
                    getLiveListResult().setValue(liveListResponse);
                }

                @Override
                public void onError(RequestTracker requestTracker, int i, String s) {
                    super.onError(requestTracker, i, s);
                    // Failures are published as a fresh response holding only the error code,
                    // matching loadLiveList.
                    LiveListResponse liveListResponse = new LiveListResponse();
                    liveListResponse.setCode(i);
                    ThreadUtils.run(() -> deliverError(liveListResponse));
                }

                private void deliverError(LiveListResponse liveListResponse) {
                    getLiveListResult().setValue(liveListResponse);
                }
            });
        }
    }

    /**
     * Fetches banners and publishes the whole BannerInfoResp. On success the reply is published as
     * is, null included. On failure null is published, so observers cannot tell a failure apart
     * from an empty reply.
     */
    public void loadBanners() {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service != null) {
            execute(service.getBannerInfo(), new LoadListenerAdapter<BannerInfoResp>() {
                @Override
                public void onSuccess(BannerInfoResp bannerResult, RequestTracker requestTracker) {
                    super.onSuccess(bannerResult, requestTracker);
                    ThreadUtils.run(() -> deliverResult(bannerResult));
                }

                private void deliverResult(BannerInfoResp bannerResult) {
                    getBannerResult().setValue(bannerResult);
                }

                @Override
                public void onError(RequestTracker requestTracker, int i, String s) {
                    super.onError(requestTracker, i, s);
                    ThreadUtils.run(() -> deliverEmpty());
                }

                private void deliverEmpty() {
                    getBannerResult().setValue(null);
                }
            });
        }
    }

    /**
     * Fetches the live tags and publishes the whole reply. Failures clear the holder to null.
     */
    public void loadLiveTags() {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service != null) {
            execute(service.getLiveTags(), new LoadListenerAdapter<LiveTagResp>() {
                @Override
                public void onSuccess(LiveTagResp liveTagResp, RequestTracker requestTracker) {
                    super.onSuccess(liveTagResp, requestTracker);
                    ThreadUtils.run(() -> deliverResult(liveTagResp));
                }

                private void deliverResult(LiveTagResp liveTagResp) {
                    getLiveTagResult().setValue(liveTagResp);
                }

                @Override
                public void onError(RequestTracker requestTracker, int i, String s) {
                    super.onError(requestTracker, i, s);
                    ThreadUtils.run(() -> deliverEmpty());
                }

                private void deliverEmpty() {
                    getLiveTagResult().setValue(null);
                }
            });
        }
    }

    /**
     * Asks the server to create a room from the given tags, cover, description and os_type, and
     * publishes the reply to createRoomResult.
     */
    public void createRoom(String room_tags, String room_cover,
                           String description, int os_type) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service != null) {
            execute(service.createLiveRoom(room_tags, room_cover,
                    description, os_type), new LoadListenerAdapter<CreateRoomResp>() {
                @Override
                public void onSuccess(CreateRoomResp createRoomResp, RequestTracker requestTracker) {
                    super.onSuccess(createRoomResp, requestTracker);
                    ThreadUtils.run(() -> deliverSuccess(createRoomResp));
                }

                private void deliverSuccess(CreateRoomResp createRoomResp) {
                    getCreateRoomResult().setValue(createRoomResp);
                }

                @Override
                public void onError(RequestTracker requestTracker, int i, String s) {
                    super.onError(requestTracker, i, s);
                    // This error response carries both the code and the server message. The join
                    // responses built elsewhere in this class carry only the code.
                    CreateRoomResp createRoomResp = new CreateRoomResp();
                    createRoomResp.setCode(i);
                    createRoomResp.setErrMsg(s);
                    ThreadUtils.run(() -> deliverError(createRoomResp));
                }

                private void deliverError(CreateRoomResp createRoomResp) {
                    getCreateRoomResult().setValue(createRoomResp);
                }
            });
        }
    }

    /**
     * Requests entry into the given room and publishes the reply to joinRoomResult. If the service
     * is missing, nothing is sent and nothing is published.
     */
    public void joinRoom(String roomId) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.joinLiveRoom(roomId), new LoadListenerAdapter<JoinRoomResp>() {
            @Override
            public void onSuccess(JoinRoomResp resp, RequestTracker requestTracker) {
                super.onSuccess(resp, requestTracker);
                ThreadUtils.run(() -> deliverSuccess(resp));
            }

            private void deliverSuccess(JoinRoomResp resp) {
                getJoinRoomResult().setValue(resp);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
                // Builds a JoinRoomResp that holds only the failure code, so observers still
                // receive a non-null value when the join fails.
                JoinRoomResp joinRoomResp = new JoinRoomResp();
                joinRoomResp.setCode(i);
                ThreadUtils.run(()->deliverError(joinRoomResp));
            }

            private void deliverError(JoinRoomResp joinRoomResp) {
                getJoinRoomResult().setValue(joinRoomResp);
            }
        });
    }

    /**
     * Sends leaveLiveRoom with downline mapped to 1 or 0 (for example true gives 1) and a fixed
     * third argument of 2. The reply is not published anywhere; only the adapter's own callbacks
     * run.
     */
    public void setRoomOption(String roomId, boolean downline) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.leaveLiveRoom(roomId, downline ? 1 : 0, 2
        ), new LoadListenerAdapter<DgRemoteData>() {
            @Override
            public void onSuccess(DgRemoteData dgRemoteData, RequestTracker requestTracker) {
                super.onSuccess(dgRemoteData, requestTracker);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
            }
        });
    }

    /**
     * Passes the caller's listener straight to execute, so none of this class's LiveData is
     * touched and no switch to ThreadUtils.run happens here. If the service is null, the listener
     * is never called back at all.
     */
    public void endLive(String roomId, ResultListener<LiveEndRemoteData> listener) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.deleteRoomList(roomId), listener);
    }

    /**
     * Fetches one user's profile as seen in a room and publishes it after tagging it with context
     * that the server reply does not carry.
     */
    public void loadAudienceInfo(String uid, String auchorId, String roomId, boolean isJoinRoom, boolean isFollow) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.getLiveUserInfo(uid, auchorId, roomId), new LoadListenerAdapter<AudienceInfoResp>() {
            @Override
            public void onSuccess(AudienceInfoResp audienceInfoResp, RequestTracker requestTracker) {
                super.onSuccess(audienceInfoResp, requestTracker);
                // Stamps the requested uid, the isJoinRoom flag and the isFollow flag (through
                // setMyself) onto the data. Observers can then read the request context from the
                // value itself. The response object is read without a null check, so this step
                // relies on a non-null reply.
                if(audienceInfoResp.data != null) {
                    audienceInfoResp.data.setUid(uid);
                    audienceInfoResp.data.setJoinRoom(isJoinRoom);
                    audienceInfoResp.data.setMyself(isFollow);
                }
                ThreadUtils.run(()->deliverResult(audienceInfoResp));
            }

            private void deliverResult(AudienceInfoResp audienceInfoResp) {
                getAudienceInfoResult().setValue(audienceInfoResp);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
                // A failed lookup publishes null, so observers must handle a null value on this
                // holder.
                ThreadUtils.run(()->deliverEmpty());
            }

            private void deliverEmpty() {
                getAudienceInfoResult().setValue(null);
            }
        });
    }

    /**
     * Fetches a list through getRoomUserList for uid with a count of num, and publishes it to
     * audienceListResult. Failures publish null.
     */
    public void requestAttentionStatus(String uid, int num) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.getRoomUserList(uid, num), new LoadListenerAdapter<AudienceListResp>() {
            @Override
            public void onSuccess(AudienceListResp audienceListResp, RequestTracker requestTracker) {
                super.onSuccess(audienceListResp, requestTracker);
                ThreadUtils.run(() -> deliverResult(audienceListResp));
            }

            private void deliverResult(AudienceListResp audienceListResp) {
                getAudienceListResult().setValue(audienceListResp);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
                ThreadUtils.run(() -> deliverEmpty());
            }

            private void deliverEmpty() {
                getAudienceListResult().setValue(null);
            }
        });

    }

    /**
     *
     * @param broadcasterId 主播ID
     * @param bean 礼物数据
     */
    public void sendGift(String broadcasterId, GiftItemBean bean, String fromId, String roomId, int type) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        // bean must be non-null, because its gift_id and giftNumber are read before the request is
        // built. The literal "pk" is sent with every gift from this method.
        execute(service.giveGift(broadcasterId, bean.gift_id, bean.giftNumber, fromId, "pk", roomId, type),
                new LoadListenerAdapter<GiftResponse>() {
                    @Override
                    public void onSuccess(GiftResponse giftResponse, RequestTracker requestTracker) {
                        super.onSuccess(giftResponse, requestTracker);
                        // When the reply has data, it is tagged with the sent bean, a pk flag and
                        // the broadcaster id. The observer of getGiftLiveData can then tell which
                        // gift and which receiver the result concerns.
                        if(giftResponse.data != null) {
                            giftResponse.setGiftBean(bean);
                            giftResponse.data.setPk(true);
                            giftResponse.data.setBroadcasterId(broadcasterId);
                        }
                        ThreadUtils.run(() -> deliverSuccess(giftResponse));
                    }

                    private void deliverSuccess(GiftResponse giftResponse) {
                        getGiftLiveData().setValue(giftResponse);
                    }

                    @Override
                    public void onError(RequestTracker requestTracker, int i, String s) {
                        super.onError(requestTracker, i, s);
                        // On failure, a new GiftResponse with the error code and the same bean is
                        // published, so the UI can still match the failure to the gift it tried to
                        // send.
                        GiftResponse giftResponse = new GiftResponse();
                        giftResponse.setCode(i);
                        giftResponse.setGiftBean(bean);
                        ThreadUtils.run(() -> deliverError(giftResponse));
                    }

                    private void deliverError(GiftResponse giftResponse) {
                        getGiftLiveData().setValue(giftResponse);
                    }
                });
    }

    /**
     * Fetches helper information with getRobotInfo for the given user, broadcaster, room and
     * count, and publishes it to stateHelperResult.
     */
    public void  loadStateHelper(String uid, String broadcaster, String roomId, int num) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.getRobotInfo(uid, broadcaster, roomId, num),
                new LoadListenerAdapter<StateHelperResponse>() {
            @Override
            public void onSuccess(StateHelperResponse stateHelperResponse, RequestTracker requestTracker) {
                super.onSuccess(stateHelperResponse, requestTracker);
                // Overwrites data.type with the requested uid, replacing whatever the server
                // returned in that field. The reply itself is read without a null check.
                if(stateHelperResponse.data != null) {
                    stateHelperResponse.data.type = uid;
                }
                ThreadUtils.run(()->deliverResult(stateHelperResponse));
            }

            private void deliverResult(StateHelperResponse stateHelperResponse) {
                getStateHelperResult().setValue(stateHelperResponse);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
                // Errors publish null, so a null on this holder means the request failed.
                ThreadUtils.run(() -> deliverEmpty());
            }

            private void deliverEmpty() {
                getStateHelperResult().setValue(null);
            }
        });
    }

    /**
     * Sends the cover and online status through updateRoomPic. The outcome is not published, so
     * callers get no confirmation from this class.
     */
    public void submitRoomFeedback(String room_cover, String online_status) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.updateRoomPic(room_cover, online_status),
                new LoadListenerAdapter<DgRemoteData>() {
                    @Override
                    public void onSuccess(DgRemoteData dgRemoteData, RequestTracker requestTracker) {
                        super.onSuccess(dgRemoteData, requestTracker);
                    }

                    @Override
                    public void onError(RequestTracker requestTracker, int i, String s) {
                        super.onError(requestTracker, i, s);
                    }
                });
    }

    /**
     * Posts a comment with the role sent as 2 when auchor is true and 1 otherwise. For example, a
     * broadcaster's own comment goes out with 2.
     */
    public void sendComment(String broadcaster, String uid, String content, boolean auchor) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.addUserComment(broadcaster, uid, content, auchor ? 2 : 1),
                new LoadListenerAdapter<LiveCommentResp>() {
                    @Override
                    public void onSuccess(LiveCommentResp liveCommentResp, RequestTracker requestTracker) {
                        super.onSuccess(liveCommentResp, requestTracker);
                        // Only a reply that has data is published. Failures, and replies without
                        // data, leave liveCommentResult unchanged, so observers never hear about
                        // an unsuccessful comment.
                        if(liveCommentResp != null && liveCommentResp.data != null) {
                            ThreadUtils.run(()->deliverResult(liveCommentResp));
                        }
                    }

                    private void deliverResult(LiveCommentResp liveCommentResp) {
                        getLiveCommentResult().setValue(liveCommentResp);
                    }

                    @Override
                    public void onError(RequestTracker requestTracker, int i, String s) {
                        super.onError(requestTracker, i, s);
                    }
                });
    }

    /**
     * Sends detection(uid) and discards the reply; nothing is published whether it succeeds or
     * fails.
     */
    public void cancelFollow(String uid) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.detection(uid), new LoadListenerAdapter<DgRemoteData>() {
            @Override
            public void onSuccess(DgRemoteData dgRemoteData, RequestTracker requestTracker) {
                super.onSuccess(dgRemoteData, requestTracker);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
            }
        });
    }

    /**
     * Sends liveStartAuthenticate with the given id and a fixed 2, and discards the reply.
     */
    public void followAnchor(String auchorId) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.liveStartAuthenticate(auchorId, 2), new LoadListenerAdapter<DgRemoteData>() {
            @Override
            public void onSuccess(DgRemoteData dgRemoteData, RequestTracker requestTracker) {
                super.onSuccess(dgRemoteData, requestTracker);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
            }
        });
    }

    /**
     * Resolves a code through getRobotConfigDuringEnter and publishes the JoinRoomResp to the same
     * holder as joinRoom. The screen observing joinRoomResult therefore handles both ways of
     * entering a room.
     */
    public void loadRoomByShareCode(String code) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }

        execute(service.getRobotConfigDuringEnter(code), new LoadListenerAdapter<JoinRoomResp>() {

            @Override
            public void onSuccess(JoinRoomResp resp, RequestTracker requestTracker) {
                super.onSuccess(resp, requestTracker);
                ThreadUtils.run(() -> deliverSuccess(resp));
            }

            private void deliverSuccess(JoinRoomResp resp) {
                getJoinRoomResult().setValue(resp);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
                // Failure produces a response carrying only the code, the same shape that joinRoom
                // publishes on error.
                JoinRoomResp joinRoomResp = new JoinRoomResp();
                joinRoomResp.setCode(i);
                ThreadUtils.run(() -> deliverError(joinRoomResp));
            }

            private void deliverError(JoinRoomResp joinRoomResp) {
                getJoinRoomResult().setValue(joinRoomResp);
            }
        });
    }

    /**
     * Sends robotLeaveLiveRoom with enabled mapped to 1 or 0 and a fixed third argument of 2. It
     * mirrors setRoomOption but goes to a different endpoint, and the reply is discarded.
     */
    public void updateRoomState(String roomId, boolean enabled) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.robotLeaveLiveRoom(roomId, enabled ? 1 : 0, 2), new LoadListenerAdapter<DgRemoteData>() {
            @Override
            public void onSuccess(DgRemoteData dgRemoteData, RequestTracker requestTracker) {
                super.onSuccess(dgRemoteData, requestTracker);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
            }
        });
    }

    /**
     * Loads one room's details for the given user and publishes only the inner data object to
     * liveRoomInfo.
     */
    public void loadLiveRoomInfo(String roomId, String uid) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.getLiveRoomInfo(roomId, uid), new LoadListenerAdapter<LiveRoomResp>() {
            @Override
            public void onSuccess(LiveRoomResp liveRoomResp, RequestTracker requestTracker) {
                super.onSuccess(liveRoomResp, requestTracker);
                ThreadUtils.run(() -> deliverResult(liveRoomResp));
            }

            private void deliverResult(LiveRoomResp liveRoomResp) {
                // A null reply becomes null here rather than causing an exception, so the success
                // path and the error path can both yield null.
                getLiveRoomInfo().setValue(liveRoomResp != null ? liveRoomResp.data : null);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
                ThreadUtils.run(() -> deliverEmpty());
            }

            private void deliverEmpty() {
                getLiveRoomInfo().setValue(null);
            }
        });
    }

    /**
     * Requests the sign-in status list with a fixed second argument of 1, and publishes the
     * unwrapped data.
     */
    public void loadSignInList(String uid) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.signInStatusList(uid,1), new LoadListenerAdapter<LiveSignInListResp>() {
            @Override
            public void onSuccess(LiveSignInListResp liveSignInListResp, RequestTracker requestTracker) {
                super.onSuccess(liveSignInListResp, requestTracker);
                ThreadUtils.run(() -> deliverResult(liveSignInListResp));
            }

            private void deliverResult(LiveSignInListResp liveSignInListResp) {
                // The response envelope and its code are dropped, so observers see only the
                // LiveSignIn value or null.
                getSignInListResult().setValue(liveSignInListResp != null ? liveSignInListResp.data : null);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
                ThreadUtils.run(() -> deliverEmpty());
            }

            private void deliverEmpty() {
                getSignInListResult().setValue(null);
            }
        });
    }

    /**
     * Performs today's sign-in with a fixed second argument of 1, and publishes the whole reply.
     * Failures publish null.
     */
    public void signIn(String uid) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.todaySignIn(uid, 1), new LoadListenerAdapter<LiveSignInResp>() {
            @Override
            public void onSuccess(LiveSignInResp liveSignInResp, RequestTracker requestTracker) {
                super.onSuccess(liveSignInResp, requestTracker);
                ThreadUtils.run(() -> deliverResult(liveSignInResp));
            }

            private void deliverResult(LiveSignInResp liveSignInResp) {
                getSignInResult().setValue(liveSignInResp);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
                ThreadUtils.run(() -> deliverEmpty());
            }

            private void deliverEmpty() {
                getSignInResult().setValue(null);
            }
        });
    }

    /**
     * Fetches the animation configuration and publishes the whole reply. Failures clear the holder
     * to null.
     */
    public void loadAnimConfig() {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.getLiveAnimConf(), new LoadListenerAdapter<LiveAnimConfResp>() {
            @Override
            public void onSuccess(LiveAnimConfResp liveAnimConfResp, RequestTracker requestTracker) {
                super.onSuccess(liveAnimConfResp, requestTracker);
                ThreadUtils.run(() -> deliverResult(liveAnimConfResp));
            }

            private void deliverResult(LiveAnimConfResp liveAnimConfResp) {
                getAnimConfResult().setValue(liveAnimConfResp);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
                ThreadUtils.run(() -> deliverEmpty());
            }

            private void deliverEmpty() {
                getAnimConfResult().setValue(null);
            }
        });
    }

    /**
     * Fetches notices but publishes only when there is at least one. Failures and empty lists
     * leave noticeResult at its previous value, so observers never receive an empty notice list.
     */
    public void loadNotices() {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.getNoticeList(), new LoadListenerAdapter<NoticeResp>() {
            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
            }

            @Override
            public void onSuccess(NoticeResp noticeResp, RequestTracker requestTracker) {
                super.onSuccess(noticeResp, requestTracker);
                // Reads noticeResp.data without checking noticeResp itself, and a list of size 0
                // is skipped just like a missing list.
                if(noticeResp.data != null && noticeResp.data.size() > 0) {
                    ThreadUtils.run(() -> deliverResult(noticeResp));
                }
            }

            private void deliverResult(NoticeResp liveAnimConfResp) {
                getNoticeResult().setValue(liveAnimConfResp);
            }
        });
    }

    /**
     * Requests the getOneYuanGiftBag offer for uid and publishes the reply to giftPackResult.
     * Failures publish null.
     */
    public void loadGiftPack(String uid) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.getOneYuanGiftBag(uid), new LoadListenerAdapter<LiveGiftPackResp>() {
            @Override
            public void onSuccess(LiveGiftPackResp liveGiftPackResp, RequestTracker requestTracker) {
                super.onSuccess(liveGiftPackResp, requestTracker);
                ThreadUtils.run(() -> deliverResult(liveGiftPackResp));
            }

            private void deliverResult(LiveGiftPackResp liveGiftPackResp) {
                getGiftPackResult().setValue(liveGiftPackResp);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
                ThreadUtils.run(() -> deliverEmpty());
            }

            private void deliverEmpty() {
                getGiftPackResult().setValue(null);
            }
        });
    }

    /**
     * Fetches one page of the user's props filtered by props_type, with page and num passed
     * through unchanged. Each reply replaces the previous value rather than being appended to it.
     */
    public void loadGiftBags(int props_type, int page, int num) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.getMyProps(props_type, page, num), new LoadListenerAdapter<GiftBagResp>() {
            @Override
            public void onSuccess(GiftBagResp resp, RequestTracker requestTracker) {
                super.onSuccess(resp, requestTracker);
                ThreadUtils.run(() -> deliverResult(resp));
            }

            private void deliverResult(GiftBagResp liveGiftPackResp) {
                getGiftBagResult().setValue(liveGiftPackResp);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
                ThreadUtils.run(() -> deliverEmpty());
            }

            private void deliverEmpty() {
                getGiftBagResult().setValue(null);
            }
        });
    }

    /**
     * Uses bean.mUseNumber of the prop bean.props_id in the given room for the given anchor. bean
     * must be non-null because both fields are read before the request.
     */
    public void usePropItem(GiftPropBean bean, int type,String room_id,String anchor_id) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.useProps(bean.props_id, bean.mUseNumber, type,room_id,anchor_id),
                new LoadListenerAdapter<UsePropResp>() {
                    @Override
                    public void onSuccess(UsePropResp resp, RequestTracker requestTracker) {
                        super.onSuccess(resp, requestTracker);
                        // The used bean is attached on both success and failure, so the observer
                        // of usePropResult always knows which prop the result concerns.
                        if(resp != null) {
                            resp.mGiftPropBean = bean;
                        }
                        ThreadUtils.run(() -> deliverSuccess(resp));
                    }

                    private void deliverSuccess(UsePropResp resp) {
                        getUsePropResult().setValue(resp);
                    }

                    @Override
                    public void onError(RequestTracker requestTracker, int i, String s) {
                        super.onError(requestTracker, i, s);
                        // A failure yields a response holding the error code plus the bean instead
                        // of null.
                        UsePropResp propResp = new UsePropResp();
                        propResp.mGiftPropBean = bean;
                        propResp.setCode(i);
                        ThreadUtils.run(() -> deliverError(propResp));
                    }

                    private void deliverError(UsePropResp resp) {
                        getUsePropResult().setValue(resp);
                    }
                });
    }

    /**
     *
     * @param duration  观看时长
     */
    public void reportWatchTime(String id, long duration,int type) {
        // Logs the id, duration and type before the service check, so the report is logged even
        // when no request is sent.
        LogUtils.d("live","reportWatchTime " + id + " " + duration + " " + type);
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        // The server answers a watch-time report with level information, which is published to
        // levelInfoResult. Failures publish null.
        execute(service.reportWatchDuration(id, duration,type), new LoadListenerAdapter<LevelInfoResp>() {
            @Override
            public void onSuccess(LevelInfoResp resp, RequestTracker requestTracker) {
                super.onSuccess(resp, requestTracker);
                ThreadUtils.run(() -> deliverResult(resp));
            }

            private void deliverResult(LevelInfoResp infoResp) {
                getLevelInfoResult().setValue(infoResp);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
                ThreadUtils.run(() -> deliverEmpty());
            }

            private void deliverEmpty() {
                getLevelInfoResult().setValue(null);
            }
        });
    }

    /**
     * Sends share(id) and ignores the reply in both callbacks.
     */
    public void notifyRoom(String id) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.share(id), new LoadListenerAdapter<DgRemoteData>() {
            @Override
            public void onSuccess(DgRemoteData dgRemoteData, RequestTracker requestTracker) {
                super.onSuccess(dgRemoteData, requestTracker);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
            }
        });
    }

    /**
     * Requests getFreeGiftBag for id and publishes the reply to dgRemoteData. Failures publish
     * null.
     */
    public void loadDgRemoteData(String id) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.getFreeGiftBag(id), new LoadListenerAdapter<DgRemoteData>() {
            @Override
            public void onSuccess(DgRemoteData data, RequestTracker requestTracker) {
                super.onSuccess(data, requestTracker);
                ThreadUtils.run(() -> deliverResult(data));
            }

            private void deliverResult(DgRemoteData data) {
                getDgRemoteData().setValue(data);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
                ThreadUtils.run(() -> deliverEmpty());
            }

            private void deliverEmpty() {
                getDgRemoteData().setValue(null);
            }
        });
    }

    /**
     * Fetches the activity list and publishes only its inner BannerInfo data to bannerInfo.
     */
    public void loadBannerInfo() {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return;
        }
        execute(service.getActivityList(), new LoadListenerAdapter<BannerInfoResp>() {
            @Override
            public void onSuccess(BannerInfoResp bannerInfoResp, RequestTracker requestTracker) {
                super.onSuccess(bannerInfoResp, requestTracker);
                // A reply without data is dropped, so null reaches bannerInfo only through the
                // error path below. The reply object itself is read without a null check.
                if(bannerInfoResp.data != null) {
                    ThreadUtils.run(()->deliverResult(bannerInfoResp));
                }
            }

            private void deliverResult(BannerInfoResp bannerInfoResp) {
                // Only the data is stored; the response envelope and its code are not kept.
                getBannerInfo().setValue(bannerInfoResp.data);
            }

            @Override
            public void onError(RequestTracker requestTracker, int i, String s) {
                super.onError(requestTracker, i, s);
                ThreadUtils.run(() -> deliverEmpty());
            }

            private void deliverEmpty() {
                getBannerInfo().setValue(null);
            }
        });
    }
}
