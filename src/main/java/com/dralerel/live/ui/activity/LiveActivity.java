/*
 * Runs one live-streaming room screen for either the broadcaster or a viewer, choosing at start
 * between a deep-link join, a join from launch extras, or rebuilding from saved state or extras.
 * Network results arrive as LiveData from roomViewModel and are handled in the observers set up in
 * observeViewModels. Those handlers swap the create, room, offline and end fragments in
 * fragment_container and move RTC setup and the token-based channel join forward. Shared room
 * state lives in the liveViewModel fields (isBroadcaster, roomId, anchorId, micEnabled, pkMode),
 * which the RTC callbacks read; several callbacks switch to the UI thread with runOnUiThread
 * before touching views. onDestroy resets the LiveController signals and leaves the room.
 */
package com.dralerel.live.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.peldavo.gids.baselibs.keyboard.KeyboardListener;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ImageUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.dralerel.live.LiveConfig;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.LiveRoomInfo;
import com.dralerel.live.data.bean.LiveStreamBean;
import com.dralerel.live.data.response.BroadcasterInfoResp;
import com.dralerel.live.data.response.CreateRoomResp;
import com.dralerel.live.data.response.JoinRoomResp;
import com.dralerel.live.data.response.LiveAnimConfResp;
import com.dralerel.live.data.response.LiveBalanceResp;
import com.dralerel.live.data.response.LiveEndRemoteData;
import com.dralerel.live.data.response.LiveSignInListResp;
import com.dralerel.live.data.response.LiveTokenResp;
import com.dralerel.live.databinding.ActivityLiveBinding;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.stats.BroadcasterStats;
import com.dralerel.live.stats.RemoteUserStats;
import com.dralerel.live.stats.VolumeStats;
import com.dralerel.live.ui.GuideDismissListener;
import com.dralerel.live.ui.dialog.DraleRelDialog;
import com.dralerel.live.ui.fragment.BaseFragment;
import com.dralerel.live.ui.fragment.LiveCreateFragment;
import com.dralerel.live.ui.fragment.LiveEndFragment;
import com.dralerel.live.ui.fragment.LiveOfflineFragment;
import com.dralerel.live.ui.fragment.LiveRoomAudienceFragment;
import com.dralerel.live.ui.fragment.LiveRoomBroadcasterFragment;
import com.dralerel.live.ui.fragment.LiveRoomFragment;
import com.dralerel.live.viewmodel.LiveRoomViewModel;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * GuideDismissListener's onDismiss ends the live the same way as the broadcaster branch of the
 * leave dialog, by calling onLiveEnded.
 */
public class LiveActivity extends RtcBaseActivity implements KeyboardListener,
        GuideDismissListener {
    /**
     * Stays null if inflating the layout throws; onCreate then finishes before any observer is
     * registered, and startAudience checks for null before removing the surface.
     */
    private ActivityLiveBinding binding;

    /**
     * liveViewModel holds the observable UI state that the fragments bind to. roomViewModel issues
     * the server requests and exposes their results as LiveData. Both are scoped to this activity,
     * so they outlive configuration changes.
     */
    private LiveRoomViewModel2 liveViewModel;
    private LiveRoomViewModel roomViewModel;

    /**
     * True only when parseJoinIntent started a join from a deep link. It is passed to the offline
     * fragment as "from_uri".
     */
    private boolean fromUri;
    /**
     * Set by whichever entry route reads it, and later overwritten by restoreState when extras
     * exist. It is sent with the rtc_token error events and passed to the audience fragment as
     * "from".
     */
    private String launchFrom;
    /**
     * Picked from LiveConfig.videoDimensions by configureVideoEncoder. onLocalVideoStats reads it
     * to report the sent width and height.
     */
    private VideoEncoderConfiguration.VideoDimensions videoDimensions;
    /**
     * showLiveOfflineFragment sets this to true and showLiveStartFragment sets it back to false,
     * so it records which of the two screens was shown last.
     */
    private boolean isLiveOffline;
    /**
     * Only a successful create-room response sets this. After that, onCoverUploaded also sends
     * each new cover to the server.
     */
    private boolean isRoomCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag lasts as long as this window is shown, so the device does not
        // sleep during a stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        liveViewModel = ViewModelProviders.of(this).get(LiveRoomViewModel2.class);
        roomViewModel = ViewModelProviders.of(this).get(LiveRoomViewModel.class);

        // If inflation fails, a live_error stat is sent and the activity finishes. The return
        // stops the code below from using a null binding.
        try {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_live);
        } catch (Exception e) {
            StatDispatcher.dispatch("live_error", new StatEntity("setContentView"));
            finish();
            return;
        }

        binding.setVm(liveViewModel);
        binding.setClick(new ClickHandler());
        registerListener(this);

        // Entry routes are tried in order. A deep link wins first, then extras with need_request
        // and room_id. Only when neither starts a join do restoreState and full RTC setup run
        // here. Both join routes put off RTC setup until the room info arrives and passes through
        // onRoomInfo into applyRoomInfo with reJoinChannel false.
        fromUri = parseJoinIntent();
        if (!fromUri && !handleRoomExtras()) {
            restoreState(savedInstanceState);
            configureVideoEncoder();
            startRtcSession();
        }

        // Both join routes post their request to a Handler, so each request runs after onCreate
        // returns and these observers already exist.
        observeViewModels();
    }

    // ── View click handler ──────────────────────────────────────

    public class ClickHandler {
    }

    // ── Lifecycle ───────────────────────────────────────────────

    private void exitLive() {
        // Sends a live_close stat for the current roomId and asks the server to end the live. The
        // RTC role then switches to audience and the local preview stops at once, without waiting
        // for the server reply.
        long nowTime = new Date().getTime();
        StatDispatcher.dispatch("live_close", new StatEntity("", "", "1", String.valueOf(nowTime), liveViewModel.roomId.get()));
        roomViewModel.endLive(liveViewModel.roomId.get(), new NoOpResultListener<LiveEndRemoteData>() {
            @Override
            public void onSuccess(LiveEndRemoteData liveEndResult, RequestTracker tracker) {
                super.onSuccess(liveEndResult, tracker);
                // The result is posted to the main thread because LiveData.setValue must be called
                // on the main thread, while this callback's thread is not fixed here.
                ThreadUtils.post(() -> applyLiveEnd(liveEndResult));
            }

            /**
             * 在 liveViewModel 中, 应用直播结束的结果
             * @param liveEndResult 直播结束的结果
             */
            private void applyLiveEnd(LiveEndRemoteData liveEndResult){
                //更新数据
                liveViewModel.liveEnd.setValue(liveEndResult.data);
            }

            // On failure only the base handling runs, so liveEnd keeps its previous value.
            @Override
            public void onError(RequestTracker tracker, int errCode, String errMsg) {
                super.onError(tracker, errCode, errMsg);
            }
        });
        // These steps run right after the end request is sent, so the local stream stops even if
        // the request later fails.
        startAudience();
        rtcEngine().stopPreview();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: clear the stats, report the viewer leaving (audience only), reset the
        // shared LiveController state, leave the room, and only then call super.
        statsManager().clearAllData();

        // isBroadcaster holds the is_broadcaster flag. The close event is skipped when the offline
        // screen was the last one shown. The flag passed to the room call is true when the app is
        // not in the foreground.
        if (!liveViewModel.isBroadcaster.get()) {
            long nowTime = new Date().getTime();
            if (!isLiveOffline) {
                StatDispatcher.dispatch("live_close", new StatEntity("", "", LiveController.getInstance().getUserAccount().getUid(), String.valueOf(nowTime), liveViewModel.roomId.get()));
            }

            // micEnabled is true exactly when stream info was set, and it picks which room call
            // gets the background flag. Both calls receive the same value.
            if (liveViewModel.micEnabled.get()) {
                roomViewModel.updateRoomState(liveViewModel.roomId.get(), !LiveController.getInstance().getUiCallback().isAppForeground());
            } else {
                roomViewModel.setRoomOption(liveViewModel.roomId.get(), !LiveController.getInstance().getUiCallback().isAppForeground());
            }
        }
        // LiveController is a shared instance whose LiveData keep their last value and replay it
        // to new observers. If callEnabled were left true, the next LiveActivity's observer would
        // receive true at once and onLiveStarted would create a room.
        LiveController.getInstance().getCallEnabled().setValue(false);
        LiveController.getInstance().getEndCallSignal().setValue(false);
        LiveController.getInstance().getLoginState().setValue(false);
        LiveController.getInstance().getMessageState().setValue("");
        LiveController.getInstance().setGiftPackPage("");

        // Reads roomId and isBroadcaster while the view model is still available, before
        // super.onDestroy runs.
        leaveRoom(liveViewModel.roomId.get(), liveViewModel.isBroadcaster.get());
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match restoreState. "cover" holds liveCategory and "name" holds
        // anchorNickname, the same pairing read back there, so renaming either side breaks restoration.
        // launchFrom is not saved.
        super.onSaveInstanceState(outState);
        if (liveViewModel != null) {
            outState.putBoolean("is_broadcaster", liveViewModel.isBroadcaster.get());
            outState.putString("broadcaster_id", liveViewModel.anchorId.get());
            outState.putString("room_id", liveViewModel.roomId.get());
            outState.putString("cover", liveViewModel.liveCategory.get());
            outState.putString("slogan", liveViewModel.liveNotice.get());
            outState.putString("name", liveViewModel.anchorNickname.get());
            // streamInfo and signIn are stored as Serializable. restoreState reads "key_sign_in"
            // for both roles but reads "key_stream" only on the audience branch.
            outState.putSerializable("key_stream", liveViewModel.streamInfo.get());
            outState.putSerializable("key_sign_in", liveViewModel.signIn.get());
        }
    }
    // ── ViewModel observers ─────────────────────────────────────

    private void observeViewModels() {
        // A true value from LiveController starts the broadcaster's create-room flow in
        // onLiveStarted.
        LiveController.getInstance().getCallEnabled().observe(this, value -> onLiveStartSignal(value));
        roomViewModel.getCreateRoomResult().observe(this, result -> onCreateRoomResult(result));
        roomViewModel.getTokenLiveData().observe(this, result -> onTokenResult(result));
        roomViewModel.getJoinRoomResult().observe(this, result -> onJoinRoomResult(result));
        roomViewModel.getLiveBalanceLiveData().observe(this, result -> updateBalance(result));
        // Room info loaded by a join request fully sets up RTC (reJoinChannel false). The
        // liveViewModel.roomInfo observer below uses the rejoin path instead.
        roomViewModel.getLiveRoomInfo().observe(this, result -> onRoomInfo(result));
        roomViewModel.getBroadcasterLiveData().observe(this, result -> onBroadcasterInfoResp(result));
        roomViewModel.getAnimConfResult().observe(this, result -> onAnimConfigResp(result));
        // Cover flow: a picked coverPath is compressed on a worker thread and handed to the UI
        // callback. A string arriving on messageState is treated as the uploaded cover.
        liveViewModel.coverPath.observe(this, cover -> compressCoverAsync(cover));
        liveViewModel.switchCamera.observe(this, switchCamera -> onSwitchCamera(switchCamera));
        // Despite the field name, a true value here shows the offline screen.
        liveViewModel.joinedSuccess.observe(this, offline -> onOfflineChanged(offline));
        liveViewModel.roomInfo.observe(this, roomInfo -> openRoom(roomInfo));
        liveViewModel.pkMode.observe(this, pkMode -> onPkModeChanged(pkMode));

        // A true loginState refreshes the anchor fields and the balance, then puts itself back to
        // false after 100 ms.
        LiveController.getInstance().getLoginState().observe(this, value -> onStreamStateChanged(value));
        LiveController.getInstance().getLogoutSignal().observe(this, value -> onLiveStatusChanged(value));
        LiveController.getInstance().getMessageState().observe(this, cover -> onCoverSelected(cover));
    }

    private void onLiveStartSignal(Boolean value) {
        onLiveStarted(value.booleanValue());
    }

    /**
     * Cases: errCode 1003 shows the offline screen; any other nonzero code with a message shows a
     * toast; errCode 0 with data marks a PK room only when is_pk is 1 and pk_info is present. A
     * nonzero code with an empty message does nothing.
     */
    private void onJoinRoomResult(JoinRoomResp result) {
        if (result != null) {
            LogUtils.d("live", "joinRoom ERR_BROADCASTER_OFFLINE");
            // 1003: 主播已下线
            if (result.getErrCode() == 1003) {
                // Posting puts the fragment transaction on a later pass of the main looper instead
                // of running it inside this LiveData dispatch.
                new Handler().post(() -> showLiveOfflineFragment());
            } else if (result.getErrCode() != 0 && !TextUtils.isEmpty(result.getErrMsg())) {
                showToast(result.getErrMsg());
            } else if (result.getErrCode() == 0 && result.data != null) {
                if (result.data.is_pk == 1 && result.data.pk_info != null) {
                    liveViewModel.pkRoom.setValue(result.data);
                }
            }
        }
    }

    /**
     * Static because it only writes to LiveController. coin becomes the balance and withdraw_coin
     * becomes the pending coins. A null response or null data changes nothing.
     */
    private static void updateBalance(LiveBalanceResp result) {
        if (result != null && result.data != null) {
            LiveController.getInstance().getBalance().setValue(result.data.coin);
            LiveController.getInstance().getPendingCoins().setValue(result.data.withdraw_coin);
        }
    }

    /**
     * A null room info is treated as an auth failure: a long toast is shown and the activity
     * finishes, unless it is already finishing.
     */
    private void onRoomInfo(LiveRoomInfo result) {
        if (result != null) {
            applyRoomInfo(result, false);
        } else if (!AndroidUtilsCompat.isActivityFinishing(this)) {
            showLongToast(R.string.live_auth_fail);
            finish();
        }
    }

    /**
     * The data is passed on only when both the response and its data are present.
     * updateOfflineBroadcaster then drops it unless the offline screen is visible.
     */
    private void onBroadcasterInfoResp(BroadcasterInfoResp result) {
        if (result != null && result.data != null) {
            updateOfflineBroadcaster(result.data);
        }
    }

    private void onAnimConfigResp(LiveAnimConfResp result) {
        if ((result != null) && (result.data != null) && liveViewModel != null) {
            liveViewModel.animConf.set(result.data);
        }
    }

    /**
     * Every emission flips the camera, whatever Boolean value it carries.
     */
    private void onSwitchCamera(Boolean switchCamera) {
        rtcEngine().switchCamera();
    }

    /**
     * Only true has an effect. False leaves the current screen in place.
     */
    private void onOfflineChanged(Boolean offline) {
        if (offline) {
            showLiveOfflineFragment();
        }
    }

    private void openRoom(LiveRoomInfo roomInfo) {
        applyRoomInfo(roomInfo, true);
    }

    /**
     * True hides the video grid behind pkBg. False restores the grid and re-attaches video: the
     * broadcaster re-adds the local surface, while the audience re-renders anchorId as a uid. If
     * anchorId is not a number, nothing is re-rendered.
     */
    private void onPkModeChanged(Boolean pkMode) {
        com.peldavo.gids.baselibs.utils.LogUtils.d("live", "activity pkMode observe =" + pkMode);
        if (pkMode) {
            // pk
            binding.liveVideoGridLayout.setVisibility(View.GONE);
            binding.pkBg.setVisibility(View.VISIBLE);
        } else {
            //退出pk
            binding.liveVideoGridLayout.setVisibility(View.VISIBLE);
            binding.pkBg.setVisibility(View.GONE);

            if (liveViewModel.isBroadcaster.get()) {
                // startBroadcast sets the broadcaster role again and rebuilds the local uid-0
                // surface that was hidden during PK.
                startBroadcast();
            } else {
                // restoreView
                if (!TextUtils.isEmpty(liveViewModel.anchorId.get())) {
                    try {
                        // For example, anchorId "12345" re-renders uid 12345. pkMode is already
                        // false at this point, so renderRemoteUser's own PK check lets it through.
                        renderRemoteUser(Integer.parseInt(liveViewModel.anchorId.get()));
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                }
            }
        }
    }

    private void onStreamStateChanged(Boolean state) {
        onRestartRequested(state.booleanValue());
    }

    private void onLiveStatusChanged(Boolean status) {
        resetPendingState();
    }

    private void onCoverSelected(String cover) {
        onCoverUploaded(cover);
    }

    private void resetPendingState() {
    }

    // ── Intent/state restoration ────────────────────────────────

    /**
     * 读取保存的状态或启动时携带的参数
     */
    private void restoreState(Bundle savedInstanceState) {
        // Saved state takes precedence over the launch extras. is_broadcaster defaults to true, so
        // extras without that flag open the broadcaster screen. If there are no extras at all,
        // isBroadcaster keeps its current value.
        Bundle extras = (getIntent() != null) ? getIntent().getExtras() : null;
        if (savedInstanceState != null) {
            extras = savedInstanceState;
        }
        // These defaults apply only when there are no extras. Bundle.getString returns null for a
        // missing key, so each of these can still end up null.
        String broadcasterId = "";
        String name = "";
        String roomId = "";
        String slogan = "";
        String cover = "";
        if (extras != null) {
            liveViewModel.isBroadcaster.set(extras.getBoolean("is_broadcaster", true));
            broadcasterId = extras.getString("broadcaster_id");
            name = extras.getString("name");
            roomId = extras.getString("room_id");
            slogan = extras.getString("slogan");
            cover = extras.getString("cover");
            launchFrom = extras.getString("launchFrom");
            // Null when the key is absent. The null is stored as-is, which clears any earlier
            // signIn.
            LiveSignInListResp.LiveSignIn signIn = (LiveSignInListResp.LiveSignIn) extras.getSerializable("key_sign_in");
            liveViewModel.signIn.set(signIn);
        }
        // The broadcaster's identity always comes from the logged-in account, not from the saved
        // ids, and the create screen opens first.
        if (liveViewModel.isBroadcaster.get()) {
            liveViewModel.anchorId.set(LiveController.getInstance().getUserAccount().getUid());
            liveViewModel.anchorNickname.set(LiveController.getInstance().getUserAccount().getName());
            showBroadcasterFragment();
        } else {
            liveViewModel.roomId.set(roomId);
            LiveController.getInstance().setGiftPackPage(roomId);
            liveViewModel.anchorId.set(broadcasterId);
            liveViewModel.anchorNickname.set(name);
            liveViewModel.liveNotice.set(slogan);
            liveViewModel.liveCategory.set(cover);
            // Reads from the same source as extras above: the saved state when it exists,
            // otherwise the launch extras.
            LiveStreamBean streamInfo = (savedInstanceState != null)
                    ? (LiveStreamBean) savedInstanceState.getSerializable("key_stream")
                    : (LiveStreamBean) (extras == null ? null : extras.getSerializable("key_stream"));
            // setStreamInfo also sets micEnabled, which later decides which room request
            // startRtcSession sends.
            setStreamInfo(streamInfo);
            showLiveStartFragment();
        }
    }

    /**
     * 通过 URI 跳转进入直播间
     * @return true: 已根据 URI 参数发起进入直播间
     */
    private boolean parseJoinIntent() {
        // Needs three things: an intent, an action equal to live_action_room ignoring case, and a
        // data URI. Returning false at any step lets onCreate try the next route.
        String action;
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        } else {
            action = intent.getAction();
        }

        String actionRoom = getString(R.string.live_action_room);
        if (TextUtils.isEmpty(action) || !action.equalsIgnoreCase(actionRoom)) {
            return false;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }

        //核心参数
        String roomId = uri.getQueryParameter("i");
        String shareCode = uri.getQueryParameter("s");
        //可选参数
        String giftPack = uri.getQueryParameter("gift_pack");
        String joinFans = uri.getQueryParameter("joinfansteam");
        launchFrom = uri.getQueryParameter("launchFrom");

        // "1" sets closing to true, any other non-empty value sets it to false, and a missing
        // parameter leaves it unchanged.
        if (!TextUtils.isEmpty(joinFans)) {
            liveViewModel.closing.setValue(joinFans.equals("1"));
        }

        if (!TextUtils.isEmpty(giftPack)) {
            if (liveViewModel != null) {
                liveViewModel.shareUrl.set(giftPack);
            }
        }

        // Both "i" and "s" must be present. With only one of them, the optional values above stay
        // applied but no join is started.
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(shareCode)) {
            liveViewModel.isBroadcaster.set(false);
            // The delay is 0 ms when the stats manager is ready and 600 ms otherwise. Either way
            // the request runs after onCreate has finished.
            Handler uiHandler = new Handler();
            uiHandler.postDelayed(() -> joinRoom(roomId, shareCode),
                    statsManager().isReady() ? 0L : 600L);
            // Returns true as soon as the join is scheduled, so onCreate skips restoreState and
            // RTC setup. Those happen later through onRoomInfo.
            return true;
        }
        return false;
    }

    private void joinRoom(String roomId, String shareCode) {
        // The result arrives through getLiveRoomInfo and is handled by onRoomInfo.
        roomViewModel.loadLiveRoomInfo(roomId, shareCode);
    }

    /**
     * 根据 extras 中的 room_id 进入直播间
     */
    private boolean handleRoomExtras() {
        // need_request defaults to false, so extras without it never start a join here. launchFrom
        // is taken from the extras even when this returns false.
        Bundle extras = (getIntent() != null) ? getIntent().getExtras() : null;
        if (extras == null) {
            return false;
        }

        String roomId = extras.getString("room_id");
        boolean shouldJoin = extras.getBoolean("need_request");
        launchFrom = extras.getString("launchFrom");

        if (shouldJoin && !TextUtils.isEmpty(roomId)) {
            liveViewModel.isBroadcaster.set(false);
            Handler uiHandler = new Handler();
            uiHandler.postDelayed(() -> joinRoomById(roomId),
                    statsManager().isReady() ? 0L : 600L);
            return true;
        }
        return false;
    }

    private void joinRoomById(String roomId) {
        // Uses the same room-info request as a deep link, with the fixed share code "0".
        roomViewModel.loadLiveRoomInfo(roomId, "0");
    }

    /**
     * 应用获取到的直播间参数
     * @param info 直播间信息
     * @param reJoinChannel true: 仅重新拉取房间数据, 不重新初始化 RTC
     */
    private void applyRoomInfo(LiveRoomInfo info, boolean reJoinChannel) {
        // Room info always opens the audience view, because isBroadcaster is forced false. An empty name
        // leaves the previous anchorNickname in place.
        if (info == null) {
            return;
        }
        liveViewModel.isBroadcaster.set(false);
        // The gift pack page follows the room id, just as it does in restoreState and in
        // onCreateRoomResult.
        liveViewModel.roomId.set(info.getRoom_id());
        LiveController.getInstance().setGiftPackPage(info.getRoom_id());
        liveViewModel.liveNotice.set(info.getSlogan());
        liveViewModel.liveCategory.set(info.getPic());
        liveViewModel.liveTopic.set(info.getLive_tag());
        liveViewModel.anchorId.set(info.getUid());
        if (!TextUtils.isEmpty(info.getName())) {
            liveViewModel.anchorNickname.set(info.getName());
        }
        // Stream info present means micEnabled is true, which leads to loadRoomByShareCode instead
        // of joinRoom below, and also keeps the token result from joining the channel.
        setStreamInfo(info.getStream_info());
        showLiveStartFragment();

        // True comes from the liveViewModel.roomInfo observer and reuses the engine. False comes
        // from onRoomInfo and runs full RTC setup.
        if (reJoinChannel) {
            rejoinChannel();
        } else {
            configureVideoEncoder();
            startRtcSession();
        }
    }

    private void setStreamInfo(LiveStreamBean stream) {
        // micEnabled is true exactly when stream is non-null, so the two fields always change
        // together.
        liveViewModel.streamInfo.set(stream);
        liveViewModel.micEnabled.set(stream != null);
    }

    // ── RTC setup ───────────────────────────────────────────────

    private void configureVideoEncoder() {
        int defaultVideoDimensionsIndex = engineConfig().getVideoDimenIndex();
        // The index comes from the engine config. configureVideoEncoder is called only on routes
        // that then run startRtcSession.
        videoDimensions = LiveConfig.videoDimensions[defaultVideoDimensionsIndex];
        configVideo();
    }

    private void startRtcSession() {
        // The channel profile and client role are set before any join. The channel join itself
        // waits for the token reply in onTokenResult.
        rtcEngine().setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        binding.liveVideoGridLayout.setStatsManager(statsManager());
        if (!liveViewModel.micEnabled.get()) {
            // Without stream info, the room background is drawn in the video grid.
            binding.liveVideoGridLayout.setRoomBackground();
        }
        rtcEngine().setClientRole(liveViewModel.isBroadcaster.get()
                ? Constants.CLIENT_ROLE_BROADCASTER
                : Constants.CLIENT_ROLE_AUDIENCE);

        // Animation config is requested for both roles, and the reply goes to onAnimConfigResp.
        roomViewModel.loadAnimConfig();

        // The broadcaster attaches the local surface first and then starts the preview. Only the
        // audience requests room data and a token here; the broadcaster's token comes after room
        // creation.
        if (liveViewModel.isBroadcaster.get()) {
            //播客, 启动直播流程
            startBroadcast();
            rtcEngine().startPreview();
        } else {
            if (liveViewModel.micEnabled.get()) {
                roomViewModel.loadRoomByShareCode(liveViewModel.roomId.get());
            } else {
                //观众
                roomViewModel.joinRoom(liveViewModel.roomId.get());
            }
            // The reply is handled by onTokenResult, which joins the channel only for token type 1
            // while micEnabled is false.
            roomViewModel.requestLiveToken(1, liveViewModel.roomId.get(), LiveController.getInstance().getUserAccount().getUid(), 2);
        }
    }

    /**
     * 不重新初始化 RTC, 重新拉取直播间数据和 token
     */
    private void rejoinChannel() {
        // Repeats the audience half of startRtcSession without changing profile, role or animation
        // config. It has no role check because applyRoomInfo has already set isBroadcaster to
        // false.
        if (!liveViewModel.micEnabled.get()) {
            //观众
            binding.liveVideoGridLayout.setRoomBackground();
        }
        if (liveViewModel.micEnabled.get()) {
            roomViewModel.loadRoomByShareCode(liveViewModel.roomId.get());
        } else {
            roomViewModel.joinRoom(liveViewModel.roomId.get());
        }
        roomViewModel.requestLiveToken(1, liveViewModel.roomId.get(), LiveController.getInstance().getUserAccount().getUid(), 2);
    }

    /**
     * Outcomes: a null result, or errCode 0 with null data, finishes with a toast. errCode 0 with
     * data records the room and asks for a token. Any other code shows the server message (or a
     * default), opens applyLiveUrl for 3012, logs the code and finishes.
     */
    private void onCreateRoomResult(CreateRoomResp result) {
        if (result == null) {
            showToast(R.string.create_room_error);
            StatDispatcher.dispatch("live_error", new StatEntity("create_room_null"));
            finish();
        } else if (result.getErrCode() == 0) {
            if (result.data == null) {
                StatDispatcher.dispatch("live_error", new StatEntity("create_room_data_null"));
                showToast(R.string.create_room_error);
                finish();
                return;
            }
            long nowTime = new Date().getTime();
            // The stat is sent before roomId is overwritten. Its last field uses the new room id
            // taken straight from the response.
            StatDispatcher.dispatch("live_create", new StatEntity("click", liveViewModel.anchorId.get(), liveViewModel.liveTopic.get(), String.valueOf(nowTime), result.data.getRoom_id()));
            liveViewModel.roomId.set(result.data.getRoom_id());
            LiveController.getInstance().setGiftPackPage(result.data.getRoom_id());
            // roomId is set before the token request, which reads it back. isRoomCreated lets
            // later cover uploads update the room on the server.
            roomViewModel.requestLiveToken(1, liveViewModel.roomId.get(), LiveController.getInstance().getUserAccount().getUid(), 1);
            isRoomCreated = true;
            // The current liveCategory, the cover, is submitted for the new room. Later cover
            // changes go through onCoverUploaded.
            roomViewModel.submitRoomFeedback(liveViewModel.roomId.get(), liveViewModel.liveCategory.get());
        } else {
            if (TextUtils.isEmpty(result.getErrMsg())) {
                showToast(R.string.create_room_error);
            } else {
                showToast(result.getErrMsg());
            }
            if (result.getErrCode() == 3012) {
                LiveController.getInstance().getUiCallback().openUrl(this, LiveConfig.applyLiveUrl);
            }
            StatDispatcher.dispatch("live_error", new StatEntity("create_room", "", String.valueOf(result.getErrCode())));
            finish();
        }
    }

    private void onTokenResult(LiveTokenResp result) {
        // Any failure closes the screen. errorReason is "resp_null" for a null response,
        // "data_null" for missing data, and otherwise the code, so errCode 5 is logged as "5".
        if (result == null || result.data == null || result.getErrCode() != 0) {
            String errorReason = (result == null) ? "resp_null"
                    : (result.data == null) ? "data_null"
                    : String.valueOf(result.getErrCode());
            showToast(R.string.live_error_token);
            StatDispatcher.dispatch("live_error",
                    new StatEntity("rtc_token", launchFrom, errorReason));
            finish();
        } else {
            LiveTokenResp.LiveTokenInfo tokenInfo = result.data;
            // The broadcaster and an audience without stream info both have micEnabled false, so
            // both join here. With stream info, no channel join happens here.
            if (tokenInfo.getTokenType() == 1 && !liveViewModel.micEnabled.get()) {
                joinChannel(tokenInfo.getToken(), liveViewModel.roomId.get(), tokenInfo.getUid());
            }
            // An empty token is only logged. It does not stop the join attempt above.
            if (TextUtils.isEmpty(result.data.getToken())) {
                StatDispatcher.dispatch("live_error",
                        new StatEntity("empty", launchFrom));
            }
        }
    }

    // ── Fragment management ─────────────────────────────────────

    private void showBroadcasterFragment() {
        // The same tag is reused, so any earlier create fragment is removed in this transaction.
        // add is used when the manager holds no fragments at all, and replace otherwise.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(LiveCreateFragment.class.getSimpleName());
        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }
        LiveCreateFragment fragment = LiveCreateFragment.newInstance(new Bundle());
        fragment.setRoomViewModel(liveViewModel);
        if (getSupportFragmentManager().getFragments().size() == 0) {
            transaction.add(R.id.fragment_container, fragment, LiveCreateFragment.class.getSimpleName());
        } else {
            transaction.replace(R.id.fragment_container, fragment, LiveCreateFragment.class.getSimpleName());
        }
        transaction.commit();
    }

    private void showLiveStartFragment() {
        com.peldavo.gids.baselibs.utils.LogUtils.d("live", "showLiveStart");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(LiveRoomFragment.class.getSimpleName());
        if (oldFragment != null)
            transaction.remove(oldFragment);
        LiveRoomFragment fragment;
        // The fragment type follows isBroadcaster at the moment this runs. The audience fragment
        // gets launchFrom under "from".
        if (liveViewModel.isBroadcaster.get()) {
            fragment = LiveRoomBroadcasterFragment.newInstance(new Bundle());
        } else {
            Bundle args = new Bundle();
            args.putString("from", launchFrom);
            fragment = LiveRoomAudienceFragment.newInstance(args);
        }
        fragment.bindRoomVm(liveViewModel);
        if (getSupportFragmentManager().getFragments().size() == 0) {
            transaction.add(R.id.fragment_container, fragment, LiveRoomFragment.class.getSimpleName());
        } else {
            transaction.replace(R.id.fragment_container, fragment, LiveRoomFragment.class.getSimpleName());
        }
        transaction.commit();
        // Clearing this lets onDestroy send the audience close event again.
        isLiveOffline = false;
    }

    private void onLiveStarted(boolean liveState) {
        // Only true has an effect. The room screen is shown first, then the create request is sent
        // with location, notice and category; the reply goes to onCreateRoomResult.
        if (liveState) {
            showLiveStartFragment();
            roomViewModel.createRoom(liveViewModel.liveLocation.get(), liveViewModel.liveNotice.get(),
                    liveViewModel.liveCategory.get(), 1);
        }
    }

    private void showLiveOfflineFragment() {
        com.peldavo.gids.baselibs.utils.LogUtils.d("live", "showLiveOffline");
        // Skipped while the activity is finishing, so no transaction is committed and
        // isLiveOffline does not change.
        if (AndroidUtilsCompat.isActivityFinishing(this))
            return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(LiveOfflineFragment.class.getSimpleName());
        if (oldFragment != null)
            transaction.remove(oldFragment);
        Bundle args = new Bundle();
        args.putString("name", liveViewModel.anchorNickname.get());
        args.putString("cover", liveViewModel.liveCategory.get());
        // "is_follow" carries liveStarted, and "key_stream" here is the micEnabled flag rather
        // than the stream object saved in onSaveInstanceState.
        args.putBoolean("is_follow", liveViewModel.liveStarted.get());
        args.putString("broadcaster_id", liveViewModel.anchorId.get());
        args.putString("room_id", liveViewModel.roomId.get());
        args.putBoolean("key_stream", liveViewModel.micEnabled.get());
        args.putBoolean("from_uri", fromUri);
        LiveOfflineFragment offFragment = LiveOfflineFragment.newInstance(args);
        // The fragment gets both view models directly instead of through arguments.
        offFragment.attach(roomViewModel, liveViewModel);

        if (getSupportFragmentManager().getFragments().size() == 0) {
            transaction.add(R.id.fragment_container, offFragment, LiveOfflineFragment.class.getSimpleName());
        } else {
            transaction.replace(R.id.fragment_container, offFragment, LiveOfflineFragment.class.getSimpleName());
        }
        transaction.commit();
        isLiveOffline = true;

        new Date().getTime();
    }

    private void updateOfflineBroadcaster(BroadcasterInfoResp.BroadcasterInfo broadcaster) {
        com.peldavo.gids.baselibs.utils.LogUtils.d("live", "offline setBroadcasterInfo");
        if (AndroidUtilsCompat.isActivityFinishing(this))
            return;
        // Broadcaster info is delivered only to an offline fragment that is added and visible.
        // Otherwise it is dropped and not queued.
        if (getSupportFragmentManager().getFragments().size() != 0) {
            Fragment offlineFragment = getSupportFragmentManager().findFragmentByTag(LiveOfflineFragment.class.getSimpleName());
            if (offlineFragment != null && offlineFragment.isAdded() && offlineFragment.isVisible()) {
                com.peldavo.gids.baselibs.utils.LogUtils.d("live", "LiveOfflineFragment updateUserInfo");
                ((LiveOfflineFragment) offlineFragment).bindBroadcasterInfo(broadcaster);
            }
        }
    }

    // ── Broadcast / audience ────────────────────────────────────

    private void startBroadcast() {
        com.peldavo.gids.baselibs.utils.LogUtils.d("live", "startBroadcast");
        rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        // uid 0 with true stands for the local user. The same pair is removed again in
        // startAudience.
        SurfaceView surface = prepareRtcVideo(0, true);
        binding.liveVideoGridLayout.updateSurface(0, surface, true);
    }

    private void startAudience() {
        rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        // Moving to the audience role and removing the local uid-0 surface undoes startBroadcast.
        removeRtcVideo(0, true);
        if (binding != null && binding.liveVideoGridLayout != null) {
            binding.liveVideoGridLayout.removeSurface(0, true);
        }
    }

    // ── Back / close-flow ────────────────────────────────────────

    @Override
    public void onBackPressed() {
        // Each non-detached BaseFragment is asked in turn, and handled keeps only the last answer.
        // For example, [A returns false, B returns true] gives true. With no such fragment,
        // handled stays true and the default back behavior runs.
        boolean handled = true;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof BaseFragment && !f.isDetached()) {
                handled = ((BaseFragment) f).onBackPressed();
            }
        }
        if (!handled) {
            // Default confirmation dialog
            new DraleRelDialog.Builder()
                    .setTitle(AppContext.get().getString(R.string.leave_live_hint))
                    .hideContent()
                    .setConfirmText(AppContext.get().getString(R.string.ok),
                            (view) -> {
                                // leaveConfirmed is set before branching, so observers see it for
                                // both roles. Only the broadcaster goes through onLiveEnded and
                                // its server end call.
                                liveViewModel.leaveConfirmed.setValue(true);
                                if (liveViewModel.isBroadcaster.get()) {
                                    onLiveEnded();
                                } else {
                                    if (!AndroidUtilsCompat.isActivityFinishing(LiveActivity.this))
                                        finish();
                                }
                            })
                    .setCancelText(AppContext.get().getString(R.string.live_cancel), null)
                    .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                    .create(this).show();
        } else {
            super.onBackPressed();
        }
    }

    // ── RTC callbacks ───────────────────────────────────────────

    @Override
    public void onRtcError(int reason, int code) {
        // Only reason reaches the view model. code is not forwarded.
        liveViewModel.errorEvent.setValue(reason);
    }

    private void onRestartRequested(boolean loginState) {
        if (loginState) {
            if (liveViewModel.isBroadcaster.get()) {
                liveViewModel.anchorId.set(LiveController.getInstance().getUserAccount().getUid());
                liveViewModel.anchorNickname.set(LiveController.getInstance().getUserAccount().getName());
            }
            // Balance is refreshed for both roles. The result goes to updateBalance.
            roomViewModel.requestLiveBalance();
            // The delay lets this loginState emission finish before the value is set back to
            // false, so a later true can trigger the refresh again.
            new Handler().postDelayed(() -> clearLiveFlag(), 100L);
        }
    }

    private static void clearLiveFlag() {
        LiveController.getInstance().getLoginState().setValue(false);
    }

    /** The broadcaster's room screen is done (finishIfAlive): end the live and show its result. */
    @Override
    public void onDismiss() {
        onLiveEnded();
    }

    @Override
    public void onLiveEnded() {
        // exitLive sends the end request and stops local video. The end fragment then replaces
        // whatever is in the container, and streaming is marked off.
        exitLive();
        LiveEndFragment endFragment = new LiveEndFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
                R.anim.in_from_right, R.anim.out_to_left);
        transaction.replace(R.id.fragment_container, endFragment, LiveEndFragment.class.getSimpleName());
        transaction.commit();
        setStreaming(false);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        com.peldavo.gids.baselibs.utils.LogUtils.d("live", "onJoinChannelSuccess channel=" + channel + " uid=" + uid + " elapsed=" + elapsed);
        // Only the broadcaster calls followAnchor after joining, using its own roomId.
        if (liveViewModel.isBroadcaster.get()) {
            roomViewModel.followAnchor(liveViewModel.roomId.get());
        }
    }

    @Override
    public void onKicked() {
        super.onKicked();
        // The stat, toast and finish run on the UI thread, which showToast and finish need.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StatDispatcher.dispatch("live_kick", new StatEntity(LiveController.getInstance().getUserAccount().getUid()));
                showToast(getString(R.string.live_kick_out));
                finish();
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        com.peldavo.gids.baselibs.utils.LogUtils.d("live", "onUserJoined uid=" + uid);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        com.peldavo.gids.baselibs.utils.LogUtils.d("live", "onUserOffline uid=" + uid);
        // Surface removal touches views, so it is sent to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeRemoteUser(uid);
            }
        });
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        com.peldavo.gids.baselibs.utils.LogUtils.d("live", "onFirstRemoteVideoDecoded uid=" + uid);
        // viewerCount receives the current time in milliseconds, so each first decoded frame
        // changes its value.
        liveViewModel.viewerCount.set(System.currentTimeMillis());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderRemoteUser(uid);

                Fragment liveRoomFragment = getSupportFragmentManager()
                        .findFragmentByTag(LiveRoomFragment.class.getSimpleName());
                // If the offline screen had replaced the room fragment, the tag lookup finds
                // nothing, and a first decoded frame brings the room screen back.
                if (liveRoomFragment == null) {
                    showLiveStartFragment();
                }
            }
        });
    }

    private void renderRemoteUser(int userId) {
        com.peldavo.gids.baselibs.utils.LogUtils.d("live", "renderRemoteUser uid=" + userId);
        if (liveViewModel != null) {
            // Remote video is drawn only for the audience and only while pkMode is not true.
            // A null value counts as false.
            if (!liveViewModel.isBroadcaster.get() && (liveViewModel.pkMode.getValue() == null || !liveViewModel.pkMode.getValue())) {
                com.peldavo.gids.baselibs.utils.LogUtils.d("live", "renderRemoteUser11111 uid=" + userId);
                // false marks a remote surface, which is keyed by the remote uid in the grid.
                SurfaceView surface = prepareRtcVideo(userId, false);
                binding.liveVideoGridLayout.updateSurface(userId, surface, false);
            }
        }
    }

    private void removeRemoteUser(int userId) {
        com.peldavo.gids.baselibs.utils.LogUtils.d("live", "removeRemoteUser uid=" + userId);
        // Removal happens for an audience uid 0 outside pkMode, or for any uid whose decimal
        // string equals anchorId. Either case then shows the offline fragment.
        if ((liveViewModel != null && !liveViewModel.isBroadcaster.get()
                && (liveViewModel.pkMode.getValue() == null || !liveViewModel.pkMode.getValue())
                && userId == 0)
                || String.valueOf(userId).equals(liveViewModel.anchorId.get())) {
            com.peldavo.gids.baselibs.utils.LogUtils.d("live", "removeRemoteUser11111 uid=" + userId);
            removeRtcVideo(userId, false);
            binding.liveVideoGridLayout.removeSurface(userId, false);
            showLiveOfflineFragment();
        }
    }

    // ── Stats callbacks ────────────────────────────────────────

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        // Stats are written only while the stats manager is enabled. Slot 0 holds the local
        // broadcaster's record.
        if (!statsManager().isEnabled()) {
            return;
        }
        BroadcasterStats localVideoStats = (BroadcasterStats) statsManager().getStatsData(0);
        if (localVideoStats == null) {
            return;
        }

        // Width and height come from the configured dimensions, not from the engine stats. Only
        // the frame rate comes from stats.sentFrameRate.
        localVideoStats.setWidth(videoDimensions.width);
        localVideoStats.setHeight(videoDimensions.height);
        localVideoStats.setFrameRate(stats.sentFrameRate);
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        if (!statsManager().isEnabled()) {
            return;
        }
        // Channel-wide stats also go into the slot-0 broadcaster record, cast the same way as in
        // onLocalVideoStats.
        BroadcasterStats rtcStats = (BroadcasterStats) statsManager().getStatsData(0);
        if (rtcStats == null) {
            return;
        }

        rtcStats.setLastMileDelay(stats.lastmileDelay);
        rtcStats.setVideoSendBitrate(stats.txVideoKBitRate);
        rtcStats.setVideoRecvBitrate(stats.rxVideoKBitRate);
        rtcStats.setAudioSendBitrate(stats.txAudioKBitRate);
        rtcStats.setAudioRecvBitrate(stats.rxAudioKBitRate);
        rtcStats.setCpuApp(stats.cpuAppUsage);
        rtcStats.setCpuUsage(stats.cpuTotalUsage);
        rtcStats.setSendLoss(stats.txPacketLossRate);
        rtcStats.setRecvLoss(stats.rxPacketLossRate);
    }

    @Override
    public void onAudioVolumeIndication(int uid, int totalVolume, int speakers) {
        if (!statsManager().isEnabled()) {
            return;
        }
        VolumeStats volumeStats = statsManager().getStatsData(uid);
        if (volumeStats == null) {
            return;
        }
        // totalVolume and speakers are both turned into text by qualityToString and stored as
        // transmit and receive quality.
        volumeStats.setTxQuality(statsManager().qualityToString(totalVolume));
        volumeStats.setRxQuality(statsManager().qualityToString(speakers));
    }

    @Override
    public void onConnectionLost() {
        // Only the broadcaster is told about the lost network, and only while the activity is
        // still alive.
        if (!isFinishing() && !isDestroyed()) {
            if (liveViewModel != null && liveViewModel.isBroadcaster.get()) {
                showLongToast(R.string.live_no_network_tip);
            }
        }
    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        if (!statsManager().isEnabled()) {
            return;
        }
        // Each remote uid has its own record. Stats for a uid without one are ignored.
        RemoteUserStats video = (RemoteUserStats) statsManager().getStatsData(stats.uid);
        if (video == null) {
            return;
        }
        video.setWidth(stats.width);
        video.setHeight(stats.height);
        video.setFrameRate(stats.rendererOutputFrameRate);
        video.setDelay(stats.delay);
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        if (!statsManager().isEnabled()) {
            return;
        }
        RemoteUserStats audio = (RemoteUserStats) statsManager().getStatsData(stats.uid);
        if (audio == null) {
            return;
        }
        audio.setNetworkDelay(stats.networkTransportDelay);
        audio.setJitterBufferDelay(stats.jitterBufferDelay);
        audio.setAudioLossRate(stats.audioLossRate);
        audio.setAudioQuality(statsManager().qualityToString(stats.quality));
    }

    // ── Cover / upload ──────────────────────────────────────────

    @Override
    public void onEvent(int eventId, Object... args) {
    }

    /**
     * Empty strings are ignored. Once the room exists the server is updated, and liveCategory then
     * holds the uploaded cover string instead of the local path.
     */
    private void onCoverUploaded(String data) {
        if (TextUtils.isEmpty(data))
            return;
        if (isRoomCreated && roomViewModel != null && liveViewModel != null) {
            roomViewModel.submitRoomFeedback(liveViewModel.roomId.get(), data);
        }
        if (liveViewModel != null)
            liveViewModel.liveCategory.set(data);
        com.peldavo.gids.baselibs.utils.LogUtils.d("live", "uploadSuccess " + data);
    }

    private void compressCoverAsync(String imagePath) {
        if (!TextUtils.isEmpty(imagePath))
            BackgroundExecutor.getInstance().execute(() -> uploadCoverFile(imagePath));
    }

    private void uploadCoverFile(String imagePath) {
        // Called with 512 by 512 as the target sizes. Only a non-null file is reported through the
        // UI callback, with its absolute path.
        File coverFile = ImageUtils.compressImage(imagePath, 512f, 512f, getLiveCacheDir(AppContext.get()));
        if (coverFile != null) {
            LiveController.getInstance().getUiCallback().reportEvent(coverFile.getAbsolutePath());
        }
    }

    private String getLiveCacheDir(Context context) {
        File dir;
        // On Android 10 and above, the app-specific external DCIM folder is used. Otherwise a
        // folder named after the package under external storage is used. mkdirs also creates any
        // missing parent folders.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // getExternalFilesDir creates its folder when needed, so only the final "live" level
            // may still be missing here.
            dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "live");
        } else {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + context.getPackageName() + File.separator + "live");
            // On older versions the whole folder chain is created. If that fails, dir becomes
            // null.
            if (!dir.exists() && !dir.mkdirs()) {
                dir = null;
            }
        }
        if (dir != null && !dir.exists()) {
            // mkdir creates one level only. A failure returns an empty string instead of a path.
            if (!dir.mkdir()) {
                return "";
            }
        }
        // The returned path names a "live" entry inside the folder. On Android 10 and above that
        // is DCIM/live/live under the app's external files folder.
        return new File(dir, "live").getAbsolutePath();
    }
}
