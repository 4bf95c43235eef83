/*
 * Builds the push payload attached to an outgoing IM message. Its keys are the ones
 * NotificationClickHandler reads back when the notification is tapped. A null message yields null.
 */
package com.DraleRel.chat.push;

import com.DraleRel.circle.chat.utils.UserMedalUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class PushDataBuilder {

    public String getNotificationContent(IMMessage message) {
        return null;
    }

    // 构建推送参数
    public Map<String, Object> buildPushParams(IMMessage message, String topicID) {
        if (message == null) {
            return null;
        }
        HashMap<String, Object> pushData = new HashMap<>();
        pushData.put("nickName", message.getFromNick());
        // Stored as the enum's integer value; the click handler parses it back with
        // Integer.valueOf.
        pushData.put("sessionType", message.getSessionType().getValue());
        // Both nicknames come from the message's remote extension through UserMedalUtils: true
        // fills my_nick and false fills other_nick.
        pushData.put("my_nick", UserMedalUtils.getNickname(message.getRemoteExtension(), true));
        pushData.put("other_nick", UserMedalUtils.getNickname(message.getRemoteExtension(), false));
        if (message.getSessionType() == SessionTypeEnum.Team) {
            pushData.put("sessionID", message.getSessionId());
            pushData.put("topicID", topicID);
        } else if (message.getSessionType() == SessionTypeEnum.P2P) {
            // For P2P the session id is the sender's account, so tapping the notification opens
            // the chat with the sender. Other session types get no sessionID, and the click
            // handler then returns false.
            pushData.put("sessionID", message.getFromAccount());
        }
        return pushData;
    }
}
