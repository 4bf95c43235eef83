/*
 * Groups the callback interfaces that the chat view, input panel, touch handling and permission
 * flow use to report back to their owner; none holds state.
 */
package com.DraleRel.circle.chat;

import com.DraleRel.circle.chat.holder.MessageItem;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.File;
import java.util.List;

public class CircleChatCallbacks {
    /**
     * Recording lifecycle callbacks: begin, end and too short, plus amplitude, cancel-state and
     * countdown updates.
     */
    public interface ChatViewCallback {
        void onRecordEnd();

        void onRecordTooShort();

        void onRecordBegin();

        void onAmplitudeChanged(int newMessageCount);

        void onCancelStateChanged(boolean isScrolling);

        void onCountdown(int unreadCount);
    }

    /**
     * Input-panel actions; each send method matches a ChatMessageSender send, and replyMessage
     * takes a MessageItem instead of an IMMessage.
     */
    public interface ChatInputCallback {
        void sendText(String text);

        void sendAudio(File file, long duration);

        void sendImage(String imagePath);

        void sendGif(String gifPath, int width, int height);

        void sendVideo(String videoPath);

        void sendAttachment(MsgAttachment attachment);

        void sendImages(List<String> images);

        void sendVideos(List<String> videos);

        void replyMessage(MessageItem replyTo, String text, String replyContent);

        void reportEvent(String event, String entry, int value);
    }

    public interface TouchCallback {
        void onTouchEnd();
    }

    public interface PermissionCallback {
        boolean onPermissionResult(String[] permissions, int requestCode);
    }

}
