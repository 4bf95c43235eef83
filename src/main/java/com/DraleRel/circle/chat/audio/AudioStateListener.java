/*
 * Callbacks from AudioPlayerManager about one voice message: start, status change and playback
 * progress.
 */
package com.DraleRel.circle.chat.audio;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface AudioStateListener {

    void onStart(IMMessage message);

    // status: 1 播放完成，2 被中断，3 出错
    void onStateChange(IMMessage message, int status);

    void onProgress(IMMessage message, long curPosition, long maxPosition);
}
