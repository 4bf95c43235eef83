/*
 * Holds the process-wide state for live rooms and one-to-one calls. A single shared instance owns
 * the Agora RTC engine, the real-time messaging manager, a lazily built request client, a cache of
 * room info and the LiveData fields that screens observe. init must run on the main thread before
 * any of these are used, and release destroys the engine and the chat manager. A call runs
 * callUser, then a messaging login when needed, then requestCallStatus, then a confirm or recharge
 * dialog, then startVoiceCall. Network callbacks switch to the UI thread through ThreadUtils
 * before they write LiveData with setValue.
 */
package com.dralerel.live.room;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.callback.UserInfo;
import com.dralerel.live.LiveConfig;
import com.dralerel.live.R;
import com.dralerel.live.contract.LiveRouter;
import com.dralerel.live.rtc.LiveEventListener;
import com.dralerel.live.rtc.LiveSession;
import com.dralerel.live.rtc.RtcEventDispatcher;
import com.dralerel.live.data.bean.LevelInfo;
import com.dralerel.live.data.bean.LiveRoomInfo;
import com.dralerel.live.data.request.LiveRoomRequest;
import com.dralerel.live.data.response.CallStatusResp;
import com.dralerel.live.data.response.LiveGiftPackResp;
import com.dralerel.live.data.response.LiveRoomResp;
import com.dralerel.live.data.response.LiveTokenResp;
import com.dralerel.live.data.response.LiveUserRoleResp;
import com.dralerel.live.message.RtmManager;
import com.dralerel.live.navigation.ActivityLauncher;
import com.dralerel.live.ui.dialog.DraleRelDialog;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

public class LiveController {
    /**
     * Supplied by the host through setUiCallback. getUserAccount, onLogin, onLogout and the open
     * methods dereference it without a null check, so it must be set before they run.
     */
    private LiveRouter uiCallback;
    private RtmManager chatManager;

    /**
     * Built lazily by whichever method first needs it. init never creates it, so each caller
     * checks for null first.
     */
    private LiveRoomRequest apiClient;
    private UserInfo userAccount;
    /**
     * Keyed by the room owner's uid and filled by loadRoomInfo and cacheRoomInfo. It stays null
     * until the first put, which openCachedRoom checks before reading.
     */
    private HashMap<String, LiveRoomInfo> roomInfoCache;
    /**
     * Uid from the most recent cacheRoomInfo call. enterLiveRoom opens that room when it is given
     * no room id.
     */
    private String pendingRoomUid;
    /**
     * Set from the user-role response in onLogin. It is 0 until then, so callUser takes the
     * log-in-first path.
     */
    private int callRole;
    /**
     * Passed to openPage when the gift pack opens. It is null until setGiftPackPage is called.
     */
    private String giftPackPage;


    /**
     * Holds the video profile index, the stats flag and the mute state. The profile index selects
     * an entry of LiveConfig.videoDimensions.
     */
    private LiveSession videoProfileConfig = new LiveSession();
    /**
     * Given to RtcEngine.create as the engine's event handler. It forwards engine events to the
     * listeners registered with addRtcEventListener.
     */
    private RtcEventDispatcher eventDispatcher = new RtcEventDispatcher();
    private com.dralerel.live.stats.StatsManager statsManager = new com.dralerel.live.stats.StatsManager();
    /**
     * Stays null if RtcEngine.create throws. getRtcEngine then returns null, and setBeautyEnabled,
     * setMicMuted and applyVideoEncoderConfig would throw.
     */
    private RtcEngine rtcEngine;
    private final String logDirName = "log";
    private final String logFileName = "agora-rtc.log";
    private boolean beautyEnabled;
    /**
     * The same object is returned by getBeautyOptions and pushed to the engine on each
     * setBeautyEnabled call, so edits to it take effect the next time that setter runs.
     */
    private BeautyOptions beautyOptions = new BeautyOptions(1, 0.5f, 0.5f, 0.2f);

    public static LiveController getInstance() {
        return instance;
    }

    /**
     * Created eagerly, and the constructor is private, so every caller shares one engine, one
     * cache and one set of LiveData.
     */
    private static LiveController instance = new LiveController();

    /**
     * None of these LiveData fields holds a value until it is set. init seeds several of them, and
     * the rest stay null for new observers until first written.
     */
    private MutableLiveData<Boolean> loginState = new MutableLiveData<>();
    private MutableLiveData<Boolean> logoutSignal = new MutableLiveData<>();
    private MutableLiveData<String> messageState = new MutableLiveData<>();
    private MutableLiveData<Long> balance = new MutableLiveData<>();
    private MutableLiveData<Long> pendingCoins = new MutableLiveData<>();
    private MutableLiveData<Boolean> callEnabled = new MutableLiveData<>();
    private MutableLiveData<Boolean> payRequired = new MutableLiveData<>();
    private MutableLiveData<Boolean> endCallSignal = new MutableLiveData<>();
    private MutableLiveData<Boolean> callStartSignal = new MutableLiveData<>();
    private MutableLiveData<Boolean> callConnectedSignal = new MutableLiveData<>();
    private MutableLiveData<Boolean> chatOpenSignal = new MutableLiveData<>();
    private MutableLiveData<Boolean> videoReadyState = new MutableLiveData<>();
    private MutableLiveData<Boolean> roomPositionState = new MutableLiveData<>();
    private boolean inLiveRoom;
    private MutableLiveData<Integer> selectedTab = new MutableLiveData<>();
    private MutableLiveData<Integer> coinCount = new MutableLiveData<>();
    /**
     * Id from the most recent call-status response, written together with coinCount in
     * requestCallStatus.
     */
    private MutableLiveData<String> callId = new MutableLiveData<>();

    private LiveController() {
    }

    /**
     * The engine is created first, then preferences are loaded, which also configures
     * statsManager, then the chat manager. The setValue calls require the main thread, and the
     * coin count of 30 shows until a call-status response replaces it.
     */
    public void init(Context ctx) {
        createRtcEngine(ctx);
        loadPreferences();
        initChatManager(ctx);
        balance.setValue(0L);
        callEnabled.setValue(false);
        payRequired.setValue(false);
        endCallSignal.setValue(false);
        chatOpenSignal.setValue(false);

        coinCount.setValue(30);
        callId.setValue("");


    }

    /**
     * RtcEngine.destroy is static, and the rtcEngine field keeps its reference afterwards, so init
     * must run again before the engine is used.
     */
    public void release() {
        RtcEngine.destroy();

        if (chatManager != null) {
            chatManager.release();
        }
    }

    public void setUiCallback(LiveRouter router) {
        uiCallback = router;
    }

    public LiveRouter getUiCallback() {
        return uiCallback;
    }

    private void createRtcEngine(Context ctx) {
        try {
            // Any exception here is caught below, which leaves rtcEngine null or only partly set
            // up.
            rtcEngine = RtcEngine.create(ctx, "YOUR_AGORA_APP_ID", eventDispatcher);
            rtcEngine.enableVideo();
            rtcEngine.setLogFile(getLogFilePath(ctx));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPreferences() {
        // Both values come from the "live_conf" preferences, with defaults of profile 3 and stats
        // off. A stored index outside LiveConfig.videoDimensions makes applyVideoEncoderConfig
        // throw ArrayIndexOutOfBoundsException.
        int profileIdx = SpUtils.getInstance("live_conf").getInt("pref_profile_index", 3);
        videoProfileConfig.setProfileIndex(profileIdx);
        boolean enableStats = SpUtils.getInstance("live_conf").getBoolean("pref_enable_stats", false);
        videoProfileConfig.setStatsEnabled(enableStats);
        statsManager.setEnabled(enableStats);
    }

    public void applyVideoEncoderConfig() {
        // Rebuilds the encoder settings from the current profile index at 15 fps, standard bitrate
        // and fixed portrait. Call it again after the index changes.
        getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                com.dralerel.live.LiveConfig.videoDimensions[getVideoProfileConfig().getProfileIndex()],
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    // Newer Android versions use the app's documents folder, older ones a folder under external storage.
    private String getLogFilePath(Context ctx) {
        File dir = null;
        // Above Android P, the folder is an app-specific external directory, which needs no
        // storage permission.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            dir = new File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), logDirName);
        } else {
            String d = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + ctx.getPackageName() + File.separator + logDirName;
            dir = new File(d);
            if (!dir.exists()) {
                // A failed mkdirs leaves dir null, so the existence check below is skipped.
                if (!dir.mkdirs()) dir = null;
            }
        }
        if (dir != null) {
            if (!dir.exists()) {
                // An empty string is returned when the folder cannot be created.
                if (!dir.mkdir()) return "";
            }
        }
        return new File(dir, logFileName).getAbsolutePath();
    }

    private void initChatManager(Context ctx) {
        chatManager = new RtmManager(ctx);
        chatManager.init();
        // The application context is used because the listener lives as long as the chat manager,
        // which outlives any single screen.
        chatManager.addInvitationListener(new CallScreenLauncher(ctx.getApplicationContext()));
    }

    /**
     * Opens the call screen when a call invitation arrives: the caller's ringing screen once the peer
     * has the invitation, the callee's when one is received. The screen then hears the answer itself.
     */
    private class CallScreenLauncher implements com.dralerel.live.message.InvitationListener {
        private final Context ctx;

        CallScreenLauncher(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public void onLocalInvitationSent(io.agora.rtm.LocalInvitation invitation) {
            // The channel id, callee and content all come from the invitation. startVoiceCall sets
            // the content to "voice".
            ActivityLauncher.startOutgoingCall(chatManager.userId, invitation.getChannelId(), invitation.getCalleeId(),
                    invitation.getContent(), ctx);
        }

        @Override
        public void onRemoteInvitationReceived(io.agora.rtm.RemoteInvitation invitation) {
            // The same launch data as the outgoing case, but the peer is the caller.
            ActivityLauncher.startIncomingCall(chatManager.userId, invitation.getChannelId(), invitation.getCallerId(),
                    invitation.getContent(), ctx);
        }

        @Override
        public void onLocalInvitationFailed(io.agora.rtm.LocalInvitation invitation, String errorCode) {
        }

        @Override
        public void onLocalInvitationAccepted(io.agora.rtm.LocalInvitation invitation) {
        }

        @Override
        public void onLocalInvitationRefused(io.agora.rtm.LocalInvitation invitation, String errorCode) {
        }

        @Override
        public void onRemoteInvitationCanceled(io.agora.rtm.RemoteInvitation invitation) {
        }
    }

    public void addRtcEventListener(LiveEventListener listener) {
        // Listeners receive events from the engine created in init through eventDispatcher.
        eventDispatcher.addListener(listener);
    }

    public void removeRtcEventListener(LiveEventListener listener) {
        eventDispatcher.removeListener(listener);
    }

    public RtmManager getChatManager() {
        return chatManager;
    }

    public LiveSession getVideoProfileConfig() {
        return videoProfileConfig;
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public com.dralerel.live.stats.StatsManager getStatsManager() {
        return statsManager;
    }

    public BeautyOptions getBeautyOptions() {
        return beautyOptions;
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    /**
     * Stores the flag and applies it with beautyOptions right away. The engine must already exist.
     */
    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
        rtcEngine.setBeautyEffectOptions(enabled, beautyOptions);
    }

    /**
     * Fetched from the router on first use and then cached until onLogin or onLogout replaces it.
     * It can still be null if the router returns null, and callUser and startVoiceCall call getUid
     * on it directly.
     */
    public UserInfo getUserAccount() {
        if (userAccount == null) {
            userAccount = uiCallback.getUserInfo();

        }
        return userAccount;
    }

    public MutableLiveData<Boolean> getLoginState() {
        return loginState;
    }

    public MutableLiveData<Boolean> getLogoutSignal() {
        return logoutSignal;
    }

    public MutableLiveData<String> getMessageState() {
        return messageState;
    }

    public MutableLiveData<Long> getBalance() {
        return balance;
    }

    public MutableLiveData<Boolean> getCallEnabled() {
        return callEnabled;
    }

    public MutableLiveData<Boolean> getPayRequired() {
        return payRequired;
    }

    public MutableLiveData<Integer> getCoinCount() {
        return coinCount;
    }

    public MutableLiveData<String> getCallId() {
        return callId;
    }

    public MutableLiveData<Long> getPendingCoins() {
        return pendingCoins;
    }

    public MutableLiveData<Boolean> getEndCallSignal() {
        return endCallSignal;
    }

    public MutableLiveData<Boolean> getCallStartSignal() {
        return callStartSignal;
    }

    public MutableLiveData<Boolean> getCallConnectedSignal() {
        return callConnectedSignal;
    }

    public MutableLiveData<Boolean> getChatOpenSignal() {
        return chatOpenSignal;
    }

    public MutableLiveData<Boolean> getVideoReadyState() {
        return videoReadyState;
    }

    public MutableLiveData<Boolean> getRoomPositionState() {
        return roomPositionState;
    }

    public MutableLiveData<Integer> getSelectedTab() {
        return selectedTab;
    }

    /**
     * The user account is refreshed first. If a screen observes loginState, the method only
     * signals that screen. Otherwise it fetches the user's call role. For example, with no
     * observer and a role of 1, it requests a token for room "call_12345" and logs in to messaging
     * with no callback.
     */
    public void onLogin() {
        userAccount = uiCallback.getUserInfo();
        if (loginState.hasObservers()) {
            LogUtils.d("live", "LiveController onLogin set");
            loginState.setValue(true);
        } else {
            if (apiClient == null) {
                apiClient = new LiveRoomRequest();
            }
            // This return exits only the no-observer path, after apiClient has been built.
            if (userAccount == null) return;
            apiClient.getUserRole(userAccount.getUid(), new LoadListenerAdapter<LiveUserRoleResp>() {
                @Override
                public void onSuccess(LiveUserRoleResp result, RequestTracker tracker) {
                    if (result != null && result.data != null) {
                        // Any role in the response is stored, not only role 1, so callUser can
                        // branch on it later.
                        callRole = result.data.call_role;
                        // Users with call role 1 log in to the messaging service right away.
                        if (result.data.call_role == 1) {
                            String roomId = "call_12345";
                            apiClient.requestLiveToken(2, roomId, getUserAccount().getUid(), 1, new LoadListenerAdapter<LiveTokenResp>() {
                                @Override
                                public void onSuccess(LiveTokenResp result, RequestTracker tracker) {
                                    if (result != null && result.data != null && chatManager != null) {
                                        // The messaging login runs on the UI thread.
                                        ThreadUtils.runOnUiThread(() -> {
                                            loginRtm(result);
                                        });
                                    }
                                }

                                private void loginRtm(LiveTokenResp result) {
                                    chatManager.login(result.data.getToken(), getUserAccount().getUid(), null);
                                }

                                @Override
                                public void onError(RequestTracker tracker, int errorCode, String msg) {
                                    super.onError(tracker, errorCode, msg);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(RequestTracker tracker, int errorCode, String msg) {
                }
            });
        }
    }

    public void onLogout() {
        LogUtils.d("live", "LiveController onLogout");
        // The account is refreshed from the router and may now be null. Balance and pending coins
        // are reset to 0, so any later call priced above 0 goes to the recharge dialog.
        userAccount = uiCallback.getUserInfo();
        balance.setValue(0L);
        pendingCoins.setValue(0L);

        if (logoutSignal.hasObservers()) {
            logoutSignal.setValue(true);
        }
    }

    public void showMessage(String msg) {
        messageState.setValue(msg);
    }


    public void notifyCallEnded(Context ctx) {
        // The value is written only while a screen observes it. Otherwise a stale true would be
        // stored and delivered to a screen that subscribes later.
        if (endCallSignal.hasObservers()) {
            endCallSignal.setValue(true);
        }
    }

    public void openRechargeEntry(Context ctx) {
        getUiCallback().openScheme(ctx, LiveConfig.liveUrl);
    }

    public void setBalance(long val) {
        // requestCallStatus compares this balance with the price of a call.
        LogUtils.log("live", "LiveController onBalanceUpdate " + val);
        balance.setValue(val);
    }


    public void notifyCallStarted() {
        // The write is unconditional, unlike the guarded signals, so a screen that subscribes
        // later still receives true.
        callStartSignal.setValue(true);
    }

    public void notifyCallHangup() {
        callConnectedSignal.setValue(true);
    }

    public void loadRoomInfo(String uid) {
        if (apiClient == null) {
            apiClient = new LiveRoomRequest();
        }
        // The response is handled only when uiCallback is set. Otherwise it is dropped and no flag
        // is reported.
        apiClient.getLiveRoom(uid, new LoadListenerAdapter<LiveRoomResp>() {
            @Override
            public void onSuccess(LiveRoomResp result, RequestTracker tracker) {
                if (uiCallback != null) {
                    ThreadUtils.runOnUiThread(() -> {
                        cacheRoom(result, uid);
                    });
                }
            }

            private void cacheRoom(LiveRoomResp result, String uid) {
                // The router is told false for this uid when the response has no data or an empty
                // uid. Otherwise it is told true and the room is cached. For example, a response
                // for uid "7" with data uid "7" caches that data under "7".
                if (result == null || result.data == null || TextUtils.isEmpty(result.data.getUid())) {
                    uiCallback.setFlag(uid,false);
                    return;
                }
                uiCallback.setFlag(uid,true);

                if (roomInfoCache == null) {
                    roomInfoCache = new HashMap<>();
                }
                roomInfoCache.put(uid, result.data);
            }

            @Override
            public void onError(RequestTracker tracker, int errorCode, String msg) {
            }
        });
    }

    public void markFirstPayment(boolean openChat, boolean allowVideo) {
        // new Handler() binds to the calling thread's looper, so this method must run on a looper
        // thread. The 200 ms delay pushes the signals after the current work.
        new Handler().postDelayed(() -> refreshCallFlags(allowVideo), 200);
        // Calendar.MONTH is zero-based, so the flag key for March is "first_pay_2", and the same
        // key comes back each year.
        String key = "first_pay_" + Calendar.getInstance().get(Calendar.MONTH);
        SpUtils.getInstance("live_conf").putBoolean("pay_limit", true);
        SpUtils.getInstance("live_conf").putBoolean(key, true);
    }

    private void refreshCallFlags(boolean allowVideo) {
        // Only observed signals are set, so a later subscriber does not receive a leftover true.
        if (chatOpenSignal != null && chatOpenSignal.hasObservers()) {
            chatOpenSignal.setValue(true);
        }
        if (allowVideo && videoReadyState != null && videoReadyState.hasObservers()) {
            videoReadyState.setValue(true);
        }
    }

    /**
     * An explicit room id takes priority over the cached pending room. With both empty, nothing
     * opens, but selectedTab is still set to source.
     */
    public void enterLiveRoom(Context ctx, int source, String args, String flag) {
        if (ctx == null) return;
        if (!TextUtils.isEmpty(args)) {
            ActivityLauncher.startLiveByRoomId(ctx, args, flag);
        } else if (!TextUtils.isEmpty(pendingRoomUid)) {
            openCachedRoom(ctx, pendingRoomUid, flag);
        }
        selectedTab.setValue(source);
    }

    public void showLiveSettings(Context ctx) {
        ActivityLauncher.startLiveList(ctx);
    }

    public void showGiftPack() {
        // When a screen is actively observing, meaning started or resumed, that screen is
        // signalled and no request is made.
        if (roomPositionState != null && roomPositionState.hasActiveObservers()) {
            roomPositionState.setValue(true);
            return;
        }

        if (apiClient == null) {
            apiClient = new LiveRoomRequest();
        }
        apiClient.getGiftPack(new LoadListenerAdapter<LiveGiftPackResp>() {
            @Override
            public void onSuccess(LiveGiftPackResp result, RequestTracker tracker) {
                ThreadUtils.runOnUiThread(() -> {
                    openGiftPack(result);
                });
            }

            private void openGiftPack(LiveGiftPackResp result) {
                // The page opens only when the response carries at least one gift bag entry, and
                // the stat is reported only in that case.
                if (result != null && result.data != null && result.data.gift_bag_info != null && result.data.gift_bag_info.size() > 0) {
                    LiveController.getInstance().getUiCallback().openPage(AppContext.get(), result.data, giftPackPage);
                    StatDispatcher.report("live_package", new StatEntity("click", "h5"));
                }
            }

            @Override
            public void onError(RequestTracker tracker, int errorCode, String msg) {
            }
        });
    }

    public void openCachedRoom(Context ctx, String uid, String flag) {
        if (ctx == null) return;
        // The method returns silently when the cache, the uid or the cached entry is missing.
        if (roomInfoCache == null || TextUtils.isEmpty(uid)) return;

        LiveRoomInfo info = roomInfoCache.get(uid);
        if (info == null) return;

        // Every launch field comes from the cached LiveRoomInfo, so a room must be cached through
        // loadRoomInfo or cacheRoomInfo first.
        ActivityLauncher.startLiveAsViewer(ctx, info.getRoom_id(), info.getUid(), info.getName(), info.getSlogan(), info.getPic(), info.getStream_info(), flag);
    }

    public void openGiftEntry(Context ctx) {
        getUiCallback().openScheme(ctx, LiveConfig.rankingUrl);
    }

    public void callUser(Context ctx, String peerUid) {
        if (chatManager == null) return;
        // Calling yourself is ignored. The comparison needs a non-null account.
        if (getUserAccount().getUid().equals(peerUid)) {
            return;
        }
        if (apiClient == null) {
            apiClient = new LiveRoomRequest();
        }

        // Call role 1 was logged in to the messaging service on login; others log in first.
        if (callRole == 1) {
            requestCallStatus(ctx, peerUid);
        } else {
            LogUtils.d("dlmu", "callOut requestLiveToken");
            String roomId = "call_12345";
            // Same token request as in onLogin. The price check starts only after the messaging
            // login succeeds.
            apiClient.requestLiveToken(2, roomId, getUserAccount().getUid(), 1, new LoadListenerAdapter<LiveTokenResp>() {
                @Override
                public void onSuccess(LiveTokenResp result, RequestTracker tracker) {
                    if (result != null && result.data != null && chatManager != null) {
                        ThreadUtils.runOnUiThread(() -> {
                            loginAndCall(result, ctx, peerUid);
                        });
                    }
                }

                private void loginAndCall(LiveTokenResp result, Context ctx, String peerUid) {
                    LogUtils.d("dlmu", "callOut ChatManager.login");
                    chatManager.login(result.data.getToken(), getUserAccount().getUid(), new RtmManager.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            if (apiClient != null) {
                                requestCallStatus(ctx, peerUid);
                            }
                        }

                        @Override
                        public void onLoginFailure() {
                        }
                    });
                }

                @Override
                public void onError(RequestTracker tracker, int errorCode, String msg) {
                    super.onError(tracker, errorCode, msg);
                }
            });
        }

    }

    private void requestCallStatus(Context ctx, String peerUid) {
        LogUtils.d("dlmu", "callOut requestCallStatus");
        // Fetches the price and id for calling this peer. For example, with a balance of 50 and a
        // price of 30, the confirm dialog shows. With a balance of 20, the recharge dialog shows.
        // balance must hold a value, which init seeds as 0.
        apiClient.getCallStatus(0, peerUid, new LoadListenerAdapter<CallStatusResp>() {
            @Override
            public void onSuccess(CallStatusResp result, RequestTracker tracker) {
                super.onSuccess(result, tracker);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The request may finish after the screen is gone, and showing a dialog on
                        // a destroyed context would fail.
                        if (AndroidUtilsCompat.isContextDestroyed(ctx)) {
                            return;
                        }
                        if (result != null && result.data != null) {

                            int coin = result.data.coin;
                            String id = result.data.id;
                            coinCount.setValue(coin);
                            callId.setValue(id);
                            // Enough coins: confirm the call; otherwise offer a recharge.
                            if (balance.getValue() >= coin) {
                                // The price is inserted into the localized dialog text.
                                String message = String.format(AppContext.get().getString(R.string.dialog_call_content), coin);
                                new DraleRelDialog.Builder()
                                        .setTitle(AppContext.get().getString(R.string.dialog_call_title))
                                        .setMessage(message)
                                        .setConfirmText(AppContext.get().getString(R.string.dialog_call_confirm), v -> {
                                            confirmCall(ctx, peerUid, v);
                                        }).setStyle(DraleRelDialog.DialogStyle.MESSAGE).create(ctx).show();

                            } else {
                                String message = String.format(AppContext.get().getString(R.string.dialog_call_no_balance), coin);
                                new DraleRelDialog.Builder()
                                        .setTitle(AppContext.get().getString(R.string.no_enough_coin))
                                        .setMessage(message)
                                        .setConfirmText(AppContext.get().getString(R.string.dialog_call_recharge), v -> {
                                            rechargeCall(ctx, v);
                                        }).setStyle(DraleRelDialog.DialogStyle.MESSAGE).create(ctx).show();
                            }
                        }
                    }

                    private void confirmCall(Context ctx, String peerUid, View v) {
                        // The dialog button can be tapped after the activity starts finishing, so
                        // the check is repeated here.
                        if (AndroidUtilsCompat.isContextDestroyed(ctx)) {
                            return;
                        }
                        StatDispatcher.report("live_chat1v1", new StatEntity("", "click"));

                        startVoiceCall(peerUid);
                    }

                    private void rechargeCall(Context ctx, View v) {
                        if (AndroidUtilsCompat.isContextDestroyed(ctx)) {
                            return;
                        }
                        // ctx is cast to Activity, so callUser needs an Activity context for the
                        // recharge path.
                        LiveController.getInstance().getUiCallback().showDialog((Activity) ctx, 125, AppContext.get().getString(R.string.pay_content), "call");
                    }
                });
            }

            @Override
            public void onError(RequestTracker tracker, int errorCode, String errorMsg) {
                super.onError(tracker, errorCode, errorMsg);
                // Only non-empty server messages are shown, and only while the context is alive.
                if (!TextUtils.isEmpty(errorMsg)) {
                    if (AndroidUtilsCompat.isContextDestroyed(ctx)) {
                        return;
                    }
                    ToastUtils.show(ctx, errorMsg);
                }

            }
        });
    }

    /**
     * The channel id is the caller's uid followed by the peer's uid, so "a1" calling "b2" uses
     * "a1b2". CallScreenLauncher.onLocalInvitationSent is the hook that opens the outgoing screen
     * for a sent invitation.
     */
    private void startVoiceCall(String peerUid) {
        String uid = LiveController.getInstance().getUserAccount().getUid();
        chatManager.sendCallInvitation(peerUid, uid + peerUid, "voice");

        reportCall(peerUid);
    }

    private void reportCall(String peerUid) {
        if (apiClient == null) {
            apiClient = new LiveRoomRequest();
        }
        // No listener is passed, so the result is not handled. The caller uid is read from the
        // router, not from the cached account.
        apiClient.getRemoteData(peerUid, getUiCallback().getUserInfo().getUid(), null);
    }


    public void cacheRoomInfo(LiveRoomInfo info) {
        if (info == null || TextUtils.isEmpty(info.getUid())) return;

        // Sets the pending uid and stores a new LiveRoomInfo built from info under that uid, so
        // enterLiveRoom with empty args opens this room.
        pendingRoomUid = info.getUid();
        if (roomInfoCache == null) {
            roomInfoCache = new HashMap<>();
        }
        roomInfoCache.put(pendingRoomUid, new LiveRoomInfo(info));
    }

    public LevelInfo getLevelInfo(int level) {

        // Tiers are checked in order: below 3, below 5, below 20, below 30, then the rest. For
        // example, level 10 gets the bg5 background and the ic_level5 icon. Level 4 gets bg3, and
        // its icon keeps LevelInfo's default. Negative levels fall into the first tier.
        LevelInfo info = new LevelInfo();
        info.level = level;
        if (level < 3) {
            info.mBgResId = R.drawable.live_level_bg;
            info.mColor = Color.parseColor("#CC58DDC2");
            info.mIcon = R.drawable.ic_level20;

        } else if (level < 5) {
            info.mBgResId = R.drawable.live_level_bg3;
            info.mColor = Color.parseColor("#CC42D8DF");

        } else if (level < 20) {
            info.mBgResId = R.drawable.live_level_bg5;
            info.mColor = Color.parseColor("#CC7C97F5");
            info.mIcon = R.drawable.ic_level5;
        } else if (level < 30) {
            info.mBgResId = R.drawable.live_level_bg20;
            info.mColor = Color.parseColor("#CCA88AEE");
            info.mIcon = R.drawable.ic_level20;
        } else {
            info.mBgResId = R.drawable.live_level_bg30;
            info.mColor = Color.parseColor("#CCE28BF9");
            info.mIcon = R.drawable.ic_level30;
        }
        return info;
    }

    public String getGiftPackPage() {
        return giftPackPage;
    }

    public void setGiftPackPage(String giftPackPage) {
        this.giftPackPage = giftPackPage;
    }

    public boolean isInCall() {
        // The result is whatever the router's isLoggedIn reports.
        boolean isLoggedIn = getUiCallback().isLoggedIn();
        return isLoggedIn;
    }

    /** Set while a live room screen is shown; LiveRoomFragment clears it when its view goes. */
    public void setInLiveRoom(boolean inLiveRoom) {
        this.inLiveRoom = inLiveRoom;
    }

    public void setMicMuted(boolean isMicMuted) {
        // The mute state is recorded in the session, so screens can read it, and then the local
        // audio stream is muted. The engine must exist.
        getVideoProfileConfig().setAudioMuted(isMicMuted);
        getRtcEngine().muteLocalAudioStream(isMicMuted);
    }
}
