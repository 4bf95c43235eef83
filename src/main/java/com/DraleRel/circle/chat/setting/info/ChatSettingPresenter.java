/*
 * Backs the chat settings screen by passing most calls to a TeamInfoPresenter that acts as its
 * model. The constructor registers this presenter as that model's TeamStateListener. Model
 * callbacks (team loaded, mute changed, user info) are passed to the attached view, which is used
 * without a null check, so attachView should run before any callback arrives. Announcement updates
 * and history clearing call the NIM services directly with the sessionId. That id is set by
 * initArguments, so initArguments must run before those two calls.
 */
package com.DraleRel.circle.chat.setting.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.DraleRel.circle.chat.report.ChatReportBean;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.List;

public class ChatSettingPresenter implements ChatSettingContract.ChatSettingPresenterApi {
    private String topicId;
    private ChatSettingContract.ChatSettingView view;
    private ChatSettingContract.ChatSettingModel model;
    /**
     * Avatar views waiting for user info, keyed by account. Each entry is removed once it has been
     * filled.
     */
    private HashMap<String, View> pendingAvatars;
    private String sessionId;

    public ChatSettingPresenter() {
        TeamInfoPresenter presenter = new TeamInfoPresenter();
        model = presenter;
        presenter.attachView(this);
        pendingAvatars = new HashMap<>();
    }

    @Override
    public void attachView(ChatSettingContract.ChatSettingView view) {
        this.view = view;
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            topicId = arguments.getString("topic_id");
            sessionId = arguments.getString("session_id");
            // The model gets the same ids so its own loading uses the same session.
            model.saveIds(sessionId, topicId);
        }
    }


    @Override
    public List<TeamMember> getMembers() {
        return model.getMembers();
    }

    @Override
    public void onTeamLoaded(Team team, List<TeamMember> memberList) {
        view.showTeam(team, memberList);
    }


    @Override
    public void onUserInfo(NimUserInfo userInfo) {
        String accid = userInfo.getAccount();
        // remove both fetches and drops the entry, so each waiting view is filled only once. Later
        // info for the same account, with no view waiting, is ignored.
        View avatar = pendingAvatars.remove(accid);
        if (avatar != null) {
            view.showAvatar(userInfo, avatar);
        }
    }

    @Override
    public void cacheAvatar(String key, View avatar) {
        // If a view is already waiting for this key, the first one is kept. The user-info listener
        // is still registered on every call.
        if (!pendingAvatars.containsKey(key)) {
            pendingAvatars.put(key, avatar);
        }
        model.addUserInfoListener(key, this);
    }

    @Override
    public void addUserInfoListener(String key, ChatSettingContract.UserInfoListener listener) {
        model.addUserInfoListener(key, listener);
    }


    @Override
    public void addMuteListener(String key, ChatSettingContract.ToggleListener listener) {
        model.addMuteListener(key, listener);
    }

    @Override
    public void setMute(boolean mute) {
        model.setMute(mute);
    }

    @Override
    public void onMuteChanged(boolean mute) {
        view.showMute(mute);
    }


    @Override
    public void reportChat() {
        ChatReportBean bean = new ChatReportBean();
        bean.topicId = topicId;
        bean.imId = sessionId;

        // The report screen gets the topic id and IM session id, and a click stat is sent with an
        // empty entity.
        Navigator.openChatReport(AppContext.getContext(), bean);
        StatDispatcher.dispatch("chat_click_report", new StatEntity());
    }

    @Override
    public void release() {
        model.release();
    }

    @Override
    public TeamMember getOwnMember() {
        return model.getOwnMember();
    }

    @Override
    public int getMemberCount() {
        return model.getMemberCount();
    }

    @Override
    public void updateAnnouncement(String announcement) {
        // The view shows the new announcement straight away, without waiting for the result of
        // updateTeam.
        NIMClient.getService(TeamService.class).updateTeam(sessionId, TeamFieldEnum.Announcement, announcement);
        view.showAnnouncement(announcement);
    }

    @Override
    public void clearHistory() {
        // After the local history is cleared, a local broadcast carrying the group id lets other
        // screens in the app drop their copies of the group's messages.
        NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, SessionTypeEnum.Team);
        Intent intent = new Intent("action_clean_group_msg");
        intent.putExtra("group_id", sessionId);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    @Override
    public boolean checkFlag(String flagKey) {
        return model.checkFlag(flagKey);
    }

    @Override
    public void setFlag(String key, boolean isOn) {
        model.setFlag(key, isOn);
    }

    @Override
    public Team getTeam() {
        return model.getTeam();
    }

    @Override
    public String getTopicId() {
        return topicId;
    }

    @Override
    public boolean isOwnerOrManager() {
        TeamMember own = model.getOwnMember();

        // While the own membership is unknown, the user is treated as neither owner nor manager.
        if (own == null) {
            return false;
        } else {
            return (own.getType() == TeamMemberType.Owner || own.getType() == TeamMemberType.Manager);
        }
    }
}
