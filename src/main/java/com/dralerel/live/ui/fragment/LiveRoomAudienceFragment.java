package com.dralerel.live.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.PeerMessageBean;
import com.dralerel.live.data.response.BroadcasterInfoResp;
import com.dralerel.live.data.response.LiveCommentResp;
import com.dralerel.live.fans.bean.LiveUser;
import com.dralerel.live.navigation.ActivityLauncher;
import com.dralerel.live.room.LiveController;
import com.google.gson.GsonBuilder;

public class LiveRoomAudienceFragment extends LiveRoomFragment {

    public static LiveRoomAudienceFragment newInstance(Bundle args){
        LiveRoomAudienceFragment fragment = new LiveRoomAudienceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String from;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scheduleTimedPrompts();
        reportRoomShow();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseAudience();
    }

    @Override
    protected void scheduleDelayedTasks() {
        super.scheduleDelayedTasks();
        if (roomVm != null && roomVm.closing.getValue() != null && roomVm.closing.getValue()) {
            showError("deeplink");
        }
    }

    @Override
    protected void observeRoomData() {
        super.observeRoomData();
        liveRepo.getLiveCommentResult().observe(getViewLifecycleOwner(), (LiveCommentResp liveCommentResp) -> {
            handleComment(liveCommentResp);
        });
    }

    private void handleComment(LiveCommentResp liveCommentResp) {
        if (liveCommentResp.data.cmd == 1) {
            sendAdminMessage();
        }
    }

    @Override
    protected void showBroadcasterInfo(BroadcasterInfoResp.BroadcasterInfo info) {
        super.showBroadcasterInfo(info);

        if (info != null && roomVm != null) {
            roomVm.anchorNickname.set(info.getNickname());
            roomVm.anchorChatId.set(info.getChat_id());
            roomStateVm.anchorAvatar.setValue(info.getAvatar());
            roomVm.liveNotice.set(info.getSlogan());
            roomVm.liveStarted.set(info.getIs_follow() == 1);

            if (!TextUtils.isEmpty(info.getPic())) {
                roomVm.liveCategory.set(info.getPic());
            }
        }
    }

    private void scheduleTimedPrompts() {
        if (roomVm == null)return;
        if (!roomVm.liveStarted.get()){
            mainHandler.postDelayed(() -> observeGlobalState(), 240000L);
        }
        mainHandler.postDelayed(() -> observeViewModels(), 300000L);
    }

    private void observeGlobalState(){
        if (AndroidUtilsCompat.isDestroyed(getActivity()) || sceneOverlay == null || roomVm == null || roomStateVm == null || liveRepo == null) return;
        sceneOverlay.showGuideHint(getContext(), roomVm.anchorId.get(), roomStateVm.anchorAvatar.getValue(), roomVm.anchorNickname.get(), roomVm.roomId.get(), roomStateVm.coins.get(),binding.bottomBar,1,liveRepo,this);
    }
    private void observeViewModels(){
        if (AndroidUtilsCompat.isDestroyed(getActivity()) || sceneOverlay == null || roomVm == null || roomStateVm == null || liveRepo == null) return;
        sceneOverlay.showGuideHint(getContext(), roomVm.anchorId.get(), roomStateVm.anchorAvatar.getValue(), roomVm.anchorNickname.get(), roomVm.roomId.get(), roomStateVm.coins.get(),binding.bottomBar,2,liveRepo,this);
    }

    @Override
    protected void onMuteNotice(String event) {
        if (roomVm == null)return;

        if (!TextUtils.isEmpty(event) && event.equals(roomVm.anchorId.get())) {
            if (getActivity() == null || AndroidUtilsCompat.isDestroyed(getActivity())) return;
            showShortToast(R.string.kicked_out_toast);
            getActivity().finish();
        }
    }

    @Override
    protected void onKickNotice(String event) {
        if (roomVm == null)return;

        if (!TextUtils.isEmpty(event) && event.equals(roomVm.anchorId.get())) {
            LiveOnCallFragment.handleRoomEvent();
        }
    }

    @Override
    public void showError(String a) {
        LiveUser master = getLiveUser();
        String roomId = getRoomId();
        ActivityLauncher.openFansTeamMemberPage(getContext(),master,roomId);
        reportFansGroupEnter(a, true,roomId);
    }

    private void reportRoomShow() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString("from");
        }

        StatDispatcher.dispatch("live_room_show", new StatEntity("show", from, roomVm != null ? roomVm.roomId.get() : ""));
    }

    @Override
    protected boolean isInputBlocked() {
        if (binding != null && roomVm != null && liveRepo != null && LiveController.getInstance().isInCall()) {
            String content = binding.chatInput.getText().toString();

            if ("shutdown.".equalsIgnoreCase(content)) {
                liveRepo.sendComment(content, roomVm.anchorId.get(), roomVm.roomId.get(), false);
                return true;
            }
        }

        return false;
    }

    private void releaseAudience() {
        // guide hints shown by sceneOverlay stay in bottomBar; clear them with the view
        if (binding != null) {
            binding.bottomBar.removeAllViews();
        }
        sceneOverlay = null;
    }

    private void sendAdminMessage() {
        if (roomVm == null)return;
        PeerMessageBean messageBean = new PeerMessageBean(5001);
        messageBean.setUid(LiveController.getInstance().getUserAccount().getUid());
        messageBean.setNickname("admin");
        String message = new GsonBuilder().create().toJson(messageBean);
        LiveController.getInstance().getChatManager().sendPeerMessage(message, roomVm.anchorId.get());
    }
}
