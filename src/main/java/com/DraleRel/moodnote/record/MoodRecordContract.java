/*
 * Defines how the recording overlay and its presenter talk to each other. The view passes on taps
 * and shows state. The controller drives recording and playback and receives their callbacks, and
 * SaveListener receives the finished recording.
 */
package com.DraleRel.moodnote.record;

import android.content.Context;

import com.DraleRel.audio.player.PlaybackListener;
import com.DraleRel.audio.recorder.RecordCallback;
import com.peldavo.dralerel.callback.BackHandler;

/**
 * 录音相关回调
 */
public final class MoodRecordContract {
    /**
     * 录音保存完毕的回调
     */
    public interface SaveListener {
        /**
         * Receives the recording's absolute path and its length in seconds.
         */
        void onSaved(String filePath, int seconds);
    }

    interface RecordController extends PlaybackListener, RecordCallback { // 作为录音和播放的回调函数
        void setListener(SaveListener listener);
        void discard();
        void save();
        void toggleRecord();
        boolean isIdle();
        void stop();
        int getMaxDuration();
    }

    interface RecordView extends BackHandler { // view的要求
        void hide();
        void onStateChanged(int state);
        void setProgress(int progress);
        void setElapsed(int elapsed);
        Context getContext();
    }
}
