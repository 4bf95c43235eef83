// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.local.LocalMessage;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/** Creates outgoing messages of each kind, with their attachments. */
public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        LocalMessage msg = LocalMessage.outgoing(sessionId, sessionType, MsgTypeEnum.text);
        msg.setContent(text);
        return msg;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        LocalMessage msg = LocalMessage.outgoing(sessionId, sessionType, MsgTypeEnum.image);
        ImageAttachment attachment = new ImageAttachment();
        attachment.setDisplayName(displayName);
        if (file != null) {
            attachment.setPath(file.getPath());
            int[] size = LocalMessage.imageSize(file);
            attachment.setWidth(size[0]);
            attachment.setHeight(size[1]);
        }
        msg.setAttachment(attachment);
        return msg;
    }

    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration, int width, int height, String displayName) {
        LocalMessage msg = LocalMessage.outgoing(sessionId, sessionType, MsgTypeEnum.video);
        VideoAttachment attachment = new VideoAttachment();
        attachment.setDisplayName(displayName);
        if (file != null) {
            attachment.setPath(file.getPath());
        }
        attachment.setDuration(duration);
        attachment.setWidth(width);
        attachment.setHeight(height);
        msg.setAttachment(attachment);
        return msg;
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        LocalMessage msg = LocalMessage.outgoing(sessionId, sessionType, MsgTypeEnum.audio);
        AudioAttachment attachment = new AudioAttachment();
        if (file != null) {
            attachment.setPath(file.getPath());
            attachment.setDisplayName(file.getName());
        }
        attachment.setDuration(duration);
        msg.setAttachment(attachment);
        return msg;
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        LocalMessage msg = LocalMessage.outgoing(sessionId, sessionType, MsgTypeEnum.custom);
        msg.setAttachment(attachment);
        return msg;
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment) {
        IMMessage msg = createCustomMessage(sessionId, sessionType, attachment);
        msg.setContent(content);
        return msg;
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return LocalMessage.outgoing(sessionId, sessionType, MsgTypeEnum.tip);
    }

    /** A message that only marks a session and a time, used as a query anchor. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        LocalMessage msg = LocalMessage.outgoing(sessionId, sessionType, MsgTypeEnum.undef);
        msg.setTime(time);
        return msg;
    }
}
