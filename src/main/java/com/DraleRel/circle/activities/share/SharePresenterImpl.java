/*
 * Shares one circle activity as a custom team chat message with each selected team. loadArguments
 * takes the activity and its list position from the fragment arguments. The list's selection
 * callbacks cap the picks at three and keep the send button's colour in step with whether any team
 * is chosen. send builds one message per team, sends it, and broadcasts it locally. It then shows
 * a success toast, reports the number of teams as new shares and broadcasts the updated count.
 * Subclasses can change the attachment, the activity check and whether counts update through the
 * protected hooks and fields.
 */
package com.DraleRel.circle.activities.share;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.R;
import com.DraleRel.circle.activities.data.ActivityLikeLoader;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.activities.share.ShareContract.Presenter;
import com.DraleRel.circle.activities.share.ShareContract.SelectionSource;
import com.DraleRel.circle.activities.share.ShareContract.ShareView;
import com.DraleRel.circle.chat.ChatMessageSender;
import com.DraleRel.circle.chat.attachment.CustomAttachment;
import com.DraleRel.circle.chat.attachment.ShareActivityAttachment;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class SharePresenterImpl implements Presenter {
    /**
     * Read by the chat sender's topic provider, so it must hold the current team's name when
     * sendMessage runs.
     */
    protected String currentTeamName;
    protected SelectionSource selectionSource = new TeamSelectionModel();
    protected ChatMessageSender chatSender = new ChatMessageSender(SessionTypeEnum.Team);
    private ShareView view;
    private CircleActivityItem activityItem;
    private int itemPosition;

    public SharePresenterImpl() {
        // The provider reads the field when it is called, not when it is set up, so it always
        // yields the latest team name.
        this.chatSender.setTopicProvider(() -> getTeamName());
    }

    private String getTeamName() {
        return this.currentTeamName;
    }

    @Override
    public void setView(ShareView view) {
        this.view = view;
    }

    @Override
    public void loadArguments(Bundle args) {
        this.activityItem = (CircleActivityItem) args.getSerializable("activity_info");
        this.itemPosition = args.getInt("item_position");
    }

    @Override
    public boolean canSelectMore() {
        // Allows at most three teams: with 2 selected this returns true, and with 3 it returns
        // false.
        return this.selectionSource.getSelectedTeams().size() < 3;
    }

    @Override
    public void updateSendState() {
        this.view.setSendEnabled(!this.selectionSource.getSelectedTeams().isEmpty());
    }

    @Override
    public BunRecycleView.DataSource getAdapter() {
        return this.selectionSource;
    }

    @Override
    public boolean send() {
        // getSelectedTeams rebuilds its map from the current rows on each call, so this reflects
        // the selection at the moment of the click.
        HashMap<String, String> teams = this.selectionSource.getSelectedTeams();
        if (teams.isEmpty()) {
            ToastUtils.show(AppContext.getAppContext(), AppContext.getAppContext().getString(R.string.share_tip_1));
            return false;
        }else if(!hasActivity()){
            return false;
        } else {
            for (Map.Entry<String, String> entry : teams.entrySet()) {
                // Set before sendMessage so the topic provider names this team and not the
                // previous one.
                this.currentTeamName = (String) entry.getValue();
                String teamId = (String) entry.getKey();
                IMMessage message = MessageBuilder.createCustomMessage(teamId, SessionTypeEnum.Team, createAttachment());
                // The sender is retargeted to each team in turn before its message goes out.
                this.chatSender.setAccount(teamId);
                this.chatSender.sendMessage(message, false);
                // Passes the team id and the sent message to local receivers, one broadcast per
                // team.
                Intent intent = new Intent("action_send_share_msg");
                intent.putExtra("group_id", teamId);
                intent.putExtra("message_info", message);
                LocalBroadcastManager.getInstance(AppContext.getAppContext()).sendBroadcast(intent);
            }
            ToastUtils.show(AppContext.getContext(), AppContext.getContext().getString(R.string.activity_share_succ));
            if (shouldUpdateShareCount()) {
                // The count grows by the number of teams, so sharing to 3 teams adds 3.
                updateShareCount(teams.size());
            }
            return true;
        }
    }

    protected CustomAttachment createAttachment() {
        return new ShareActivityAttachment(this.activityItem);
    }
    protected boolean hasActivity(){
        return this.activityItem!=null;
    }

    private void updateShareCount(int size) {
        // Needs activityItem.info, which hasActivity does not check.
        new ActivityLikeLoader().likeActivity(this.activityItem.info.id, this.activityItem.type, size);
        Intent intent = new Intent("action_update_share_count");
        intent.putExtra("share_count", size);
        intent.putExtra("item_position", this.itemPosition);
        // Receivers use item_position (possibly -1) to find the list row whose count should
        // change.
        LocalBroadcastManager.getInstance(AppContext.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Subclasses can return false to skip both the server update and the count broadcast.
     */
    protected boolean shouldUpdateShareCount() {
        return true;
    }
}
