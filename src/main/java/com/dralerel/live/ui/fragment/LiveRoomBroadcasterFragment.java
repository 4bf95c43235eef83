package com.dralerel.live.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.AudienceBean;
import com.dralerel.live.data.bean.AudienceInfo;
import com.dralerel.live.data.bean.MessageBean;
import com.dralerel.live.data.response.BroadcasterInfoResp;
import com.dralerel.live.data.response.StateHelperResponse;
import com.dralerel.live.fans.bean.LiveUser;
import com.dralerel.live.message.MessageComposer;
import com.dralerel.live.navigation.ActivityLauncher;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.room.LiveStateHelper;
import com.dralerel.live.ui.GuideDismissListener;
import com.dralerel.live.ui.dialog.DraleRelDialog;
import com.dralerel.live.ui.view.broadcaster.LiveCreateNoticeView;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomBroadcasterFragment extends LiveRoomFragment implements LiveCreateNoticeView.NoticeListener {

    public static LiveRoomBroadcasterFragment newInstance(Bundle args){
        LiveRoomBroadcasterFragment fragment = new LiveRoomBroadcasterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private LiveStateHelper controller;

    private LiveCreateNoticeView noticeView;

    private List<String> kickedUsers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (roomVm == null)return view;
        binding.scrollLayout.setOpenVerticalSlide(false);
        binding.scrollLayout.setBroadcasterMode(true);
        setupAudienceList();
        scheduleLoginCheck();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (controller != null){
            controller.cancel();
        }
        if (noticeView != null){
            noticeView.dismissNotice();
        }
        super.onDestroyView();
        releaseBroadcaster();
    }

    @Override
    public void onDestroy() {
        if (controller != null){
            controller.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void observeRoomData() {
        super.observeRoomData();
        liveRepo.getStateHelperResult().observe(getViewLifecycleOwner(), (StateHelperResponse stateHelperResponse) -> {
            onStateChanged(stateHelperResponse);
        });
    }

    @Override
    protected void joinRoom() {
        super.joinRoom();

        setupAudienceList();

        if (controller != null) {
            controller.setRoomId(roomVm.roomId.get());
        }
    }

    @Override
    protected void sendEnterRoomStat() {
        super.sendEnterRoomStat();
        if (roomVm == null || liveRepo == null)return;

        roomStateVm.anchorAvatar.setValue(LiveController.getInstance().getUserAccount().getAvatar());
        roomVm.liveStarted.set(true);
    }

    @Override
    protected void showBroadcasterInfo(BroadcasterInfoResp.BroadcasterInfo info) {
        super.showBroadcasterInfo(info);
        if (info != null && roomVm != null) {

            if (info.getNoble() != null  && info.getNoble().level > 0){
                roomStateVm.level.set(info.getNoble().level);
                roomStateVm.noble.set(info.getNoble());
                roomStateVm.giftPanelShown.set(roomStateVm.level.get() > 0);
            }

            setupAudienceList();

            if (controller != null) {
                controller.setAudienceNumber(info.getRoom_num());
                controller.start(info.getRole() == 1);
                controller.setAnchorId(roomVm.anchorId.get());
            }
            MessageComposer.setSelfInfo(info.getNoble(),info.getFans_info(),info.getUserLevel(),info.getExtra_info());
        }
    }

    @Override
    protected void showAudienceInfo(AudienceInfo audienceInfo) {
        super.showAudienceInfo(audienceInfo);

        if (audienceInfo.isJoinRoom()) {
            audienceList.showAudienceInfo(audienceInfo);

            if (pkManager != null) {
                pkManager.onAudienceJoin(audienceInfo);
            }
        }
    }

    @Override
    protected void memberJoined(String uid, String name) {
        super.memberJoined(uid, name);
        if (isKickedUser(uid)){
            kickUser(uid, true);
            return;
        }
        if (roomVm == null || liveRepo == null)return;

        liveRepo.loadAudienceInfo(uid, roomVm.roomId.get(), roomVm.anchorId.get(), true, false);

        if (controller != null) {
            controller.scheduleComment(20);
        }

    }

    @Override
    protected void addAudience(AudienceBean audience) {
        super.addAudience(audience);

        if (controller != null && roomStateVm.audienceCount.get() != null) {
            controller.setAudienceNumber(roomStateVm.audienceCount.get() + 1);
        }
    }

    @Override
    protected void removeAudienceEntry(String uid) {
        super.removeAudienceEntry(uid);

        if (controller != null && roomStateVm.audienceCount.get() != null && roomStateVm.audienceCount.get() > 0) {
            controller.setAudienceNumber(roomStateVm.audienceCount.get() - 1);
        }
    }

    private void releaseBroadcaster() {
        // controller was cancelled above; a view created again builds a new one in setupAudienceList
        controller = null;
        noticeView = null;
    }

    private void setupAudienceList() {
        if (roomVm != null && controller == null) {
            controller = new LiveStateHelper(roomVm, liveRepo, messageViewModel);
            controller.setMessageView(this);
        }
    }

    private void scheduleLoginCheck() {
        if (noticeView == null) {
            noticeView = (LiveCreateNoticeView)LayoutInflater.from(getContext()).inflate(R.layout.layout_live_create_notice, binding.coinLayout, false);
            noticeView.setListener(this);
        }

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(250f), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        binding.coinLayout.addView(noticeView,layoutParams);

        binding.scrollLayout.setGestureEnabled(false);

        if (noticeView != null) {
            hintDelayMs = noticeView.showNotice() + 2000L;
        }
    }

    private void onStateChanged(StateHelperResponse response) {
        if (controller != null && roomVm != null && (roomVm.liveStarted.get() || roomVm.liveResumed.get())) {
            controller.onStateResponse(response);
        }
    }

    private boolean isKickedUser(String uid){
        if (kickedUsers == null || TextUtils.isEmpty(uid))return false;
        for (String k : kickedUsers){
            if (uid.equals(k)) return true;
        }
        return false;
    }

    private void kickUser(String uid, boolean hasKicked){
        if (TextUtils.isEmpty(uid)) return;
        if (!hasKicked){
            if (kickedUsers == null) kickedUsers = new ArrayList<>();
            kickedUsers.add(uid);
            StatDispatcher.dispatch("kick_out_confirm", new StatEntity("click", uid));
        }
        final String message = MessageComposer.createPeerAckMessage();
        LiveController.getInstance().getChatManager().sendPeerMessage(message,  uid);
    }

    @Override
    public void removeAudience(String sessionId) {
        if (roomVm == null)return;
        if (sessionId.equals(roomVm.anchorId.get()))return;

        new DraleRelDialog.Builder()
                .setTitle(AppContext.get().getString(R.string.kick_out_confirm))
                .hideContent()
                .setConfirmText(AppContext.get().getString(R.string.ok), (view) -> {
                    onKickConfirmed(sessionId, view);
                })
                .setCancelText(AppContext.get().getString(R.string.live_cancel), null)
                .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                .create(getActivity())
                .show();
    }

    private void onKickConfirmed(String sessionId, View v) {
        kickUser(sessionId, false);
        showShortToast(R.string.kicked_out_toast_owner);
    }

    @Override
    public void showNotice(String sessionId) {
        if (roomVm == null)return;
        if (sessionId.equals(roomVm.anchorId.get())) return;

        new DraleRelDialog.Builder()
                .setTitle(AppContext.get().getString(R.string.ban_omment_confirm))
                .hideContent()
                .setConfirmText(AppContext.get().getString(R.string.ok), (view) -> {
                    onMuteConfirmed(sessionId, view);
                })
                .setCancelText(AppContext.get().getString(R.string.live_cancel), null)
                .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                .create(getActivity())
                .show();
    }

    private void onMuteConfirmed(String sessionId, View v) {
        final String message = MessageComposer.createPeerCancelMessage();
        LiveController.getInstance().getChatManager().sendPeerMessage(message,  sessionId);

        StatDispatcher.dispatch("keep_silence_confirm", new StatEntity("click", sessionId));
        showShortToast(R.string.send_comment_ban_owner);
    }

    @Override
    public void showError(String a) {
        LiveUser master = getLiveUser();
        String roomId = getRoomId();
        ActivityLauncher.openFansTeamRankPage(getContext(),master,roomId);
        reportFansGroupEnter(a, true,roomId);
    }

    @Override
    protected void onPeerMessage(MessageBean message) {
        if (message.getType() == 5001 && "admin".equalsIgnoreCase(message.getNickname())) {
            resetState();
        } else {
            super.onPeerMessage(message);
        }
    }

    @Override
    public void onCountdownFinished() {
        if (binding != null && noticeView != null){
            noticeView.setVisibility(View.GONE);
            binding.coinLayout.removeView(noticeView);
            noticeView = null;
        }



        if (binding != null) {
            binding.scrollLayout.setGestureEnabled(true);
        }
    }

    @Override
    protected void finishIfAlive(){
        FragmentActivity activity = getActivity();
        if (activity == null || AndroidUtilsCompat.isDestroyed(getActivity())) return;
        if (activity instanceof GuideDismissListener){
            ((GuideDismissListener)activity).onDismiss();
        }else {
            getActivity().finish();
        }
    }
}
