/*
 * Presenter for a team session that caches the team's members and tags each converted message with
 * its sender's member type. findItem stores the team id used as the stat tag.
 */
package com.DraleRel.circle.chat;

import android.text.TextUtils;

import com.DraleRel.chat.BaseChatPresenter;
import com.DraleRel.circle.chat.holder.MessageItem;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class CircleChatMessageList extends BaseChatPresenter implements CircleChatContract.TeamChatView {
    private String teamId;
    private List<TeamMember> members = new ArrayList<>();

    public void findItem(String teamId) {
        this.teamId = teamId;
    }

    /**
     * Resets paging state inherited from BaseChatPresenter (messages, direction, anchor and flags)
     * so the next load starts fresh, then reports loading.
     */
    public void getQueryAnchorMessage() {
        this.queryDirection = null;
        this.firstLoad = true;
        this.messages.clear();
        this.historyRequested = false;
        this.reachedEnd = false;
        this.loading = false;
        this.timeAnchor = null;
        notifyLoadState(true);
    }

    @Override
    public String getStatTag() {
        return teamId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    /**
     * Asynchronous; on success the members are appended without clearing the list. Messages
     * converted before the result arrives get no member type.
     */
    public void loadMembers(String teamId) {
        NIMClient.getService(TeamService.class)
                .queryMemberList(teamId)
                .setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                    @Override
                    public void onResult(int code, List<TeamMember> member, Throwable exception) {
                        if (code == ResponseCode.RES_SUCCESS && member != null && !member.isEmpty()) {
                            members.addAll(member);
                        }
                    }
                });
    }

    @Override
    protected void onMessageConverted(MessageItem item) {
        // Scans every cached member with no early exit, so the last match sets memberType; a
        // sender not found leaves it unchanged.
        for (TeamMember member : members) {
            if (TextUtils.equals(member.getAccount(), item.message.getFromAccount())) {
                item.memberType = member.getType();
            }
        }
    }
}
