/*
 * Groups the interfaces of the chat settings screen. A model reports team and mute changes to a
 * TeamStateListener, and the presenter passes them on to a ChatSettingView. The presenter API
 * extends the shared model base and both listener interfaces. This lets it stand in for the model
 * in callers and also be registered as the model's listener.
 */
package com.DraleRel.circle.chat.setting.info;

import android.os.Bundle;
import android.view.View;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class ChatSettingContract {
    /**
     * Calls that both the model and the presenter offer. It is package-private, so only the public
     * sub-interfaces are visible outside this package.
     */
    interface SettingModelBase {
        void addMuteListener(String key, ToggleListener listener);

        void setMute(boolean isOn);

        void release();

        TeamMember getOwnMember();

        int getMemberCount();

        Team getTeam();
    }

    public interface ChatSettingView {
        void showAvatar(NimUserInfo info, View headImages);

        void showAnnouncement(String announcement);

        void showTeam(Team team, List<TeamMember> memberList);

        void showMute(boolean flag);


    }

    /**
     * attachView here takes the listener that receives onTeamLoaded and onMuteChanged, not a
     * screen view.
     */
    public interface ChatSettingModel extends SettingModelBase {
        void attachView(TeamStateListener listener);

        void saveIds(String sessionId, String topicId);

        List<TeamMember> getMembers();

        void addUserInfoListener(String account, UserInfoListener listener);

        void setFlag(String key, boolean b);

        boolean checkFlag(String key);
    }
    /**
     * The presenter is the model's TeamStateListener and UserInfoListener, and it forwards those
     * callbacks to its ChatSettingView.
     */
    public interface ChatSettingPresenterApi extends SettingModelBase, TeamStateListener, UserInfoListener{
        void attachView(ChatSettingView view);

        void initArguments(Bundle arguments);

        List<TeamMember> getMembers();

        void updateAnnouncement(String announcement);

        void cacheAvatar(String account,View avatar);

        void setFlag(String flagKey, boolean flag);

        void addUserInfoListener(String key, UserInfoListener listener);

        boolean checkFlag(String key);

        void reportChat();

        String getTopicId();

        boolean isOwnerOrManager();

        void clearHistory();
    }
    public interface TeamStateListener {
        void onTeamLoaded(Team team, List<TeamMember> memberList);

        void onMuteChanged(boolean flag);
    }

    public interface ToggleListener {
        void onChanged(boolean isOn);
    }
    public interface UserInfoListener {
        void onUserInfo(NimUserInfo userInfo);
    }
}
