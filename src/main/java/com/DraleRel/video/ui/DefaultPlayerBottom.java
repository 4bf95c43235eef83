/*
 * Bottom control bar for a video player. After inflation it binds the play, mute and fullscreen
 * buttons, the seek bar and the time labels, and it drives a PlayerEntity from clicks and drags.
 * It also mirrors playback back into the bar. The seek bar works in thousandths: updateProgress
 * maps the position and buffered position onto it, and a finished drag is mapped back to a
 * position, capped at 990, then sent to the player. While a drag is in progress the seeking flag
 * makes updateProgress skip its updates. setVideo must be called before a drag ends.
 */
package com.DraleRel.video.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.DraleRel.supplier.impl.FeedIdEncoder;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.video.VideoItem;
import com.DraleRel.video.R;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class DefaultPlayerBottom extends RelativeLayout implements View.OnClickListener {

    private PlayerEntity player;
    private TextView currentTimeView;
    private TextView endTimeView;
    private SeekBar seekBar;
    private VideoItem video;
    private ImageView muteButton;
    private ImageView fullscreenButton;
    private ImageView playButton;

    private boolean seeking;

    /**
     * Length used to turn seek progress back into a position. setVideo sets it from the video, and
     * updateProgress replaces it with its own duration argument divided by 1000 whenever the two
     * differ.
     */
    private int duration;

    public DefaultPlayerBottom(Context context) {
        this(context, null);
    }

    public DefaultPlayerBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultPlayerBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        muteButton = (ImageView) findViewById(R.id.app_video_mute);
        if (muteButton != null) {
            muteButton.setOnClickListener(this);
            // The mute button starts hidden, and no code in this class shows it again.
            muteButton.setVisibility(View.GONE);
        }

        playButton = (ImageView) findViewById(R.id.img_play_state);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        seekBar = (SeekBar) findViewById(R.id.app_video_seekBar);
        if (seekBar != null) {
            initSeekBar();
        }
        fullscreenButton = (ImageView) findViewById(R.id.view_jky_player_fullscreen);
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(this);
        }
        currentTimeView = (TextView) findViewById(R.id.app_video_currentTime);
        endTimeView = (TextView) findViewById(R.id.app_video_endTime);
    }

    public void setPlayerEntity(PlayerEntity player) {
        this.player = player;
    }

    public void setVideo(VideoItem video) {
        this.video = video;
        duration = video.getDuration();
    }

    public void setFullscreen(boolean b) {
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(View.VISIBLE);
            fullscreenButton.setImageResource(b ?
                    R.drawable.ic_not_fullscreen: R.drawable.ic_enlarge);
        }
    }

    private int getSeekBarThumOffset() {
        return ScreenUtils.dpToPx(8.0F);
    }

    private void initSeekBar() {
        if (seekBar == null) {
            return;
        }
        seekBar.setClickable(true);
        // A range of 1000 gives steps of one thousandth, and every conversion in this class
        // divides or multiplies by 1000 to match.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags rewrite the label here, because programmatic changes from
                // updateProgress set the label themselves.
                if (fromUser) {
                    if (video == null) {
                        return;
                    }
                    // 大于990的部分按照990处理
                    progress = Math.min(progress, 990);
                    // Example: progress 995 is clamped to 990, and with getDuration() of 200 the
                    // label shows formatDuration(198).
                    int positon = (int) (video.getDuration() * progress * 1.0 / 1000);
                    String timeStr = ScreenUtils.formatDuration(positon);
                    if (currentTimeView != null) {
                        currentTimeView.setText(timeStr);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While seeking is true, updateProgress returns early, so playback updates don't
                // move the thumb during the drag.
                seeking = true;
                seekBar.setThumbOffset(getSeekBarThumOffset());
                seekBar.setThumb(getResources().getDrawable(R.drawable.ic_thumb_pressed));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                seekBar.setThumbOffset(getSeekBarThumOffset());
                seekBar.setThumb(getResources().getDrawable(R.drawable.ic_thumb_normal2));
                // 大于990的部分按照990处理
                int progress = seekBar.getProgress();
                progress = Math.min(progress, 990);
                // Uses the duration field rather than video.getDuration(), which the label used,
                // and the two differ once updateProgress has replaced the field. Example: duration
                // 300 and progress 500 give 150.
                int positon = (int) (duration * progress * 1.0 / 1000);
                if (player != null) {
                    player.seekTo(positon);
                }
                // Needs video to be set. It runs even when there is no player to seek.
                FeedIdEncoder.recordPosition(video.getId(), positon);
                StatDispatcher.dispatch("play_drag",
                        new StatEntity("end", video.getId()));
            }
        });
    }

    public void updateProgress(long position, long duration, int bufferedPosition) {
        if (seeking) {
            return;
        }

        // The duration argument divided by 1000, which is also the unit passed to formatDuration.
        // The end label is rewritten only when this value changes.
        int videoDuration = (int) (duration / 1000);
        if (this.duration != videoDuration) {
            this.duration = videoDuration;
            if (endTimeView != null) {
                String timeStr = ScreenUtils.formatDuration(this.duration);
                endTimeView.setText(timeStr);
            }
        }

        if (seekBar != null && duration > 0) {
            // Clamping keeps both progress values at or below 1000.
            position = position > duration ? duration : position;
            bufferedPosition = bufferedPosition > duration ? (int) duration : bufferedPosition;

            // Example: position 45000 and duration 180000 give 250, and the label shows
            // formatDuration(45).
            int progress = (int) (position * 1000 / duration);
            // The label changes only when the thousandths step changes, so small advances within
            // one step leave the text as it is.
            if (progress != seekBar.getProgress()) {
                seekBar.setProgress(progress);
                if (currentTimeView != null) {
                    String timeStr = ScreenUtils.formatDuration((int) (position / 1000));
                    currentTimeView.setText(timeStr);
                }
            }

            // The 1000L makes the product a long, so the buffered position times 1000 can't
            // overflow an int.
            int secondaryProgress = (int) (bufferedPosition * 1000L / duration);
            if (seekBar.getSecondaryProgress() != secondaryProgress) {
                seekBar.setSecondaryProgress(secondaryProgress);
            }
        }
    }

    public void reset() {
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
        if (currentTimeView != null) {
            String timeStr = ScreenUtils.formatDuration(0);
            currentTimeView.setText(timeStr);
        }
        // When duration is 0 or less, the end label keeps its current text.
        if (endTimeView != null && duration > 0) {
            String timeStr = ScreenUtils.formatDuration(duration);
            endTimeView.setText(timeStr);
        }
    }

    /**
     * The play button can't be toggled while the player buffers.
     */
    public void setBuffering(boolean buffering) {
        if (playButton != null) {
            playButton.setEnabled(!buffering);
        }
    }

    /**
     * Shows the icon for the entity's current state.
     */
    public void updatePlayState(int playState) {
        // The icon follows player.isPlaying(), not the argument. With no player, the play icon is
        // shown.
        if (playButton != null) {
            setPlayIcon(player != null && player.isPlaying());
        }
    }

    /**
     * playButton must be non-null. updatePlayState checks this, and onClick reaches here only
     * through the button itself.
     */
    public void setPlayIcon(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.small_pause);
        } else {
            playButton.setImageResource(R.drawable.small_play);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == playButton) {
            if(player == null)return;
            boolean isPlaying = player.isPlaying();
            if (isPlaying) {
                player.pause();
            }else {
                player.resume();
            }
            // The icon is set from the state before the click, flipped, without asking the player
            // again.
            setPlayIcon(!isPlaying);
        }else if(v == muteButton){
            if (player != null) {
                boolean isMute = player.isMute();
                player.setMute(!isMute);
                // isMute holds the state before the toggle, so unmuting shows mute_off and muting
                // shows mute_on.
                int id = isMute ? R.drawable.mute_off: R.drawable.mute_on;
                muteButton.setImageResource(id);
            }
        }else if(v == fullscreenButton){
            if (player != null) {
                player.toggleFullScreen();
            }
        }
    }
}
