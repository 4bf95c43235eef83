/*
 * Keeps one team's state on top of the NIM SDK: the team record, its sorted members, the local
 * user's own member entry, muted accounts, a member count and a cache of user profiles. saveIds
 * starts the load chain, querying the team and then its members. The attached listener is told
 * through onTeamLoaded only after both queries succeed. Every other SDK call uses the teamId
 * stored by saveIds, so saveIds must run first. Results arrive on SDK callbacks and are passed on
 * through the listener or per-call listeners, and local lists are updated alongside each request.
 */
package com.DraleRel.circle.chat.setting.info;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.circle.chat.utils.TeamMemberSorter;
import com.DraleRel.config.NimInitializer;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TeamInfoPresenter implements ChatSettingContract.ChatSettingModel {

    /**
     * Filled once the member query succeeds, and sorted by TeamMemberSorter.memberComparator.
     */
    private List<TeamMember> members;// 全部群成员列表

    /**
     * Accounts muted inside the team. Seeded from the loaded members and changed by setFlag;
     * checkFlag reads only this list.
     */
    private ArrayList<String> mutedAccounts;// 被禁言成员
    /**
     * Profiles fetched by addUserInfoListener, keyed by account.
     */
    private HashMap<String, NimUserInfo> userInfoCache;

    private ChatSettingContract.TeamStateListener listener;

    private String teamId;
    private String statSessionId;
    private TeamMember selfMember;
    private Team team;

    /**
     * Starts from the team's count and drops by one for each successful removal.
     */
    private int memberCount;

    public TeamInfoPresenter() {
        members = new ArrayList<>();
        mutedAccounts = new ArrayList<>();
        userInfoCache = new HashMap<>();
    }

    @Override
    public void attachView(ChatSettingContract.TeamStateListener v) {
        listener = v;
    }

    /**
     * Only stores the ids and starts the query. team and members stay empty until the callbacks
     * arrive. A non-200 code or a null team stops the chain without telling the listener.
     */
    @Override
    public void saveIds(String teamId, String statSessionId) {
        this.teamId = teamId;
        this.statSessionId = statSessionId;

        NIMClient.getService(TeamService.class)
                .queryTeam(teamId)
                .setCallback(new RequestCallbackWrapper<Team>() {
                    @Override
                    public void onResult(int code, Team team, Throwable throwable) {
                        handleTeam(code, team, throwable);
                    }

                    public void handleTeam(int code, Team team, Throwable throwable) {
                        if (code == 200 && team != null) {
                            TeamInfoPresenter.this.team = team;
                            memberCount = TeamInfoPresenter.this.team.getMemberCount();
                            loadMemberList(teamId);
                        }
                    }
                });
    }

    private void loadMemberList(String teamId) {
        NIMClient.getService(TeamService.class)
                .queryMemberList(teamId)
                .setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                    @Override
                    public void onResult(int code, List<TeamMember> result, Throwable throwable) {
                        handleMembers(code, result, throwable);
                    }

                    public void handleMembers(int code, List<TeamMember> result, Throwable throwable) {
                        if (code == 200 && result != null && !result.isEmpty()) {
                            // Appends to members and sorts that list. The listener receives the
                            // SDK's own list, in the order it arrived.
                            members.addAll(result);
                            Collections.sort(members, TeamMemberSorter.memberComparator);

                            for (TeamMember member : members) {
                                // The entry matching the logged-in user's account becomes
                                // selfMember. If none matches, it stays null.
                                if (TextUtils.equals(member.getAccount(), User.getInstance().getYunxinAccount())) {
                                    selfMember = member;
                                }

                                if (member.isMute()) {
                                    mutedAccounts.add(member.getAccount());
                                }
                            }
                            if (listener != null) {
                                listener.onTeamLoaded(team, result);
                            }
                        }
                    }
                });
    }

    @Override
    public List<TeamMember> getMembers() {
        return members;
    }

    @Override
    public void addUserInfoListener(String account, ChatSettingContract.UserInfoListener l) {
        // A cache hit is answered synchronously inside the lock and returns without a network
        // call.
        synchronized (userInfoCache) {
            if (userInfoCache.containsKey(account)) {
                if (l != null) {
                    l.onUserInfo(userInfoCache.get(account));
                }
                return;
            }
        }

        // A miss fetches just this one account. Two calls for the same account made before the
        // first answer arrives both go to the server.
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        NIMClient.getService(UserService.class)
                .fetchUserInfo(accounts)
                .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int i, List<NimUserInfo> nimUserInfos, Throwable throwable) {
                        handleUsers(i, nimUserInfos, throwable);
                    }

                    public void handleUsers(int i, List<NimUserInfo> nimUserInfos, Throwable throwable) {
                        if (i == 200 && nimUserInfos != null && !nimUserInfos.isEmpty()) {

                            // The first profile returned is delivered and cached. When no listener
                            // was passed, the fetched profile is neither delivered nor cached.
                            if (l != null) {
                                l.onUserInfo(nimUserInfos.get(0));
                                userInfoCache.put(account, nimUserInfos.get(0));
                            }
                        }
                    }
                });
    }

    @Override
    public void setMute(boolean mute) {
        // Mute changes are ignored until the team has loaded.
        if (team == null) {
            return;
        }
        // Checked maps to Mute and unchecked to All. The statistic records turnon or turnoff, and
        // the result of the SDK call is not observed.
        TeamMessageNotifyTypeEnum notifyType = mute ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All;
        StatDispatcher.dispatch("chat_click_mute", new StatEntity(statSessionId, mute ? "turnon" : "turnoff"));
        NIMClient.getService(TeamService.class)
                .muteTeam(teamId, notifyType);
    }

    @Override
    public void release() {
        // Quits the team. On code 200, the recent-contact entry is deleted and the chat config
        // list is updated for this team.
        NIMClient.getService(TeamService.class)
                .quitTeam(teamId)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable throwable) {
                        handleQuit(code, result, throwable);
                    }

                    public void handleQuit(int code, Void result, Throwable throwable) {
                        if (code == 200) {
                            NIMClient.getService(MsgService.class).deleteRecentContact2(teamId, SessionTypeEnum.Team);
                            NimInitializer.updateChatConfigList(teamId, true);
                        }
                        // The listener hears the outcome for every result, true only for code 200.
                        if (listener != null) {
                            listener.onMuteChanged(code == 200);
                        }
                    }
                });
    }

    @Override
    public TeamMember getOwnMember() {
        return selfMember;
    }

    @Override
    public void addMuteListener(String account, ChatSettingContract.ToggleListener toggle) {
        // Removes the given account from the team and lowers memberCount by one on success. toggle
        // gets true only for code 200.
        NIMClient.getService(TeamService.class)
                .removeMember(teamId, account)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int i, Void aVoid, Throwable throwable) {
                        handleRemove(i, aVoid, throwable);
                    }

                    public void handleRemove(int i, Void aVoid, Throwable throwable) {
                        if (i == 200) {// 移除成功
                            memberCount--;
                        }
                        if (toggle != null) {
                            toggle.onChanged(i == 200);
                        }
                    }
                });
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    @Override
    public Team getTeam() {
        return team;
    }

    @Override
    public boolean checkFlag(String account) {
        return mutedAccounts.contains(account);
    }

    @Override
    public void setFlag(String account, boolean mute) {
        // The SDK call is fired without waiting for its result, and mutedAccounts changes at once.
        // Muting twice adds no duplicate entry, and unmuting an account that is not in the list
        // changes nothing.
        NIMClient.getService(TeamService.class).muteTeamMember(teamId, account, mute);
        if (mute && !mutedAccounts.contains(account)) {
            mutedAccounts.add(account);
        } else if (!mute) {
            mutedAccounts.remove(account);
        }

        // A local broadcast carries the account and the new flag to any in-process receiver
        // registered for action_send_mute_msg.
        Intent intent = new Intent("action_send_mute_msg");
        intent.putExtra("mute_user_account", account);
        intent.putExtra("is_mute_user", mute);

        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }
}
