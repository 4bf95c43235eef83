package com.DraleRel.message.im.chat.filter;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.IMMessageFilter;

/**
 * Drops incoming team notifications the chat never shows (only joins, leaves, kicks, invites,
 * mutes and announcement updates have a row in the list).
 */
public class ChatMessageFilter implements IMMessageFilter {
    @Override
    public boolean shouldIgnore(IMMessage message) {
        if (message.getMsgType() != MsgTypeEnum.notification
                || !(message.getAttachment() instanceof NotificationAttachment)) {
            return false;
        }
        switch (((NotificationAttachment) message.getAttachment()).getType()) {
            case KickMember:
            case LeaveTeam:
            case InviteMember:
            case PassTeamApply:
            case UpdateTeam:
            case MuteTeamMember:
                return false;
            default:
                return true;
        }
    }
}
