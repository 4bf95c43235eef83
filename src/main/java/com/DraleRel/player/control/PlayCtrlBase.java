/*
 * Overlay of player controls that the player core drives through GestureCallback. After inflation
 * it looks up a thin progress bar, a bottom bar and a return button, then turns play-state,
 * progress, buffering and lifecycle events into view changes. Showing controls fades the return
 * button in and the thin bar out, and hiding does the reverse, while the bottom bar receives the
 * same video, entity, progress and state. Playback position is saved per video id on each progress
 * call and reset to 0 on completion. setPlayerEntity must run before controls are shown or hidden
 * and before any start, pause or resume refresh, since those paths read playerEntity directly.
 */
package com.DraleRel.player.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.supplier.impl.FeedIdEncoder;
import com.DraleRel.supplier.impl.ViewAnimations;
import com.DraleRel.supplier.player.GestureCallback;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.video.VideoItem;
import com.DraleRel.video.ui.DefaultPlayerBottom;

public class PlayCtrlBase extends RelativeLayout implements View.OnClickListener, GestureCallback {

    protected DefaultPlayerBottom bottomBar;

    protected VideoItem video;
    protected ProgressBar progressBar;
    protected boolean playing;
    /**
     * Flag that syncControls re-applies; onPlayComplete sets it back to false.
     */
    private boolean bottomShown;
    protected View returnButton;
    protected PlayerEntity playerEntity;

    public PlayCtrlBase(Context context) {
        super(context);
    }


    public PlayCtrlBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayCtrlBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A layout without the return view leaves returnButton null; the visibility and alpha
     * callbacks check for null before touching it.
     */
    private void initReturnButton() {
        returnButton = findViewById(R.id.player_return);
        if (returnButton != null) {
            returnButton.setOnClickListener(this);
        }
    }

    /**
     * Called from onFinishInflate, the first point at which the inflated children can be found by
     * id.
     */
    protected void findViews() {
        progressBar = findViewById(R.id.bottom_progress);
        bottomBar = findViewById(R.id.app_video_bottom_box);

        initReturnButton();
    }

    protected void setBottomShown(boolean show) {
        bottomShown = show;
    }

    /**
     * In full screen the return button is left untouched; the thin bottom progress bar fades out
     * while the controls are shown.
     */
    protected void showControls() {
        if (!playerEntity.isFullScreen()) {
            ViewAnimations.fadeIn(returnButton, null, null);
        }
        if (progressBar != null) {
            ViewAnimations.fadeOut(progressBar, null, null);
        }
    }

    /**
     * Mirror of showControls: the thin progress bar fades back in while the controls are hidden.
     */
    protected void hideControls() {
        if (progressBar != null) {
            ViewAnimations.fadeIn(progressBar, null, null);
        }
        if (!playerEntity.isFullScreen()) {
            ViewAnimations.fadeOut(returnButton, null, null);
        }
    }

    protected boolean isBottomShown() {
        return bottomShown;
    }

    /**
     * Hook that maps a play state to the hidden flag for setControlsHidden; by default a playing
     * player hides the controls and a paused one shows them.
     */
    protected boolean adjustPlaying(boolean playing) {
        return playing;
    }

    /**
     * Reads the current state from playerEntity rather than from the local playing flag.
     */
    protected void refreshBottomBar() {
        if (bottomBar != null) {
            bottomBar.updatePlayState(playerEntity.getPlayState());
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }


    @Override
    public void setVideo(VideoItem video) {
        this.video = video;
        if (bottomBar != null) {
            bottomBar.setVideo(video);
        }
    }

    @Override
    public void setPlayerEntity(PlayerEntity playerEntity) {
        this.playerEntity = playerEntity;
        if (bottomBar != null) {
            bottomBar.setPlayerEntity(playerEntity);
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing, String url) {
        this.playing = playing;
        setControlsHidden(adjustPlaying(playing));
    }


    /**
     * Re-applies the stored bottomShown flag: false hides, true shows.
     */
    @Override
    public void syncControls() {
        if (!bottomShown) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Override
    public void setControlsHidden(boolean hidden) {
        if (hidden) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * When ExoplayerCore.dispatchEvent drives this, the third argument holds a buffered position
     * rather than a percentage, which is why updateProgress scales it against duration.
     */
    @Override
    public void onProgress(long progress, long duration, int bufferPercentage) {
        updateProgress(progress, duration, bufferPercentage);
        if (bottomBar != null) {
            bottomBar.updateProgress(progress, duration, bufferPercentage);
        }
    }

    @Override
    public void onBuffering(boolean buffering) {
        if (bottomBar != null) {
            bottomBar.setBuffering(buffering);
        }
        // Once buffering ends the return button is set back to full opacity.
        if (!buffering) {
            if (returnButton != null) {
                returnButton.setAlpha(1f);
            }
        }
    }

    @Override
    public void onPlayStart() {
        // Brings back the return button after onPlayComplete set it to GONE.
        if (returnButton != null) {
            returnButton.setVisibility(VISIBLE);
        }
        refreshBottomBar();
    }

    @Override
    public void onPlayPause() {
        refreshBottomBar();
    }

    @Override
    public void onPlayResume() {
        refreshBottomBar();
    }

    @Override
    public void onPlayStop() {
    }

    @Override
    public void onPlayComplete() {
        // Clearing bottomShown makes the next syncControls hide the controls, and saving 0 makes
        // ExoplayerView.play(url) start this video from the beginning next time; an empty id skips
        // the save.
        setBottomShown(false);
        if (returnButton != null) {
            returnButton.setVisibility(GONE);
        }
        if (video != null) {
            String id = video.getId();
            if (!TextUtils.isEmpty(id)) {
                FeedIdEncoder.savePlayPosition(id, 0);
            }
        }
    }

    @Override
    public void onRestore() {
        if (returnButton != null) {
            returnButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean onPlayerReset() {
        // Reports the reset as handled after clearing both bars.
        resetProgress();
        return true;
    }

    @Override
    public View getView(Context context) {
        return this;
    }


    @Override
    public void onClick(View v) {
        // The return button acts as Back only when the view's context is an Activity; other
        // contexts and other clicked views do nothing.
        if (v == null) {
            return;
        }
        if (v == returnButton) {
            Context context = v.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.onBackPressed();
            }
        }
    }

    // Progress bar values are per mille of the duration; the saved position is reset once playback reaches the end.
    protected void updateProgress(long progress, long duration, int bufferPercentage) {
        // Without the thin bar the method returns early, so no position is saved either.
        if (progressBar == null) {
            return;
        }
        // The bar is made visible before the duration check, so it shows even while the duration
        // is still 0.
        setProgressVisible(true);
        if (duration <= 0) {
            return;
        }
        // Clamping keeps both values at most 1000 per mille. Example: progress 30000 of duration
        // 120000 gives 30000*1000/120000 = 250, and a buffered 60000 gives 500; the 1000L factor
        // keeps the product in long arithmetic.
        if (progress > duration) {
            progress = duration;
        }
        if (bufferPercentage > duration) {
            bufferPercentage = (int) duration;
        }
        int progressNow = (int) (progress * 1000L / duration);
        // Values are set only when the per-mille number has moved since the last call.
        if (progressNow != progressBar.getProgress()) {
            progressBar.setProgress(progressNow);
        }
        int bufferProgress = (int) (bufferPercentage * 1000L / duration);
        if (progressBar.getSecondaryProgress() != bufferProgress) {
            progressBar.setSecondaryProgress(bufferProgress);
        }

        if (video != null) {
            String id = video.getId();
            // After clamping, progress equals duration exactly at the end, so a finished video
            // stores 0 instead of its last position.
            if (progress != duration) {
                FeedIdEncoder.savePlayPosition(id, (int) progress);
            } else {
                FeedIdEncoder.savePlayPosition(id, 0);
            }
        }
    }

    /**
     * Compares with the current visibility first so the view is touched only on a real change.
     */
    private void setProgressVisible(boolean visible) {
        if (progressBar == null) {
            return;
        }
        int visibility = progressBar.getVisibility();
        int visible_nw = visible ? View.VISIBLE : View.GONE;
        if (visible_nw == visibility) {
            return;
        }
        progressBar.setVisibility(visible_nw);
    }

    /**
     * Run from onPlayerReset so a new player starts with empty bars.
     */
    private void resetProgress() {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
        if (bottomBar != null) {
            bottomBar.reset();
        }
    }
}
