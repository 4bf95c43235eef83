/*
 * Shows the current track in a player bar and relays its buttons to a MusicPlayer, while
 * MusicCallback events from the player update the view. The view stays hidden after inflation
 * until bindTrack shows it. Player events switch the play/pause icon and move a seek bar kept on a
 * 0 to 1000 scale; dragging sets a flag that stops progress updates until release. Stats are sent
 * for each played index, for next and previous taps, and for listening time. That time is summed
 * in playStartTime and playedDuration between start or resume and pause, stop or complete.
 */
package com.DraleRel.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.supplier.music.Music;
import com.DraleRel.supplier.music.MusicCallback;
import com.DraleRel.supplier.music.MusicPlayer;
import com.DraleRel.supplier.player.BunRepeatModel;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MusicControllerView extends RelativeLayout implements View.OnClickListener, MusicCallback {
    private SimpleDraweeView coverImage;
    private TextView authorText;
    private TextView titleText;
    private ImageView repeatButton;
    private ImageView previousButton;
    private ImageView playPauseButton;
    private ImageView nextButton;
    private ImageView closeButton;
    private SeekBar seekBar;

    private MusicPlayer playerController;
    /**
     * The last track passed to bindTrack; its duration scales seeks, and its ids go into stats.
     */
    private Music currentTrack;

    private long playedDuration;
    private long playStartTime;
    /**
     * True while the user drags the thumb, so onProgress leaves the bar alone.
     */
    private boolean seeking;
    private PlayListener listener;

    public MusicControllerView(Context context) {
        super(context);
    }

    public MusicControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each child is optional; a missing one is left null and skipped wherever it is used.
        coverImage = findViewById(R.id.mask_image);
        authorText = findViewById(R.id.author_name);
        titleText = findViewById(R.id.music_title);

        repeatButton = findViewById(R.id.img_repeat_model);
        if (repeatButton != null) {
            repeatButton.setOnClickListener(this);
        }

        previousButton = findViewById(R.id.img_previous);
        if (previousButton != null) {
            previousButton.setOnClickListener(this);
        }

        playPauseButton = findViewById(R.id.img_play_state);
        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(this);
        }

        nextButton = findViewById(R.id.img_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        closeButton = findViewById(R.id.img_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        seekBar = findViewById(R.id.app_video_seekBar);
        if (seekBar != null) {
            setupSeekBar();
        }

        // Hidden until the first bindTrack call.
        setVisibility(View.GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    public MusicControllerView setListener(PlayListener listener) {
        this.listener = listener;
        return this;
    }

    private void setupSeekBar() {
        if (null == seekBar) {
            return;
        }
        seekBar.setClickable(true);
        // A max of 1000 gives per-mille resolution for both progress values.
        seekBar.setMax(1000);
        seekBar.setSecondaryProgress(0);
        seekBar.setProgress(0);
        int seekBarPadding = ScreenUtils.dpToPx(10.0F);
        seekBar.setPadding(seekBarPadding, 0, seekBarPadding, 0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging is tracked only while playing; the thumb swaps to its pressed drawable.
                if (playerController != null && playerController.isPlaying()) {
                    seeking = true;
                    seekBar.setThumbOffset(getSeekBarThumOffset());
                    seekBar.setThumb(getResources().getDrawable(R.drawable.ic_music_thump_pressed));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playerController != null && playerController.isPlaying()) {
                    seeking = false;
                    seekBar.setThumbOffset(getSeekBarThumOffset());
                    seekBar.setThumb(getResources().getDrawable(R.drawable.ic_music_thump));
                    // Clamped to 990 so a seek stops short of the end. With getDuration() of
                    // 240000 and a release at 995, value is 990 and the seek target is 237600.
                    int value = Math.min(seekBar.getProgress(), 990);
                    int milliSeconds = (int) (currentTrack.getDuration() * value * 1.0 / 1000);
                    if (playerController != null) {
                        playerController.seekTo(milliSeconds);
                    }
                }
            }
        });
    }

    private int getSeekBarThumOffset() {
        return ScreenUtils.dpToPx(3.0F);
    }

    @Override
    public void onStart() {
        if (playPauseButton != null) {
            playPauseButton.setImageResource(R.drawable.music_paused);
        }
        // A new track restarts the timer and drops any unreported leftover time from the previous
        // one.
        playStartTime = System.currentTimeMillis();
        playedDuration = 0;
    }

    @Override
    public void onPause() {
        if (playPauseButton != null) {
            playPauseButton.setImageResource(R.drawable.music_play);
        }
        reportPlayDuration();
    }

    @Override
    public void onResume() {
        if (playPauseButton != null) {
            playPauseButton.setImageResource(R.drawable.music_paused);
        }
        // Restarts the timer but keeps playedDuration, so time before and after a pause adds up.
        playStartTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        if (playPauseButton != null) {
            playPauseButton.setImageResource(R.drawable.music_play);
        }
        reportPlayDuration();
    }

    @Override
    public void onComplete() {
        if (playPauseButton != null) {
            playPauseButton.setImageResource(R.drawable.music_play);
        }
        reportPlayDuration();
    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onError(boolean show, String errorString) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onProgress(long duration, long position, int percentage) {
        if (seeking) {
            return;
        }
        // A second argument of 0 or less would divide by zero, so the update is skipped.
        if (seekBar == null || position <= 0) {
            return;
        }
        // The first and third arguments are clamped to the second and scaled to per-mille of it:
        // (30, 120, 60) gives progress 250 and secondary progress 500.
        if (duration > position) {
            duration = position;
        }
        if (percentage > position) {
            percentage = (int) position;
        }
        int progress = (int) (duration * 1000L / position);
        // Writes only when a value changes, which avoids redundant redraws.
        if (progress != seekBar.getProgress()) {
            seekBar.setProgress(progress);
        }
        int secondProgress = (int) (percentage * 1000L / position);
        if (seekBar.getSecondaryProgress() != secondProgress) {
            seekBar.setSecondaryProgress(secondProgress);
        }
    }

    @Override
    public void onPlayed(int index) {
        // The listener hears every index, even before a track is bound; the stat needs a track.
        if (listener != null) {
            listener.onIndexChanged(index);
        }
        if (currentTrack == null) {
            return;
        }
        StatDispatcher.dispatch("music_play", new StatEntity("play",
                currentTrack.getId(), String.valueOf(index), currentTrack.getAlbumId()));
    }

    @Override
    public void bindTrack(Music ripple) {
        if (ripple == null) {
            return;
        }

        // The labels are redrawn unless both ids are non-empty and equal ignoring case; in that
        // case the old track object is kept.
        boolean updateRipple = true;
        if (currentTrack != null) {
            String newId = ripple.getId();
            String oldId = currentTrack.getId();
            if (!TextUtils.isEmpty(newId) && !TextUtils.isEmpty(oldId) && newId.equalsIgnoreCase(oldId)) {
                updateRipple = false;
            }
        }
        if (updateRipple) {
            currentTrack = ripple;
            if (coverImage != null) {
                String cover = ripple.getImage();
                ImageLoader.loadImage(coverImage, cover);
            }
            if (authorText != null) {
                String name = ripple.getAuthor();
                if (name == null) {
                    name = "";
                }
                authorText.setText(name);
            }
            if (titleText != null) {
                String title = ripple.getTitle();
                if (title == null) {
                    title = "";
                }
                titleText.setText(title);
            }
        }
        // Shows the view whenever a track is bound, including after the close button has hidden
        // it.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPlayerController(MusicPlayer cntr) {
        this.playerController = cntr;
        if (playerController != null) {
            // Syncs the repeat icon with the new player right away.
            updateRepeatIcon(playerController.getRepeatModel());
        }
    }

    @Override
    public void updateRepeatIcon(BunRepeatModel repeatModel) {
        int resId = 0;
        switch (repeatModel) {
            case REPEAT_ALL: {
                resId = R.drawable.music_loop_all;
            }
            break;

            // REPEAT_LIST and REPEAT_RANDOM share one drawable.
            case REPEAT_LIST: {
                resId = R.drawable.repeat_seri;
            }
            break;

            case REPEAT_RANDOM: {
                resId = R.drawable.repeat_seri;
            }
            break;

            case REPEAT_ONE: {
                resId = R.drawable.repeat_one;
            }
            break;
        }
        // resId stays 0 for any other model, and the icon is then left as it is.
        if (resId != 0 && repeatButton != null) {
            repeatButton.setImageResource(resId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == playPauseButton) {
            if (playerController == null) {
                return;
            }
            // Pauses if playing and resumes if paused; otherwise playback starts only once a track
            // is bound.
            if (playerController.isPlaying()) {
                playerController.pause();
            } else if (playerController.isPaused()) {
                playerController.resume();
            } else if (currentTrack != null) {
                playerController.play();
            }
        } else if (v == closeButton) {
            // Close only hides the view and makes no player call.
            setVisibility(View.GONE);
        } else if (v == nextButton) {
            if (playerController == null) {
                return;
            }
            playerController.next();
            reportAction("next");
        } else if (v == previousButton) {
            if (playerController == null) {
                return;
            }
            playerController.previous();
            reportAction("pre");
        } else if (v == repeatButton) {
            // Sets the next model in the player's cycle; this method does not change the icon
            // itself.
            BunRepeatModel repeatModel = playerController.getRepeatModel();
            BunRepeatModel nextModel = BunRepeatModel.getNextModel(repeatModel);
            playerController.setRepeatModel(nextModel);
        }
    }


    public void reportAction(String action) {
        // Sends a change stat carrying the action name, such as next or pre.
        StatDispatcher.dispatch("music_play", new StatEntity("change",
                action, "", ""));
    }

    // Accumulates the played time and reports it once it exceeds one second
    private synchronized void reportPlayDuration() {
        // A zero start time means no interval is open, so a second call, such as onStop after
        // onPause, adds nothing.
        if (playStartTime == 0) {
            return;
        }
        if (currentTrack == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long duration = now - playStartTime;
        playedDuration += duration;
        playStartTime = 0;

        // Example: 700 ms played before a pause is kept but not sent; after a resume and 600 ms
        // more, onStop brings the total to 1300, which is sent, and the sum is reset.
        if (playedDuration > 1000) {
            long totalDuration = playedDuration;
            playedDuration = 0;
            StatDispatcher.dispatch("music_play", new StatEntity("duration",
                    currentTrack.getId(), String.valueOf(totalDuration), currentTrack.getAlbumId()));
        }
    }

    /**
     * Receives the index from each onPlayed callback.
     */
    public interface PlayListener {
        void onIndexChanged(int index);
    }
}
