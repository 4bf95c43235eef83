package com.DraleRel.message.im.recent;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds one conversation: avatar, name (user or group), last message, time and unread badge. A
 * tap opens the one-to-one chat or the circle of the group chat.
 */
public class RecentContactViewHolder extends BaseItemViewHolder implements View.OnClickListener {
    private RecentContactItem item;

    public RecentContactViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /** Turns the IM's media placeholders ("[图片]" and the like) into the app's own words. */
    public static String replaceMediaPlaceholders(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return content.replace("[图片]", AppContext.getContext().getString(R.string.msg_image))
                .replace("[视频]", AppContext.getContext().getString(R.string.msg_video))
                .replace("[语音]", AppContext.getContext().getString(R.string.msg_voice))
                .replace("[自定义消息]", AppContext.getContext().getString(R.string.unsuppor_msg))
                .replace("[通知消息]", "");
    }

    @Override
    public View provideView(View convertView, ListItem data) {
        if (!(data instanceof RecentContactItem)) {
            return convertView;
        }
        item = (RecentContactItem) data;
        RecentContact contact = item.contact;
        String name = contact.getContactId();
        String avatar = null;
        if (contact.getSessionType() == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(contact.getContactId());
            if (team != null) {
                name = team.getName();
                avatar = team.getIcon();
            }
        } else {
            NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(contact.getContactId());
            if (info != null) {
                name = info.getName();
                avatar = info.getAvatar();
            }
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(name);
        ((TextView) convertView.findViewById(R.id.content)).setText(replaceMediaPlaceholders(contact.getContent()));
        ((TextView) convertView.findViewById(R.id.msg_time)).setText(TimeFormatUtils.formatTime(contact.getTime(), false));
        TextView unread = convertView.findViewById(R.id.msg_count);
        int count = item.unreadHidden ? 0 : contact.getUnreadCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        int size = DensityUtils.dp2px(convertView.getContext(), 48.0F);
        ImageLoader.load(convertView.findViewById(R.id.avatar), avatar, size, size);
        return convertView;
    }

    @Override
    public void onItemAttached(View view) {
        // nothing to do.
    }

    @Override
    public void onClick(View v) {
        if (item == null) {
            return;
        }
        RecentContact contact = item.contact;
        item.unreadHidden = true;
        if (contact.getSessionType() == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(contact.getContactId());
            String topicId = "";
            if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
                try {
                    topicId = new JSONObject(team.getExtServer()).optString("t_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Navigator.openCircleDetail(v.getContext(), topicId, contact.getContactId(), "", true);
        } else {
            NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(contact.getContactId());
            String name = info != null ? info.getName() : contact.getContactId();
            Navigator.openChatSession(v.getContext(), 1, name, contact.getContactId(), "msg");
        }
    }
}
