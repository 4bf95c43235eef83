/*
 * Handles taps on mixed-push notifications. It rebuilds an empty IM message from the payload keys
 * that PushDataBuilder writes and launches SplashActivity with it. Both sessionID and sessionType
 * are required; if either is missing, the handler returns false and starts nothing. P2P sessions
 * copy the three nickname keys into the message's remote extension, and Team sessions copy
 * topicID. The one-message list travels under the NOTIFY_CONTENT extra for the launched activity
 * to read.
 */
package com.DraleRel.chat.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.DraleRel.splash.SplashActivity;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 点击消息通知处理
 */
public class NotificationClickHandler implements MixPushMessageHandler {
    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> payload) {
        String sessionID = payload.get("sessionID");
        String sessionType = payload.get("sessionType");
        if (sessionID != null && sessionType != null) {
            // sessionType must be a decimal integer string; anything else makes Integer.valueOf
            // throw NumberFormatException.
            int sessionTypeInt = Integer.valueOf(sessionType);

            ArrayList<IMMessage> imMessages = new ArrayList<>();
            SessionTypeEnum sessionTypeEnnum = SessionTypeEnum.typeOfValue(sessionTypeInt);
            // The empty message, with time 0, only carries the session id, type and extension.
            IMMessage message = MessageBuilder.createEmptyMessage(sessionID, sessionTypeEnnum, 0);
            Map<String, Object> remoteExtension = new HashMap<>();
            // Payload keys that are absent are stored as null values in the extension rather than
            // being left out.
            if (sessionTypeEnnum == SessionTypeEnum.P2P) {
                remoteExtension.put("nickName", payload.get("nickName"));
                remoteExtension.put("my_nick", payload.get("my_nick"));
                remoteExtension.put("other_nick", payload.get("other_nick"));
            }
            if (sessionTypeEnnum == SessionTypeEnum.Team) {
                // 话题Id
                remoteExtension.put("topicID", payload.get("topicID"));
            }
            message.setRemoteExtension(remoteExtension);
            imMessages.add(message);

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context, SplashActivity.class));

            // CLEAR_TOP with SINGLE_TOP reuses an existing SplashActivity at the top of the stack
            // instead of stacking a new one. NEW_TASK is needed because the context passed in may
            // not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", imMessages);
            context.startActivity(intent);

            // Returning true reports that this handler consumed the click.
            return true;
        }

        return false;
    }

    @Override
    public boolean cleanMixPushNotifications(int pushType) {
        return false;
    }
}
