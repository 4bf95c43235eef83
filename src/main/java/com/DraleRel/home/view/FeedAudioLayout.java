/*
 * Drives a shared AudioPlayerManager from a tappable feed chip showing the clip duration, a play
 * or pause icon and an AudioProgressBar. bind sets the clip and resets to the idle state 5; a
 * click starts, resumes or stops playback depending on playState; the player reports back through
 * the PlayCallback methods, which update playState, the icon, the background and the progress bar.
 * playState uses the same numbers as the progress bar modes, so it is passed to setMode as is.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.audio.player.AudioPlayerManager;
import com.DraleRel.audio.player.PlayCallback;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class FeedAudioLayout extends LinearLayout implements View.OnClickListener, PlayCallback {
    private TextView durationView;
    private ImageView statusIcon;
    private AudioProgressBar progressBar;

    /**
     * 5 idle, 4 playing, other values as reported by onStatus; togglePlay restarts on 1 and
     * resumes on 2.
     */
    private int playState;
    private String audioId;
    private String audioUrl;
    /**
     * Last position from onProgress, used to resume in state 2.
     */
    private long resumePosition;

    public FeedAudioLayout(Context context) {
        super(context);
    }

    public FeedAudioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedAudioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        durationView = findViewById(R.id.tv_duration);

        setOnClickListener(this);
        statusIcon = findViewById(R.id.play_status);
        playState = 5;
        progressBar = findViewById(R.id.audio_progress);
    }

    public void bind(String audioId, String audioUrl, int duration) {
        if (durationView != null) {
            // Shows the number followed by a superscript double quote, so 15 reads as 15".
            durationView.setText(String.valueOf(duration));
            SpannableString quote = new SpannableString("\"");
            quote.setSpan(new SuperscriptSpan(), 0, quote.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            durationView.append(quote);
        }
        this.audioUrl = audioUrl;
        this.audioId = audioId;

        playState = 5;

        if (progressBar != null) {
            progressBar.setMode(5);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view == this) {
            togglePlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the shared player only when this chip was playing, so a detached row does not keep
        // audio going.
        if (playState == 4) {//stop
            AudioPlayerManager.getInstance().stop();
        }
        super.onDetachedFromWindow();
    }

    private void togglePlay() {
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        int state = playState;
        // Idle or state 1 plays from 0, state 2 resumes from resumePosition, and any other state,
        // including playing, stops.
        if (state == 5 ||
                state == 1) {
            AudioPlayerManager.getInstance().play(audioId, audioUrl, this, 0);
        } else if (state == 2) {
            AudioPlayerManager.getInstance().play(audioId, audioUrl, this, resumePosition);
        } else {
            AudioPlayerManager.getInstance().stop();
        }
        // Logged for every tap with a URL, whichever branch ran.
        StatDispatcher.dispatch("mood_audio", new StatEntity(audioId, "click", "audio"));
    }

    @Override
    public void onStart(String audioId) {
        playState = 4;
        if (statusIcon != null) {
            statusIcon.setImageResource(R.drawable.icon_audio_pause);
        }
        progressBar.setMode(4);
        setBackgroundResource(R.drawable.radius_19_bg_00b2ff);
    }

    /**
     * Any status update shows the play icon; only state 1 also changes the background.
     */
    @Override
    public void onStatus(String audioId, int state) {
        playState = state;
        if (statusIcon != null) {
            statusIcon.setImageResource(R.drawable.icon_audio_play);
        }
        progressBar.setMode(state);
        if (state == 1) {
            setBackgroundResource(R.drawable.radius_19_bg_83caff);
        }
    }

    @Override
    public void onProgress(String audioId, long position, long duration) {
        resumePosition = position;
        progressBar.setProgress(duration, position);
    }
}
