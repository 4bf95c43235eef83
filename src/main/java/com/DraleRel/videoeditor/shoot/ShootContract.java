package com.DraleRel.videoeditor.shoot;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.DraleRel.videoeditor.ShootOption;
import com.DraleRel.videoeditor.data.EditorResultInfo;
import com.DraleRel.videoeditor.music.VideoMusicLayout;
import com.DraleRel.videoeditor.shoot.filter.FilterItem;
import com.DraleRel.videoeditor.shoot.view.ShootOptionLayout;
import com.qihoo.livecloud.recordkit.QHVCRecordSurfaceView;

import java.util.List;

/**
 * Groups the view, screen and data-source contracts of the shoot screen. It has no members of its
 * own.
 */
class ShootContract {
    /**
     * UI interface for shoot screen
     */
    interface ShootView {
        /**
         * @param min min progress value
         * @param max max progress value
         */
        void setProgressRange(int min, int max);

        /**
         * set progress
         */
        void setProgress(int progress);

        /**
         * refresh
         */
        void refresh();

        /**
         * get record surface
         */
        QHVCRecordSurfaceView getRecordSurfaceView();

        /**
         * get option layout
         */
        ShootOptionLayout getOptionLayout();

        /**
         * context
         */
        Context getContext();

        /**
         * set duration
         */
        void setDuration(int duration, int current);

        /**
         * show status
         */
        void showStatus(boolean updateProgress, String status);

        /**
         * show message
         */
        void showMessage(String message);

        /**
         * set buttons status
         */
        void setButtonsEnabled(boolean enabled, boolean nextEnabled);

        void showResult(EditorResultInfo resultInfo);

        void setLoading(boolean isLoading);
    }

    /**
     * callbacks
     */
    interface ShootScreen extends LifecycleObserver, FilterAdapter.OnFilterClickListener,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            VideoMusicLayout.MusicSelectionCallback {
        /**
         * set shoot option
         */
        void setShootOption(ShootOption shootOption);

        /**
         * get selected filters
         */
        List<FilterItem> getSelectedFilters();

        /**
         * music name
         */
        String getMusicName();

        /**
         * back pressed
         */
        void onBackPressed();

        /**
         * start record
         */
        void startRecording();

        /**
         * stop record
         */
        void stopRecording();

        /**
         * record status
         */
        boolean isRecording();

        /**
         * set record state
         */
        void setRecording(boolean isRecording);

        /**
         * switch camera
         */
        void switchCamera();

        /**
         * camera flash switch
         */
        void toggleFlash();

        /**
         * preview player status
         */
        boolean isPlaying();

        /**
         * get preview bitmap
         */
        Bitmap getPreviewBitmap();

        /**
         * get current shoot option
         */
        ShootOption getShootOption();

        /**
         * get all filters
         */
        List<FilterItem> getFilters();

        /**
         * These run only after the screen is added as an observer to a Lifecycle, and each
         * receives the owner whose state changed. Because ShootScreen extends LifecycleObserver,
         * it can be registered directly. It also takes filter clicks, media player preparation and
         * completion, and music selection, so one object receives all of these events.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate(LifecycleOwner owner);

        /**
         * Resume and pause can arrive many times between create and destroy, always alternating.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onPause(LifecycleOwner owner);

        /**
         * The last lifecycle event these callbacks receive.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy(LifecycleOwner owner);

    }

    /**
     * data source
     */
    interface FilterSource {
        /**
         * filter list
         */
        List<FilterItem> getFilters();

        /**
         * get filter index
         */
        int indexOf(FilterItem item);

        /**
         * get recent filters
         */
        List<FilterItem> getRecentFilters();

        String getMusicPath();

        /**
         * get video path
         */
        String getVideoPath();

        /**
         * output video path
         */
        String getOutputPath();

        /**
         * Ends use of the source. This contract offers no way to reopen it.
         */
        void release();
    }
}
