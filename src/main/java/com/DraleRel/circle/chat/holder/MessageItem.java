/*
 * Wraps one IMMessage as a chat list row along with its display state. MessageAdapter sets
 * unsupported while choosing a view type, and layoutType starts at -1.
 */
package com.DraleRel.circle.chat.holder;

import com.DraleRel.supplier.ListItem;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

public class MessageItem implements ListItem {
    public IMMessage message;
    public int layoutType = -1;
    public int position;
    public boolean unsupported;

    public String label;
    public boolean showTime;
    public IMMessage replyMessage;

    public TeamMemberType memberType;
    //群聊消息体附加属性
    public boolean isAdmin;

    public MessageItem(IMMessage message) {
        this.message = message;
    }
}
