/*
 * Runs the host-versus-host PK flow of a live room. It opens the sheets for inviting, random
 * matching, incoming requests and start settings. It trades numbered PK command messages with the
 * other anchor as peer messages and with the audience as channel messages, and it reacts to
 * PkViewModel LiveData results for matches, friend lists, PK info, results, ranks, broadcaster
 * info and tokens. Once both relay tokens arrive, the starter sends a peer message and the other
 * side calls createPk; a successful PK info result then starts the preview, the media relay and
 * the video layout. pkMode and kicked in LiveRoomViewModel2 record whether the PK layout is shown
 * and whether a round runs. bindPk must run before the sheet, message and send methods, many of
 * which read roomState or pkHelper without null checks.
 */
package com.dralerel.live.room;

import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.AudienceInfo;
import com.dralerel.live.data.bean.PeerMessageBean;
import com.dralerel.live.data.bean.PkInfoBean;
import com.dralerel.live.data.bean.PkRankInfo;
import com.dralerel.live.data.bean.PkResultInfo;
import com.dralerel.live.data.bean.PkRoomInfo;
import com.dralerel.live.data.bean.PkUserInfo;
import com.dralerel.live.data.conf.PkConfig;
import com.dralerel.live.data.response.BroadcasterInfoResp;
import com.dralerel.live.data.response.GiftResponse;
import com.dralerel.live.data.response.JoinRoomResp;
import com.dralerel.live.data.response.LiveTokenResp;
import com.dralerel.live.data.response.pk.PkFriendResp;
import com.dralerel.live.data.response.pk.PkInfoResp;
import com.dralerel.live.data.response.pk.PkMatchResp;
import com.dralerel.live.data.response.pk.PkRankResp;
import com.dralerel.live.databinding.FragmentLiveRoomBinding;
import com.dralerel.live.databinding.LayoutPkBinding;
import com.dralerel.live.message.MessageComposer;
import com.dralerel.live.message.PkMessageComposer;
import com.dralerel.live.ui.dialog.DraleRelDialog;
import com.dralerel.live.ui.sheets.AbstractActionSheet;
import com.dralerel.live.ui.sheets.PkEntrySheet;
import com.dralerel.live.ui.sheets.PkFriendSheet;
import com.dralerel.live.ui.sheets.PkIncomeSheet;
import com.dralerel.live.ui.sheets.PkInviteSheet;
import com.dralerel.live.ui.sheets.PkMatchSheet;
import com.dralerel.live.ui.sheets.PkSettingSheet;
import com.dralerel.live.ui.sheets.PkStartSheet;
import com.dralerel.live.ui.view.PkLayout;
import com.dralerel.live.viewmodel.LiveRoomViewModel2;
import com.dralerel.live.viewmodel.PkViewModel;
import com.peldavo.dralerel.callback.UserInfo;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.ChannelMediaInfo;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;

public class PkController extends PkSheetController implements PkEntrySheet.PkEntryListener,
        PkFriendSheet.PkFriendListener, PkIncomeSheet.PkIncomeListener, PkInviteSheet.PkInviteListener,
        PkMatchSheet.PkMatchListener, PkSettingSheet.PkSettingListener, PkStartSheet.PkStartListener {

    /**
     * Set in bindPk. Its pkMode and kicked values are this controller's record of whether the PK
     * layout is shown and whether a round is running.
     */
    private LiveRoomViewModel2 roomState;
    /**
     * Sends the PK network requests and exposes their results as LiveData, which observeData wires
     * to handlers. Null until bindPk.
     */
    private PkViewModel pkHelper;

    /**
     * Binding of the lazily inflated PK layout. It stays null until showPkLayout(true) inflates
     * the stub, and setupPkBehavior uses it without a check, so that order matters.
     */
    private LayoutPkBinding pkBinding;
    /**
     * RTC client role passed to setClientRole: 1 (Agora broadcaster) for the anchor, 2 (audience)
     * otherwise. It is recomputed each time it is applied.
     */
    private int clientRole;

    /**
     * Captured once in bindPk from isBroadcaster. Many send, sheet and rank actions return early
     * when it is false.
     */
    private boolean isAnchor;
    /**
     * Set true when an accepted request arrives (peer cmd 2), false for peer cmd 4, and on rejoin
     * from whether the launching user is this room's anchor. It decides what onLiveTokenResp does
     * once both tokens are in, and which side startPk reports to the server.
     */
    private boolean isStarter;

    /**
     * Cached by getSelfUser after the first call that finds an account.
     */
    private PkUserInfo selfPkUser;
    /**
     * Filled on rejoin, or lazily by getOpponentUser from this room's anchor fields. setPlayers
     * shows it next to pkUserInfo, and sendPkGift reads its uid directly.
     */
    private PkUserInfo opponentUser;

    /**
     * Token for this room's own channel, used as the relay source. Set by onLiveTokenResp and
     * reset to empty when the session stops or the layout hides.
     */
    private String relayToken;
    /**
     * The random-match candidate currently held. clearMatchInfo sends a request for it before
     * nulling it.
     */
    private PkMatchResp.PkMatchInfo matchInfo;
    /**
     * The other side's room and relay destination; onLiveTokenResp writes its token field.
     * requestRelayToken and startMediaRelay do nothing while it is null.
     */
    private PkRoomInfo pkRoom;
    /**
     * Set only on rejoin, to the room info paired with opponentUser.
     */
    private PkRoomInfo opponentRoom;
    /**
     * Latest pk_info from a PK info result; roomId is copied from its pk_id.
     */
    private PkInfoBean pkInfoBean;
    /**
     * Flow marker: 2 while random matching, 3 when a candidate is shown, 1 after a manual invite,
     * 4 at preview start, 5 once a round runs, 0 after cancel or stop.
     */
    private int pkState = 0;
    /**
     * Time, round and match flag of the current PK. Sheets and peer messages write it, and it is
     * sent to the server and to viewers.
     */
    private PkConfig pkConfig = new PkConfig();
    private FragmentLiveRoomBinding liveBinding;

    /**
     * The no-argument Handler binds to the constructing thread's looper. It runs the delayed
     * result load and gift restore, and releasePk clears everything pending on it.
     */
    private Handler handler;

    /**
     * Only stores the activity, the room binding and a handler. bindPk must follow to attach the
     * view models and observers.
     */
    public PkController(Fragment fragment, FragmentLiveRoomBinding binding) {
        context = fragment.getActivity();
        liveBinding = binding;
        handler = new Handler();
    }

    /**
     * Called when the viewer confirms leaving. It restores video profile 3, the one the audience
     * path of setupPkBehavior uses, and tells peer and channel the PK stops. Nulling context
     * afterwards makes showEndPkDialog and setupPkBehavior return early.
     */
    public void releasePk() {
        LiveController.getInstance().getVideoProfileConfig().setProfile(3);
        // Drops any pending delayed result load or gift restore so that none runs after the room
        // is left.
        handler.removeCallbacksAndMessages(null);
        sendPkStop(true, true);
        // keepAnchor true only reports the stop to the server and statistics and clears the relay
        // token and pkRoom. The media relay and layout are left as they are.
        if (isAnchor && roomState.isBroadcaster.get() && roomState.pkMode.getValue() != null && roomState.pkMode.getValue()) {
            stopPkSession(true);
        }
        context = null;
    }

    /**
     * isAnchor is fixed from isBroadcaster at this moment. The observers registered here follow
     * the fragment's lifecycle.
     */
    public void bindPk(Fragment fragment, LiveRoomViewModel2 roomState, PkViewModel pkHelpers) {
        this.pkHelper = pkHelpers;
        this.roomState = roomState;
        isAnchor = roomState.isBroadcaster.get();
        observeData(fragment);
    }

    /**
     * Works as a toggle. While pkMode is true, the anchor is asked to confirm ending the PK;
     * otherwise sheet 0 opens. Clicks from viewers, or clicks before bindPk, do nothing.
     */
    public void onPkButtonClick() {
        if (roomState == null || !isAnchor) return;
        if (roomState.pkMode.getValue() != null && roomState.pkMode.getValue()) {
            showEndPkDialog();
            StatDispatcher.dispatch("live_pk", new StatEntity("click", "end"));
        } else {
            showSheet(0, true, this);
            StatDispatcher.dispatch("live_pk", new StatEntity("click", "pk"));
        }

    }

    /**
     * Confirm runs onEndPkConfirmed and cancel has no action. Nothing is shown once releasePk has
     * nulled context.
     */
    public void showEndPkDialog() {
        if (context == null) return;
        new DraleRelDialog.Builder().setTitle(AppContext.get().getString(R.string.pk_end_dialog)).hideContent()
                .setConfirmText(AppContext.get().getString(R.string.ok), view -> onEndPkConfirmed(view))
                .setCancelText(AppContext.get().getString(R.string.live_cancel), null)
                .setStyle(DraleRelDialog.DialogStyle.CONFIRM).create(context).show();
    }

    /**
     * Ends the PK from this anchor. It notifies peer and channel, then stops with keepAnchor
     * false, which also stops the media relay, hides the layout and resets role and flags.
     */
    private void onEndPkConfirmed(View view) {
        if (!isAnchor) return;
        sendPkStop(true, true);
        stopPkSession(false);
    }

    /**
     * Returns before registering anything when pkHelper is null, and that also skips the two
     * roomState observers at the end.
     */
    private void observeData(final Fragment fragment) {

        if (pkHelper == null) return;

        pkHelper.getPkMatch().observe(fragment, response -> onMatchResult(response));

        pkHelper.getPkFriend().observe(fragment, response -> onFriendListResult(response));

        pkHelper.getPkInfo().observe(fragment, response -> onPkInfoResult(response));

        pkHelper.getPkResult().observe(fragment, response -> onPkResult(response));

        pkHelper.getPkRank().observe(fragment, response -> onRankResult(response));

        pkHelper.getBroadcasterLiveData().observe(fragment, this::onBroadcasterInfo);

        pkHelper.getTokenLiveData().observe(fragment, this::onLiveTokenResp);

        roomState.leaveConfirmed.observe(fragment, confirmed -> onLeaveConfirmed(confirmed));

        roomState.pkRoom.observe(fragment, pkRoom -> onJoinRoomPk(pkRoom));

        LogUtils.d("livePk", "initObserver.........");

    }

    /**
     * 随机匹配结果
     */
    private void onMatchResult(PkMatchResp response) {
        // The previous candidate is always dropped first, which sends a request for it if one was
        // held.
        clearMatchInfo();
        if (response == null || response.data == null || response.data.pk_user_info == null) {
            // A null response, or a response with startMatch true and no user, counts as a failed
            // match. A response with startMatch false and no user is ignored without toast or
            // stat. When the match sheet is on top, it schedules its own timeout, which retries
            // through onTimeout, instead of showing a toast.
            if (response == null || response.startMatch) {
                if (sheetStack.isEmpty() || !(sheetStack.peek() instanceof PkMatchSheet)) {
                    showToast(R.string.toast_match_failed);
                } else ((PkMatchSheet) sheetStack.peek()).scheduleTimeout();
                StatDispatcher.dispatch("live_match_result", new StatEntity("", "fail"));
            }
            return;
        }
        // showMatchSheet only uses the stored candidate if the match sheet is still on top.
        matchInfo = response.data;
        showMatchSheet();
        StatDispatcher.dispatch("live_match_result", new StatEntity("", "success"));
    }

    /**
     * 获取好友列表
     */
    private void onFriendListResult(PkFriendResp response) {
        // The list reaches only a PkFriendSheet on top of the stack. If the user has moved to
        // another sheet, the result is dropped.
        if (response != null && response.data != null && response.data.friend_list != null) {
            if (!sheetStack.isEmpty() && sheetStack.peek() instanceof PkFriendSheet)
                ((PkFriendSheet) sheetStack.peek()).setData(response.data.friend_list);
        }
    }

    private void onPkInfoResult(PkInfoResp response) {
        // roomId is updated from any pk_info, even when the opponent is unknown and nothing else
        // happens.
        if (response.data != null && response.data.pk_info != null) {
            pkInfoBean = response.data.pk_info;
            roomId = pkInfoBean.pk_id;
        }
        // Without pkUserInfo no reply can be addressed, so only a pk_error stat is sent, with the
        // anchor and starter flags as "1"/"0".
        if (pkUserInfo == null) {
            StatDispatcher.dispatch("pk_error",
                    new StatEntity("info_resp", "PkUserInfo_null", isAnchor ? "1" : "0", !isStarter ? "0" : "1"));
            return;
        }
        // Only event 1 is acted on. Success needs error code 0 and a non-empty pk_id: the pk id
        // goes to the opponent as a peer action, then this side starts preview and relay. Any
        // other outcome shows the error toast and sends the opponent an error message with type 2
        // and the code.
        if (response.event == 1) {
            if (response.getErrCode() == 0 && response.data != null && response.data.pk_info != null
                    && !TextUtils.isEmpty(response.data.pk_info.pk_id)) {
                String msg = PkMessageComposer.createPkAction(getSelfUser(), roomId);
                LiveController.getInstance().getChatManager().sendPeerMessage(msg, pkUserInfo.uid);
                onPkPreviewStart();
                StatDispatcher.dispatch(
                        "report_accept",
                        new StatEntity(
                                "success",
                                String.valueOf(response.getErrCode())
                        )
                );
            } else {
                onPkError(2, response.getErrCode());
                String msg = PkMessageComposer.createPkErrorMessage(getSelfUser(), 2, response.getErrCode());
                LiveController.getInstance().getChatManager().sendPeerMessage(msg, pkUserInfo.uid);
                StatDispatcher.dispatch(
                        "report_accept",
                        new StatEntity(
                                "fail",
                                String.valueOf(response.getErrCode())
                        )
                );
            }
        }
    }

    /**
     * 结果
     */
    private void onPkResult(PkResultInfo resultInfo) {
        // Shows the result locally. sendResultUpdate then forwards it to the channel, but only for
        // a broadcasting anchor in PK mode.
        if (resultInfo == null || pkLayout == null) return;
        pkLayout.setResult(resultInfo);
        sendResultUpdate(resultInfo);
    }

    /**
     * pk礼物排行
     */
    private void onRankResult(PkRankResp response) {
        if (response == null) return;
        if (response.data == null) return;
        if (pkLayout == null) return;
        // Ranks are shown only while kicked is true, which startPk and the audience start
        // broadcast set. A null kicked value also skips the update.
        if (roomState.kicked.getValue() == null || !roomState.kicked.getValue()) return;
        pkLayout.updateRanking(response.data.launch_info, response.data.receive_info);
        // The same ranks go to the audience as a channel message, subject to the anchor and pkMode
        // checks in sendRankUpdate.
        sendRankUpdate(response.data.launch_info, response.data.receive_info);
    }

    /**
     * PK状态
     */
    private void onLeaveConfirmed(Boolean confirmed) {
        // A true confirmation tears down the PK through releasePk; false does nothing.
        if (confirmed) releasePk();
    }

    private void onJoinRoomPk(JoinRoomResp.PkJoinRoom pkRoom) {
        LogUtils.d("livePk", "joinRoomPkInfo.observe...");
        // Rejoin path: the room join response carries PK info, and restorePkRoom rebuilds the
        // layout from it.
        restorePkRoom(pkRoom);
    }

    @Override
    public void onInviteClicked() {
        // Opens sheet 3 and requests friends with argument 1. The list arrives in
        // onFriendListResult and fills a PkFriendSheet if that sheet is on top.
        showSheet(3, false, this);
        pkHelper.loadPkFriends(1);
    }

    @Override
    public void onRandomClicked() {
        // The start request's reply comes back through onMatchResult. The request is not sent
        // before bindPk has set roomState.
        pkState = 2;
        showSheet(2, false, this);
        if (roomState != null)
            pkHelper.startPkMatch(roomState.roomId.get(), true, "");
    }

    @Override
    public void onPkButtonClicked() {
        showSheet(1, false, this);
    }

    @Override
    public void dismiss() {
        dismissCurrentDialog();
    }

    // onMatchResult callback
    private void showMatchSheet() {
        // If the match sheet is still on top, the candidate is shown and a PK request is sent to
        // it with isMatch true, so no invite sheet opens and pkState stays 3. If the user closed
        // the sheet meanwhile, the candidate is dropped.
        boolean busy = !sheetStack.isEmpty() && sheetStack.peek() instanceof PkMatchSheet;
        if (busy) {
            pkState = 3;
            ((PkMatchSheet) sheetStack.peek()).setMatchInfo(matchInfo);
            onFriendInvited(matchInfo.pk_user_info, true);
        } else {
            pkState = 0;
            clearMatchInfo();
        }
    }

    // PkSettingSheet listener
    @Override
    public void onRefuseModeChanged(int refuseMode) {
        // The refuse mode chosen in the setting sheet is passed straight to the server request.
        if (pkHelper != null) pkHelper.rejectPk(refuseMode);
    }

    // PkMatchSheet listener
    @Override
    public void onCancelMatch() {
        // clearMatchInfo sends a request only when a candidate is held, so cancelling before a
        // match is found sends nothing to the server.
        pkState = 0;
        clearMatchInfo();
        StatDispatcher.dispatch(
                "pk_match_cancel",
                new StatEntity("click")
        );
    }

    @Override
    public void onCancelInvite() {
        pkState = 0;
        // The request already sent to the candidate is withdrawn before the candidate is dropped.
        if (matchInfo != null) onCancelInvite(matchInfo.pk_user_info.uid);
        clearMatchInfo();
        StatDispatcher.dispatch(
                "pk_match_stop",
                new StatEntity("click", "match")
        );
    }

    @Override
    public void onReset() {
        // Changing the candidate is only valid while the match sheet is on top. The old
        // candidate's request is withdrawn, the sheet goes back to matching and a new start
        // request goes out. The old candidate is dropped when the next onMatchResult runs
        // clearMatchInfo.
        if (sheetStack.isEmpty() || !(sheetStack.peek() instanceof PkMatchSheet)) return;
        pkState = 2;
        if (matchInfo != null) onCancelInvite(matchInfo.pk_user_info.uid);
        ((PkMatchSheet) sheetStack.peek()).setMatching(true);
        if (roomState != null)
            pkHelper.startPkMatch(roomState.roomId.get(), true, "");
        StatDispatcher.dispatch(
                "pk_match_change",
                new StatEntity("click")
        );
    }

    @Override
    public void onTimeout() {
        // Fires from the match sheet's timeout and repeats the same start request each time.
        if (roomState != null)
            pkHelper.startPkMatch(roomState.roomId.get(), true, "");
    }

    // peer message
    public void handlePeerMessage(PeerMessageBean message) {
        // Dispatches on the PK command number from the other anchor. Messages without PK info are
        // ignored.
        if (message.pkMessageInfo == null) return;
        LogUtils.d("livePk", "onPeerMessageReceived type=" + message.getType() + " cmd=" + message.pkMessageInfo.cmd);
        switch (message.pkMessageInfo.cmd) {
            case 1:   // incoming PK request
                // This side counts as busy when it is a viewer, is inviting or matching, or is
                // already in PK mode. The request is then rejected automatically with busy flag 1
                // and no sheet opens.
                if (shouldIgnoreMatch()) {
                    onReject(message.pkMessageInfo.isMatch, message.getUid(), 1);
                    return;
                }
                showIncomeSheet(message);
                break;
            case 2:   // request accepted, this side started the PK
                // The opponent's room and user are copied from the message. isStarter true makes
                // onLiveTokenResp send a peer message, instead of calling createPk, once both
                // tokens are in.
                pkConfig.isMatch = message.pkMessageInfo.isMatch;
                pkRoom = message.pkMessageInfo.pkRoomInfo;
                pkUserInfo = PkMessageComposer.toPkUserInfo(message);
                showToast(R.string.toast_pk_accept);
                isStarter = true;
                dismissDialog(dialog);
                requestRelayToken();
                break;
            case 3:   // request rejected
                showToast(message.pkMessageInfo.rejectReason == 1
                        ? R.string.toast_pk_reject_busy : R.string.toast_pk_reject);
                dismissDialog(dialog);
                clearMatchInfo();
                break;
            case 4:
                // Same token step as case 2 but as the non-starter, so completed tokens lead to
                // pkHelper.createPk.
                pkRoom = message.pkMessageInfo.pkRoomInfo;
                pkUserInfo = PkMessageComposer.toPkUserInfo(message);
                isStarter = false;
                requestRelayToken();
                break;
            case 5:
                // The opponent's time and round are shown on sheet 6, and copied into pkConfig
                // only if that sheet could be shown.
                PkStartSheet invite = (PkStartSheet) showSheet(6, true, this);
                if (invite != null) {
                    invite.setPlayers(getSelfUser(), pkUserInfo);
                    invite.showInvite(message.pkMessageInfo.time, message.pkMessageInfo.round);
                    pkConfig.time = message.pkMessageInfo.time;
                    pkConfig.round = message.pkMessageInfo.round;
                }
                break;
            case 6:
                // Replies with a ready message to the sender and starts the PK locally. Case 8
                // starts it without replying.
                String msg = PkMessageComposer.createPkReady(getSelfUser());
                LiveController.getInstance().getChatManager().sendPeerMessage(msg, message.getUid());
                startPk();
                break;
            case 7:
                showToast(R.string.toast_pk_reject);
                dismissDialog(dialog);
                break;
            case 8:
                startPk();
                break;
            case 9:
                // The opponent ended the PK, so only the channel is told (sendPeer false, no
                // message goes back), then the session stops fully.
                sendPkStop(false, true);
                stopPkSession(false);
                break;
            case 10:
                // Takes the pk id from the message, then starts preview and relay.
                roomId = message.pkMessageInfo.pkId;
                onPkPreviewStart();
                break;
            case 11:
                // Closes the current dialog only if an incoming-request sheet is on top.
                if (!sheetStack.isEmpty() && sheetStack.peek() instanceof PkIncomeSheet)
                    dismissDialog(dialog);
                break;
            case 12:
                onPkGiftReceived(message);
                break;
            case 13:
                // The anchor reloads the ranks. The result reaches onRankResult, which shows it
                // and forwards it to the channel.
                if (isAnchor && pkHelper != null && !TextUtils.isEmpty(roomId))
                    pkHelper.loadPkRank(roomId);
                break;
            case 16:   // restore a running PK
                // This return leaves the whole method, not only the switch, so pkState stays
                // unchanged when the layout is missing.
                if (pkLayout == null) return;
                pkLayout.setVisibility(View.VISIBLE);
                // The timer is restored only when kicked is explicitly false, so a repeated
                // restore message does not reset a round already running. A null kicked skips the
                // restore, but pkState still becomes 5.
                if (roomState.kicked.getValue() != null && !roomState.kicked.getValue()) {
                    roomState.kicked.setValue(true);
                    pkConfig.time = message.pkMessageInfo.time;
                    pkConfig.round = message.pkMessageInfo.round;
                    pkLayout.restoreState(pkConfig,
                            message.pkMessageInfo.currentTime,
                            message.pkMessageInfo.currentRound,
                            message.pkMessageInfo.mResultList);
                }
                pkState = 5;
                break;
            case 99:
                // Type 1 shows the token error toast; any other type shows the generic error with
                // the code appended.
                onPkError(message.pkMessageInfo.errorType, message.pkMessageInfo.errorCode);
                break;
            default:
                break;
        }
    }

    // channel message
    public void handleChannelMessage(PeerMessageBean message) {
        // Audience side of the PK, driven by the anchor's channel broadcasts. Messages without PK
        // info are ignored, as for peer messages.
        if (message.pkMessageInfo == null) return;
        LogUtils.d("livePk", "onChannelMessageReceived type=" + message.getType() + " cmd=" + message.pkMessageInfo.cmd);
        switch (message.pkMessageInfo.cmd) {
            case 5:   // 主播 PK 广播
                // Starts the viewer's timer with even 50/50 progress weights and takes the starter
                // flag from the broadcast. sendPkGift later uses that flag to set pkLauncher.
                if (pkLayout == null) break;
                pkLayout.setVisibility(View.VISIBLE);
                isStarter = message.pkMessageInfo.isStarter;
                pkConfig.time = message.pkMessageInfo.time;
                pkConfig.round = message.pkMessageInfo.round;
                pkLayout.startPk(pkConfig);
                pkLayout.updateProgressWeights(50, 50);
                roomState.kicked.setValue(true);
                pkState = 5;
                break;
            case 17:   // 主播 PK 渠道消息（开始阶段）
                // The anchor's start broadcast names the opponent. The layout is shown and, for a
                // viewer, both anchors' remote streams are placed in the two boxes.
                pkUserInfo = message.pkMessageInfo.pkUserInfo;
                showPkLayout(true);
                setupPkBehavior();
                break;
            case 9:   // 主播 PK 渠道信息（结束阶段）
                // Hides the layout. For a viewer, resetClientRole also sets kicked back to false.
                showPkLayout(false);
                resetClientRole();
                break;
            case 14:   // 礼物排行
                if (pkLayout == null) break;
                // Both sides' ranks must be present; a partial update is skipped.
                if (message.pkMessageInfo.launchRankInfo == null || message.pkMessageInfo.receiveRankInfo == null)
                    break;
                pkLayout.updateRanking(message.pkMessageInfo.launchRankInfo, message.pkMessageInfo.receiveRankInfo);
                break;
            case 15:   // PK 结果广播
                if (pkLayout == null) break;
                if (message.pkMessageInfo.pkResultInfo == null) break;
                // Case 15 falls through to default, which only breaks.
                pkLayout.setResult(message.pkMessageInfo.pkResultInfo);
            default:
                break;
        }
    }

    /**
     * Sends a PK request, first argument true, to the user. For a random match this is the whole
     * step because the match sheet is already open. A manual invite also opens sheet 4 with the
     * user and sets pkState to 1.
     */
    @Override
    public void onFriendInvited(PkUserInfo userInfo, boolean isMatch) {
        String msg = PkMessageComposer.createPkRequest(true, getSelfUser(), roomState.roomId.get(), false);
        LogUtils.d("livePk", "onInviteFriend " + msg);
        LiveController.getInstance().getChatManager().sendPeerMessage(msg, userInfo.uid);
        if (!isMatch) {
            PkInviteSheet invite = (PkInviteSheet) showSheet(4, true, this);
            if (invite != null) invite.setUserInfo(userInfo);
            pkState = 1;
        }
    }

    /**
     * Uses the same composer as the request, with false as the first argument, to withdraw it.
     * pkState is reset before sending.
     */
    @Override
    public void onCancelInvite(String uid) {
        pkState = 0;
        String msg = PkMessageComposer.createPkRequest(false, getSelfUser(), roomState.roomId.get(), false);
        LiveController.getInstance().getChatManager().sendPeerMessage(msg, uid);
    }

    /**
     * Replies with this room's id and room info, then closes the current dialog. When the own
     * account is unknown, nothing is sent and the dialog stays.
     */
    @Override
    public void onAccept(boolean isMatch, String uid) {
        LogUtils.d("livePk", "onPkIncomeAccept ");
        PkUserInfo self = getSelfUser();
        if (self != null) {
            String message = PkMessageComposer.createPkAccept(roomState.roomId.get(), self, buildRoomInfo(), isMatch);
            LogUtils.d("livePk", "onPkIncomeAccept " + message);
            LiveController.getInstance().getChatManager().sendPeerMessage(message, uid);
            dismissDialog(this.dialog);
        }
    }

    /**
     * Also called from handlePeerMessage for automatic busy rejections, where busy is 1. This
     * method dismisses nothing.
     */
    @Override
    public void onReject(boolean isMatch, String uid, int busy) {
        LogUtils.d("livePk", "onPkIncomeReject ");
        PkUserInfo self = getSelfUser();
        if (self != null) {
            String message = PkMessageComposer.createPkReject(roomState.roomId.get(), self, buildRoomInfo(), isMatch, busy);
            LogUtils.d("livePk", "onPkIncomeReject " + message);
            LiveController.getInstance().getChatManager().sendPeerMessage(message, uid);
        }
    }

    /**
     * The chosen time and round are stored locally before being sent. The call is skipped entirely
     * when the opponent is unknown.
     */
    @Override
    public void onStart(int time, int round) {
        if (pkUserInfo == null) return;
        String msg = PkMessageComposer.createPkProgress(getSelfUser(), time, round);
        pkConfig.time = time;
        pkConfig.round = round;
        LogUtils.d("livePk", "onStartPk " + msg);
        LiveController.getInstance().getChatManager().sendPeerMessage(msg, pkUserInfo.uid);
    }

    /**
     * A reply to the opponent's start invite. When the opponent is unknown, only a pk_error stat
     * records it.
     */
    @Override
    public void onInviteDeclined() {
        String message = PkMessageComposer.createPkStatus(false, getSelfUser());
        LogUtils.d("livePk", "onRejectPk " + message);
        if (pkUserInfo != null)
            LiveController.getInstance().getChatManager().sendPeerMessage(message, pkUserInfo.uid);
        else
            StatDispatcher.dispatch("pk_error", new StatEntity("reject_pk",
                    "PkUserInfo_null",
                    isAnchor ? "1" : "0",
                    !isStarter ? "0" : "1"));
    }

    /**
     * Same addressing rule as onInviteDeclined, with true as the accepted flag.
     */
    @Override
    public void onInviteAccepted() {
        String message = PkMessageComposer.createPkStatus(true, getSelfUser());
        LogUtils.d("livePk", "onAcceptPk " + message);
        if (pkUserInfo != null)
            LiveController.getInstance().getChatManager().sendPeerMessage(message, pkUserInfo.uid);
        else StatDispatcher.dispatch("pk_error", new StatEntity("accept_pk",
                "PkUserInfo_null",
                isAnchor ? "1" : "0",
                !isStarter ? "0" : "1"));
    }

    /**
     * A repeated request from the same sender closes the sender's existing sheet before the new
     * one opens, so the two do not stack. getPkUid must not be null here.
     */
    private void showIncomeSheet(PeerMessageBean message) {
        if (!sheetStack.isEmpty() && sheetStack.peek() instanceof PkIncomeSheet
                && ((PkIncomeSheet) sheetStack.peek()).getPkUid().equals(message.getUid()))
            dismissDialog(dialog);
        PkIncomeSheet sheet = (PkIncomeSheet) showSheet(5, false, this);
        if (sheet != null) sheet.setInComeMessage(message);
    }

    /**
     * Only the non-starter reports the start through updatePk, so one side per PK sends it. Both
     * sides then start their own timer, set kicked true and broadcast time, round and starter flag
     * to their viewers.
     */
    private void startPk() {
        if (pkLayout == null) return;
        if (!isStarter)
            pkHelper.updatePk(roomId, resolveDisplayMode(pkConfig.isMatch), 2, pkConfig.round, pkConfig.time);
        pkLayout.setVisibility(View.VISIBLE);
        pkLayout.startPk(pkConfig);
        pkLayout.updateProgressWeights(50, 50);
        roomState.kicked.setValue(true);
        pkState = 5;
        LogUtils.d("livePk", "startPk ok!!! pkId=" + roomId);
        String msg = PkMessageComposer.createPkProgressWithStarter(getSelfUser(), pkConfig.time, pkConfig.round, isStarter);
        LiveController.getInstance().getChatManager().sendChannelMessage(msg);
        // Start statistics come from anchors only, including the layout's own PK time.
        if (isAnchor) {
            StatEntity entity = new StatEntity(
                    roomId,
                    isStarter ? "1" : "0",
                    String.valueOf(pkConfig.round),
                    String.valueOf(pkConfig.time),
                    String.valueOf(pkLayout.getPkTime())
            );
            StatDispatcher.dispatch("start_pk", entity);
        }
    }

    // PK session cleanup
    private void stopPkSession(boolean keepAnchor) {
        // A server update is sent only when a pk id exists, so stopping before any pk id was set
        // sends nothing to the server.
        if (pkConfig != null && !TextUtils.isEmpty(roomId))
            pkHelper.updatePk(roomId, resolveDisplayMode(pkConfig.isMatch), 3, pkConfig.round, pkConfig.time);
        if (pkLayout != null && isAnchor)
            StatDispatcher.dispatch(
                    "stop_pk",
                    new StatEntity(
                            roomId,
                            isStarter ? "1" : "0",
                            String.valueOf(pkLayout.getPkStatus()),
                            String.valueOf(pkLayout.getTotalGiftCoin())
                    )
            );
        // keepAnchor false also stops the relay, hides the layout, restores the client role and
        // clears kicked, pkState and isStarter. The release path skips this.
        if (!keepAnchor) {
            LiveController.getInstance().getRtcEngine().stopChannelMediaRelay();
            showPkLayout(false);
            resetClientRole();
            roomState.kicked.setValue(false);
            pkState = 0;
            isStarter = false;
        }
        relayToken = "";
        pkRoom = null;
    }

    /**
     * Order matters. showPkLayout inflates the layout and sets pkMode true; setupPkBehavior needs
     * that binding; sendPkStart only sends while pkMode is true.
     */
    private void onPkPreviewStart() {
        LogUtils.d("livePk", "onPkPreviewStart");
        pkState = 4;
        showPkLayout(true);
        setupPkBehavior();
        startMediaRelay();
        // The bottom bar's PK mode is set again here for the anchor, although showPkLayout has
        // already set it.
        if (liveBinding != null && isAnchor) liveBinding.bottomLayout.setPkMode(true);
        sendPkStart();
    }

    private void showPkLayout(boolean show) {
        if (show) {
            // The stub is inflated only on the first show, and later calls reuse its root. The
            // callbacks are bound once, together with pkBinding.
            if (!liveBinding.animStub.isInflated() && liveBinding.animStub.getViewStub() != null) {
                View root = liveBinding.animStub.getViewStub().inflate();
                pkBinding = DataBindingUtil.bind(root);
                ((PkLayout) root).bindView(pkBinding, new PkLayout.PkCallback() {
                    @Override
                    public void onStart() {
                        // Only the anchor opens the start sheet. pkUserInfo is read when the
                        // callback fires, so it shows the current opponent.
                        if (!isAnchor) return;
                        PkStartSheet sheet = (PkStartSheet) showSheet(6, true, PkController.this);
                        if (sheet != null) sheet.setPlayers(getSelfUser(), pkUserInfo);
                        StatDispatcher.dispatch("pk_start", new StatEntity("click"));
                    }

                    @Override
                    public void onRoundFinished() {
                        // Only the anchor loads the result, 2 seconds after the round ends.
                        // onPkResult then shows it and forwards it to the channel.
                        if (!isAnchor) return;
                        // Load the result after a short delay
                        handler.postDelayed(() -> onFinishCleanup(), 2000L);
                    }

                    private void onFinishCleanup() {
                        pkHelper.loadPkResult(roomId);
                    }

                    @Override
                    public void onCancel() {
                        // Sends a follow request for the current opponent's uid with this room's
                        // id and 0.
                        pkHelper.requestFollow(pkUserInfo.uid, roomState.roomId.get(), 0);
                    }
                });
            }
            // pkLayout is taken from the stub root, so it is also set when the stub was inflated
            // on an earlier call. pkUserInfo must be non-null here.
            if (liveBinding.animStub.getRoot() != null) {
                pkLayout = (PkLayout) liveBinding.animStub.getRoot();
                pkLayout.setVisibility(View.VISIBLE);
                pkLayout.updateRoleViews(isAnchor, isStarter);
                pkLayout.hidePanels();
                pkLayout.setRemoteName(pkUserInfo.name);
                pkLayout.setPlayers(getOpponentUser(), pkUserInfo);
            }
            // pkLayout is used without a check from here on, so the stub must have produced a root
            // by this point.
            roomState.pkMode.setValue(true);
            pkLayout.setPkStatus(1);
            // The reply reaches onBroadcasterInfo, which sets the follow state in the layout.
            pkHelper.requestBroadcasterInfo(pkUserInfo.uid, 0);
        } else {
            // Clearing both boxes detaches the render surfaces that setupPkBehavior added.
            if (pkLayout != null && pkBinding != null) {
                pkLayout.reset();
                pkBinding.pkLeftBox.removeAllViews();
                pkBinding.pkRightBox.removeAllViews();
                pkLayout.setVisibility(View.GONE);
            }
            roomState.pkMode.setValue(false);
            relayToken = "";
        }
        // Both show and hide update the bottom bar and switch the scroll layout's full-screen
        // mode, passing the anchor flag.
        liveBinding.bottomLayout.setPkMode(show);
        liveBinding.scrollLayout.setFullScreen(show, isAnchor);
    }

    /**
     * Needs pkBinding and pkUserInfo, which showPkLayout(true) provides, and a live context. The
     * anchor shows its own camera left and the opponent right, with profile 2 and its streams
     * unmuted. A viewer shows both anchors as remote streams, keeping profile 3.
     */
    private void setupPkBehavior() {
        if (context == null) return;
        clientRole = isAnchor ? 1 : 2;
        LiveController.getInstance().getRtcEngine().setClientRole(clientRole);
        if (isAnchor) {
            LogUtils.d("livePk", "setupPkBehavior111 " + pkUserInfo.uid);
            LiveController.getInstance().getVideoProfileConfig().setProfile(2);
            LiveController.getInstance().applyVideoEncoderConfig();
            // The string uids are turned into the int uids the RTC engine uses for the remote
            // canvas.
            SurfaceView remote = createRemoteView(parseIntOrZero(pkUserInfo.uid));
            pkBinding.pkRightBox.removeAllViews();
            pkBinding.pkRightBox.addView(remote);
            // setZOrderMediaOverlay draws this SurfaceView above other SurfaceViews in the window,
            // so the two PK videos sit over the room's video surface.
            remote.setZOrderMediaOverlay(true);
            SurfaceView local = createLocalView(0);
            pkBinding.pkLeftBox.removeAllViews();
            pkBinding.pkLeftBox.addView(local);
            local.setZOrderMediaOverlay(true);
            LiveController.getInstance().getRtcEngine().muteLocalAudioStream(false);
            LiveController.getInstance().getRtcEngine().muteLocalVideoStream(false);
        } else {
            LogUtils.d("livePk", "setupPkBehavior222");
            LiveController.getInstance().getVideoProfileConfig().setProfile(3);
            LiveController.getInstance().applyVideoEncoderConfig();
            SurfaceView left = createRemoteView(parseIntOrZero(roomState.anchorId.get()));
            pkBinding.pkLeftBox.removeAllViews();
            pkBinding.pkLeftBox.addView(left);
            left.setZOrderMediaOverlay(true);
            SurfaceView right = createRemoteView(parseIntOrZero(pkUserInfo.uid));
            pkBinding.pkRightBox.removeAllViews();
            pkBinding.pkRightBox.addView(right);
            right.setZOrderMediaOverlay(true);
        }
    }

    /**
     * Applies the role for this side again after PK. A viewer's kicked is cleared too; an anchor's
     * is left to stopPkSession.
     */
    private void resetClientRole() {
        clientRole = isAnchor ? 1 : 2;
        LiveController.getInstance().getRtcEngine().setClientRole(clientRole);
        if (!isAnchor) roomState.kicked.setValue(false);
    }

    /**
     * Each call creates a new surface bound to the given remote uid, and the caller places it in a
     * box.
     */
    private SurfaceView createRemoteView(int uid) {
        SurfaceView surface = RtcEngine.CreateRendererView(context);
        LiveController.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(surface, 1, uid));
        return surface;
    }

    /**
     * Relays this room's stream into the opponent's channel. The source uses relayToken with uid
     * "0", and the destination uses the opponent room's token and this user's uid. These match the
     * two requests in requestRelayToken.
     */
    private void startMediaRelay() {
        LogUtils.d("livePk", "startMediaRelay");
        if (pkRoom == null) {
            LogUtils.d("livePk", "error startMediaRelay null!!!");
            return;
        }
        ChannelMediaRelayConfiguration config = new ChannelMediaRelayConfiguration();
        config.setSrcChannelInfo(toChannelMediaInfo(roomState.roomId.get(), relayToken, "0"));
        config.setDestChannelInfo(pkRoom.getRoom_id(), toChannelMediaInfo(pkRoom.getRoom_id(), pkRoom.token, getSelfUser().uid));
        LiveController.getInstance().getRtcEngine().startChannelMediaRelay(config);
    }

    /**
     * The string uid is converted with parseIntOrZero before building the channel info.
     */
    private ChannelMediaInfo toChannelMediaInfo(String channel, String token, String uid) {
        LogUtils.d("livePk", "toChannelMediaInfo " + channel + " uid=" + uid);
        return new ChannelMediaInfo(channel, token, parseIntOrZero(uid));
    }

    /**
     * One response arrives per requestRelayToken call and is matched to a room by roomId. Own
     * token first: relayToken is set, pkRoom.token is still empty, and nothing else happens.
     * Opponent token next: both are set, so the starter sends createPkCancel to the opponent and
     * the other side calls createPk.
     */
    public void onLiveTokenResp(LiveTokenResp response) {
        if (response == null || response.data == null || TextUtils.isEmpty(response.roomId))
            return;
        LogUtils.d("livePk", "liveTokenResp uid=" + response.data.getUid());
        // Without pkRoom no token step is in progress, so the response is dropped.
        if (pkRoom == null) return;
        if (response.roomId.equals(roomState.roomId.get()))
            relayToken = response.data.getToken();
        else if (response.roomId.equals(pkRoom.getRoom_id()))
            pkRoom.token = response.data.getToken();
        if (!TextUtils.isEmpty(relayToken) && !TextUtils.isEmpty(pkRoom.token) && pkUserInfo != null) {
            if (isStarter) {
                LogUtils.d("livePk", "onLiveTokenResp mIsStarter=true");
                String message = PkMessageComposer.createPkCancel(roomState.roomId.get(),
                        pkConfig.isMatch, getSelfUser(), buildRoomInfo());
                LiveController.getInstance().getChatManager().sendPeerMessage(message, pkUserInfo.uid);
            } else {
                LogUtils.d("livePk", "onLiveTokenResp mIsStarter=false reportInviteEvent");
                pkHelper.createPk(resolveDisplayMode(pkConfig.isMatch), pkUserInfo.uid, pkRoom.getRoom_id(), roomState.roomId.get());
            }
        }
    }

    /**
     * Only the follow state is taken from the opponent's broadcaster info, and only once the
     * layout exists.
     */
    public void onBroadcasterInfo(BroadcasterInfoResp response) {
        if (response == null || response.data == null || pkLayout == null)
            return;
        pkLayout.setRemoteFollow(response.data.getIs_follow());
    }

    // Restore layout for rejoin PK room
    public void restorePkRoom(JoinRoomResp.PkJoinRoom response) {
        // Gives up unless both sides and their users are present, roomState is bound and the
        // status is supported. Example: launch uid equals anchorId, so isStarter is true;
        // pkUserInfo and pkRoom become the receive side, and opponentUser and opponentRoom the
        // launch side.
        if (response.pk_info.launch_info == null || response.pk_info.receive_info == null
                || roomState == null || !isSupportedRound(response.pk_info.status)
                || response.pk_info.launch_info.user_info == null
                || response.pk_info.receive_info.user_info == null)
            return;
        JoinRoomResp.PkAllInfo pkInfo = response.pk_info;
        roomId = response.pk_info.pk_id;
        isStarter = pkInfo.launch_info.user_info.uid.equals(roomState.anchorId.get());
        opponentUser = isStarter ? pkInfo.launch_info.user_info : pkInfo.receive_info.user_info;
        opponentRoom = isStarter ? pkInfo.launch_info.room_info : pkInfo.receive_info.room_info;
        pkUserInfo = isStarter ? pkInfo.receive_info.user_info : pkInfo.launch_info.user_info;
        pkRoom = isStarter ? pkInfo.receive_info.room_info : pkInfo.launch_info.room_info;
        showPkLayout(true);
        setupPkBehavior();
        // A positive pk_result means the PK had already finished, and the final result is shown at
        // once.
        if (pkInfo.result_info != null && pkLayout != null && pkInfo.result_info.pk_result > 0)
            pkLayout.setFinalResult(pkInfo.result_info.pk_result);
        // Gift totals are applied 100 ms later, after the layout from showPkLayout is in place.
        // updateGiftInfo passes this room's side first and the other side second.
        if (pkInfo.launch_info.gift_info != null && pkInfo.receive_info.gift_info != null && pkLayout != null)
            handler.postDelayed(() -> updateGiftInfo(response, pkInfo), 100);
    }

    private void updateGiftInfo(JoinRoomResp.PkJoinRoom response, JoinRoomResp.PkAllInfo pkInfo) {
        if (pkLayout != null)
            pkLayout.updateStatus(response.pk_info.status,
                    isStarter ? pkInfo.launch_info.gift_info : pkInfo.receive_info.gift_info,
                    isStarter ? pkInfo.receive_info.gift_info : pkInfo.launch_info.gift_info);
    }

    /**
     * Built once from the account and cached. While no account is available it stays null and is
     * retried on the next call. The level comes from MessageComposer.userLevel at the moment of
     * the first build.
     */
    public PkUserInfo getSelfUser() {
        if (selfPkUser == null) {
            UserInfo userAccount = LiveController.getInstance().getUserAccount();
            if (userAccount != null)
                selfPkUser = new PkUserInfo(userAccount.getUid(), userAccount.getName(),
                        userAccount.getAvatar(), MessageComposer.userLevel);
        }
        return selfPkUser;
    }

    /**
     * Built from this room's anchor fields only when not already set on rejoin, with avatar from
     * liveCategory and level 0, and cached.
     */
    public PkUserInfo getOpponentUser() {
        if (opponentUser == null) {
            opponentUser = new PkUserInfo();
            opponentUser.name = roomState.anchorNickname.get();
            opponentUser.uid = roomState.anchorId.get();
            opponentUser.avatar = roomState.liveCategory.get();
            opponentUser.level = 0;
        }
        return opponentUser;
    }

    /**
     * A fresh object on each call, describing this room with its anchor uid and with pic taken
     * from liveCategory.
     */
    private PkRoomInfo buildRoomInfo() {
        PkRoomInfo info = new PkRoomInfo();
        info.setUid(roomState.anchorId.get());
        info.setRoom_id(roomState.roomId.get());
        info.setPic(roomState.liveCategory.get());
        return info;
    }

    /**
     * Requests two tokens: this room with uid "0" for the relay source, and the opponent room with
     * this user's uid for the destination. Both replies go to onLiveTokenResp. Skipped when no
     * opponent room is known.
     */
    private void requestRelayToken() {
        if (pkRoom == null) return;
        LogUtils.d("livePk", "requestRelayToken " + isStarter);
        pkHelper.requestLiveToken(1, roomState.roomId.get(), "0", 1);
        pkHelper.requestLiveToken(1, pkRoom.getRoom_id(), getSelfUser().uid, 1);
    }

    /**
     * Local preview surface with uid 0; the anchor path places it in the left box.
     */
    private SurfaceView createLocalView(int uid) {
        SurfaceView surface = RtcEngine.CreateRendererView(context);
        LiveController.getInstance().getRtcEngine().setupLocalVideo(new VideoCanvas(surface, 1, uid));
        return surface;
    }

    /**
     * For the starter, a PkEntrySheet is refused. With sheets on the stack, the top one is popped
     * and false returned; with an empty stack the entry sheet is allowed.
     */
    @Override
    protected boolean canShowSheet(AbstractActionSheet sheet) {
        if (isStarter && (sheet instanceof PkEntrySheet)) {
            if (sheetStack.size() <= 0) return true;
            sheetStack.pop();
            return false;
        }
        return true;
    }

    /**
     * True means an incoming request is rejected automatically: for viewers, while an invite or
     * match sheet is on top, or while pkMode is already true.
     */
    private boolean shouldIgnoreMatch() {
        if (!isAnchor) return true;
        if (!sheetStack.isEmpty()) {
            Object top = sheetStack.peek();
            if (top instanceof PkInviteSheet || top instanceof PkMatchSheet) return true;
        }
        return roomState.pkMode.getValue() != null && roomState.pkMode.getValue();
    }

    /**
     * Sends startPkMatch with false and the candidate's uid when one is held. matchInfo is nulled
     * in every case.
     */
    private void clearMatchInfo() {
        if (pkHelper != null && matchInfo != null && matchInfo.pk_user_info != null)
            pkHelper.startPkMatch(roomState.roomId.get(), false, matchInfo.pk_user_info.uid);
        matchInfo = null;
    }

    /**
     * Reached from the PK info result with type 2 and from peer cmd 99 with the type sent by the
     * opponent.
     */
    private void onPkError(int type, int code) {
        LogUtils.d("livePk", "onPkError " + type + " code=" + code);
        if (type != 1) {
            showToast(AppContext.get().getString(R.string.live_pk_error) + " " + code);
        } else {
            showToast(R.string.live_error_token);
        }
    }

    /**
     * The anchor refreshes ranks. A viewer instead sends a sync peer message to opponentUser.uid.
     * Either way, the gift message goes to pkUserInfo.uid.
     */
    public void sendPkGift(GiftResponse.SendGiftInfo giftInfo) {
        if (isAnchor && !TextUtils.isEmpty(roomId))
            pkHelper.loadPkRank(roomId);
        else if (!isAnchor) {
            String msg = PkMessageComposer.createPkSync(getSelfUser(), roomId);
            LiveController.getInstance().getChatManager().sendPeerMessage(msg, opponentUser.uid);
        }
        // calculate pkLauncher
        boolean result = isStarter;
        if (!roomState.anchorId.get().equals(giftInfo.getBroadcasterId()))
            result = !result;
        giftInfo.getGiftBean().pkLauncher = result ? 1 : 2;
        String msg = PkMessageComposer.createPkGiftMessage(getSelfUser(), giftInfo);
        LiveController.getInstance().getChatManager().sendPeerMessage(msg, pkUserInfo.uid);
    }

    /**
     * The anchor refreshes ranks on every gift message, even one without a gift bean. Only
     * messages with a gift bean are posted to roomState.peerMessage.
     */
    public void onPkGiftReceived(PeerMessageBean message) {
        if (isAnchor && pkHelper != null && !TextUtils.isEmpty(roomId))
            pkHelper.loadPkRank(roomId);
        if (roomState == null || message == null || message.pkMessageInfo.sendGiftInfo == null
                || message.pkMessageInfo.sendGiftInfo.getGiftBean() == null)
            return;
        roomState.peerMessage.setValue(message);
    }

    /**
     * Gift target: the opponent while the PK panel is visible, otherwise this room's anchor.
     */
    public String getTargetUid() {
        if (pkLayout != null && pkUserInfo != null && !pkLayout.isPanelHidden())
            return pkUserInfo.uid;
        return roomState.anchorId.get();
    }

    /** Id of the running PK (pk_id), empty when none. */
    public String getPkId() {
        return roomId != null ? roomId : "";
    }

    /** Current PK round, sent as pk_times with a PK gift. */
    public int getPkRound() {
        return pkConfig.round;
    }

    public String getPkRoomId() {
        return pkRoom != null ? pkRoom.getRoom_id() : "";
    }

    /**
     * Reads liveStarted; false before bindPk.
     */
    public boolean isAnchorInRoom() {
        return roomState != null && roomState.liveStarted.get();
    }

    /**
     * True only while kicked is true and the layout exists and reports itself unfinished.
     */
    public boolean isPkOngoing() {
        boolean ongoing = roomState.kicked.getValue() != null
                && roomState.kicked.getValue() && pkLayout != null && !pkLayout.isFinished();
        LogUtils.d("dlmu", "isPkOngoing " + ongoing);
        return ongoing;
    }

    /**
     * Sends a newly joined viewer the current time, round and results as a peer message, so that
     * viewer's layout can catch up.
     */
    public void onAudienceJoin(AudienceInfo audienceInfo) {
        sendPkRelayStart(audienceInfo.getUid());
    }

    /**
     * Sends only for a broadcasting anchor in PK mode with a known opponent. The flags choose
     * peer, channel or both; case 9 in handlePeerMessage uses channel only.
     */
    public void sendPkStop(boolean sendPeer, boolean sendChannel) {
        if (!isAnchor) return;
        if (roomState == null || !roomState.isBroadcaster.get() || roomState.pkMode.getValue() == null
                || !roomState.pkMode.getValue() || pkUserInfo == null) return;
        String message = PkMessageComposer.createPkBegin(getSelfUser());
        if (sendPeer)
            LiveController.getInstance().getChatManager().sendPeerMessage(message, pkUserInfo.uid);
        if (sendChannel)
            LiveController.getInstance().getChatManager().sendChannelMessage(message);
    }

    /**
     * Broadcasts both sides' ranks to the room's viewers, with the same anchor and pkMode guard as
     * sendPkStop but without needing the opponent.
     */
    public void sendRankUpdate(PkRankInfo launch, PkRankInfo receive) {
        if (!isAnchor) return;
        if (roomState == null || !roomState.isBroadcaster.get() || roomState.pkMode.getValue() == null
                || !roomState.pkMode.getValue()) return;
        String message = PkMessageComposer.createPkRankMessage(getSelfUser(), launch, receive);
        LiveController.getInstance().getChatManager().sendChannelMessage(message);
    }

    /**
     * Broadcasts the PK result to viewers under the same guard as sendRankUpdate.
     */
    public void sendResultUpdate(PkResultInfo resultInfo) {
        if (!isAnchor) return;
        if (roomState == null || !roomState.isBroadcaster.get() || roomState.pkMode.getValue() == null
                || !roomState.pkMode.getValue()) return;
        String message = PkMessageComposer.createPkResultMessage(getSelfUser(), resultInfo);
        LiveController.getInstance().getChatManager().sendChannelMessage(message);
    }

    /**
     * Tells viewers who the opponent is. Called from onPkPreviewStart after showPkLayout has set
     * pkMode true.
     */
    public void sendPkStart() {
        if (!isAnchor) return;
        if (roomState == null || !roomState.isBroadcaster.get() || roomState.pkMode.getValue() == null
                || !roomState.pkMode.getValue() || pkUserInfo == null) return;
        String message = PkMessageComposer.createPkUserMessage(getSelfUser(), pkUserInfo);
        LiveController.getInstance().getChatManager().sendChannelMessage(message);
    }

    /**
     * Besides the anchor guard, needs a running round (kicked true) and the layout, because the
     * current time, round and result list are read from it.
     */
    public void sendPkRelayStart(String uid) {
        if (!isAnchor) return;
        if (roomState == null || !roomState.isBroadcaster.get() || roomState.pkMode.getValue() == null
                || !roomState.pkMode.getValue()) return;
        if (roomState.kicked.getValue() == null || !roomState.kicked.getValue() || pkConfig == null || pkLayout == null)
            return;
        String message = PkMessageComposer.createPkRoundMessage(getSelfUser(), pkConfig,
                pkLayout.getCurrentTime(), pkLayout.getCurrentRound(), pkLayout.getResultList());
        LiveController.getInstance().getChatManager().sendPeerMessage(message, uid);
    }

}
