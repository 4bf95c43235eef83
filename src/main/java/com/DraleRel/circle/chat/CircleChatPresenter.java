/*
 * Chat presenter for a team session that also tracks team state. `createAdapter` must run before
 * `restoreState`, which sets the session and topic ids, clears unread counts and loads team info
 * once. Team info brings the member count, announcement, the user's member type and the muted
 * account list. Local broadcasts deliver share messages for this session and mute changes, and the
 * `resumed` flag gates navigation when the team is removed.
 */
package com.DraleRel.circle.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.chat.LemonChatPresenter;
import com.DraleRel.chat.ChatContract.ChatView;
import com.DraleRel.chat.ChatContract.MessageListAdapter;
import com.DraleRel.circle.chat.action.ChatAction;
import com.DraleRel.circle.chat.action.CameraAction;
import com.DraleRel.circle.chat.action.EmojiAction;
import com.DraleRel.circle.chat.action.GifSearchAction;
import com.DraleRel.circle.chat.action.ImageAction;
import com.DraleRel.circle.chat.report.ChatReportBean;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于圈聊天窗的实现
 */
public class CircleChatPresenter extends LemonChatPresenter
        implements ChatMessageSender.TeamListener, CircleChatContract.CircleChatPresenterView {

    /**
     * Loaded once in `loadTeamInfo`; once non-null it blocks any further loading.
     */
    private Team team;
    /**
     * Starts from the team's count and is then adjusted by `onMemberCountChanged`.
     */
    private int memberCount;
    private CircleChatMessageList helper;
    /**
     * Accounts known to be muted. It is filled from the team's muted-member query and changed by
     * `updateMuted`.
     */
    private List<String> mutedAccounts;
    /**
     * Null until the asynchronous member query succeeds.
     */
    private TeamMemberType memberType;
    private String topicId;
    private CircleChatContract.CircleChatFragmentView view;
    /**
     * True only between `onResume` and `onPause`.
     */
    private boolean resumed;
    private ShareMsgReceiver shareReceiver;

    public CircleChatPresenter() {
        // Registers this presenter as team listener on the inherited `messageManager`, so team
        // callbacks arrive here.
        messageManager.setTeamListener(this);
        mutedAccounts = new ArrayList<>();
    }

    @Override
    public void setView(ChatView view) {
        super.setView(view);
        // Assumes every view set here is a `CircleChatFragmentView`; any other view would fail
        // this cast.
        this.view = (CircleChatContract.CircleChatFragmentView) view;
    }

    @Override
    public MessageListAdapter createAdapter() {
        // One CircleChatMessageList serves as both the list adapter and helper. restoreState and
        // loadTeamInfo call it, so this must run before them.
        helper = new CircleChatMessageList();
        return helper;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
        // Registered with the app-wide local broadcast manager for both actions and unregistered
        // in `onDestroy`.
        this.shareReceiver = new ShareMsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_send_share_msg");
        filter.addAction("action_send_mute_msg");
        LocalBroadcastManager.getInstance(AppContext.getAppContext()).registerReceiver(shareReceiver, filter);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        // Guards against `onCreate` never having created the receiver.
        if (shareReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getAppContext()).unregisterReceiver(shareReceiver);
        }
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        super.onResume(owner);
        resumed = true;
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        super.onPause(owner);
        resumed = false;
    }

    @Override
    public void onViewTouch(MotionEvent event) {

    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    public void restoreState(Bundle state) {
        // Assigned before `super.restoreState`, and used below by `clearUnreadCount` and
        // `loadTeamInfo`.
        this.sessionId = state.getString("session_id");
        super.restoreState(state);

        this.topicId = state.getString("topic_id");
        // `helper` must already exist, which is why `createAdapter` has to run before this.
        helper.findItem(topicId);

        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, SessionTypeEnum.Team);

        loadTeamInfo();
    }

    /**
     * 获取群信息，精确群成员数
     */
    private void loadTeamInfo() {
        // Because of this guard, team data and the muted list are fetched only once, so repeated
        // calls add no duplicate muted accounts.
        if (team == null) {
            // A synchronous local query. If it returns null nothing else is set, and a later call
            // can try again.
            team = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
            if (team != null) {
                memberCount = team.getMemberCount();
                view.showDetailTab(memberCount);
                showAnnouncement(team.getAnnouncement());
                helper.loadMembers(sessionId);

                // Asynchronous: `memberType` is set only when the query returns code 200 with a
                // member.
                NIMClient.getService(TeamService.class).queryTeamMember(team.getId(), User.getInstance().getYunxinAccount()).setCallback(new RequestCallbackWrapper() {
                    @Override
                    public void onResult(int i, Object o, Throwable throwable) {
                        onMemberQueried(i, (TeamMember) o, throwable);
                    }

                    public void onMemberQueried(int code, TeamMember member, Throwable exception) {
                        if (code == 200 && member != null) {
                            memberType = member.getType();
                        }
                    }
                });

                // The muted list is filled here only once, because of the team guard above.
                List<TeamMember> mutedMembers = NIMClient.getService(TeamService.class).queryMutedTeamMembers(sessionId);
                for (TeamMember member : mutedMembers) {
                    mutedAccounts.add(member.getAccount());
                }
            }
        }

    }

    @Override
    public void reload() {
        PageResult list = new PageResult<>();
        list.items = new ArrayList<>();
        list.insertMode = HttpLoader.ItemInsertMode.REPLACE_MOEE;
        // Clears the displayed list, then asks the helper to query messages again from its anchor.
        view.getRecyclerView().clear();
        helper.getQueryAnchorMessage();
    }

    @Override
    public void onMemberCountChanged(int num, boolean isIncrease) {
        // e.g. 498 with an increase of 3 gives 501.
        if (isIncrease) {
            memberCount += num;
        } else {
            memberCount -= num;
        }

        int count = memberCount;
        // 圈聊最多500人
        if (count > 0 && count <= 500) {
            view.showDetailTab(count);
        }
    }

    @Override
    public void onTeamRemoved(Team t) {
        // Opens the circle detail only while in the foreground, for this session's team, once the
        // user is no longer a member, and before destroy.
        if (resumed
                && TextUtils.equals(t.getId(), sessionId)
                && !t.isMyTeam()
                && !destroyed) {
            view.openCircleDetail();
        }
    }

    @Override
    public void onTeamUpdated(Team t) {
        // Updates for other teams are ignored.
        if (!TextUtils.equals(t.getId(), sessionId)) {
            return;
        }

        showAnnouncement(t.getAnnouncement());
    }

    @Override
    public void reportEvent(String plugin, String target, int duration) {
        // Stat keyed by topic id and target; duration is attached as a string only when positive.
        StatEntity entity = new StatEntity(topicId, target);
        if (duration > 0) {
            entity.setDuration(String.valueOf(duration));
        }
        entity.setSessionId(sessionId);
        StatDispatcher.dispatch(plugin, entity);
    }

    @Override
    public String getTopicId() {
        return this.topicId;
    }

    private void showAnnouncement(String announcement) {
        if (TextUtils.isEmpty(announcement)) {
            return;
        }

        String text = announcement;
        String time = "";
        // The text and a trailing number are split at the last "#$", so "Hi#$123" gives text "Hi"
        // and time "123".
        if (announcement.contains("#$")) {
            text = announcement.substring(0, announcement.lastIndexOf("#$"));
            time = announcement.substring(announcement.lastIndexOf("#$") + 2);
        }

        long lastTime = 0;
        if (!TextUtils.isEmpty(time)) {
            try {
                // A non-numeric tail leaves `lastTime` at 0.
                lastTime = Long.parseLong(time);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }


        long ssLast = SpUtils.getLong("chat_config", "team_" + sessionId, 0L);
        // Shown when the announcement's number is at least the value stored for this team. After
        // showing, the current clock time is stored, so an announcement without a number (0) shows
        // only while nothing is stored.
        if (lastTime >= ssLast) {
            view.showAnnouncement(text);
            SpUtils.put("chat_config", "team_" + sessionId, Long.valueOf(System.currentTimeMillis()));
        }

    }

    @Override
    public TeamMemberType getTeamMemberType() {
        return memberType;
    }

    @Override
    public boolean isTeamMember(String account) {
        // True exactly when the account is in `mutedAccounts`.
        return mutedAccounts.contains(account);
    }

    @Override
    public void onTeamMuteChanged(boolean mute, String account) {
        // 圈聊禁言
        NIMClient.getService(TeamService.class).muteTeamMember(sessionId, account, mute);
        updateMuted(mute, account);
    }

    @Override
    public void onTeamInfoChanged(String account, String uId) {
        // With no local user info the report carries an empty user name.
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        String userName = "";
        if (userInfo != null) {
            userName = userInfo.getName();
        }
        ChatReportBean bean = new ChatReportBean(topicId, sessionId,
                account, uId, userName);
        Navigator.openChatReport(AppContext.getContext(), bean);
    }

    /**
     * @param mute 是否是禁言
     * @description 更改禁言状态
     */
    private void updateMuted(boolean mute, String account) {
        // Muting adds an account only once; unmuting removes it if present.
        if (mute && !mutedAccounts.contains(account)) {
            mutedAccounts.add(account);
        } else if (!mute) {
            mutedAccounts.remove(account);
        }
        // A ban or unban stat is sent on every call, including calls from broadcasts.
        StatDispatcher.dispatch("chat_ban_click", new StatEntity(topicId, mute ? "ban" : "unban"));
    }

    @Override
    public List<ChatAction> getActions() {
        // Rebuilds the inherited `actions` list on each call in a fixed order. The image and
        // camera actions also get the view as permission callback.
        actions = new ArrayList<>();
        actions.add(new EmojiAction(view.getFragment(), this));
        actions.add(new GifSearchAction(view.getFragment(), this));
        actions.add(new ImageAction(view.getFragment(), this).setPermissionCallback(view));
        actions.add(new CameraAction(view.getFragment(), this).setPermissionCallback(view));
        return actions;
    }

    private class ShareMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收群分享消息
            if (TextUtils.equals(intent.getAction(), "action_send_share_msg")) {
                String groupId = intent.getStringExtra("group_id");
                if (TextUtils.equals(groupId, sessionId)) { //等于当前群聊id
                    IMMessage message = (IMMessage) intent.getSerializableExtra("message_info");
                    if (message != null) {
                        onMessageSent(message);
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "action_send_mute_msg")) { // 禁言消息
                String account = intent.getStringExtra("mute_user_account");
                // A missing flag defaults to true, so the account is treated as muted.
                boolean isMute = intent.getBooleanExtra("is_mute_user", true);
                updateMuted(isMute, account);
            }
        }
    }
}
