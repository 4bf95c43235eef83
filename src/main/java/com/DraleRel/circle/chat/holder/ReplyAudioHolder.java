/*
 * Plays the audio clip quoted in a reply, using one play/stop button, a progress bar and a seconds
 * counter. bind wires the views and reads the clip path and duration from the message's audio
 * attachment. Clicks start or stop the player. The listener updates the views and remembers the
 * last reported position, so a clip that is stopped and played again seeks back to it once
 * prepared. hide stops playback and collapses the layout, and ReplyMessageHolder calls it before
 * dropping or replacing this helper.
 */
package com.DraleRel.circle.chat.holder;

import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ReplyAudioHolder implements View.OnClickListener {
    private View layout;
    private ImageView playButton;
    private ProgressBar progressBar;
    private TextView timeView;

    private String audioPath;
    private AudioPlayer audioPlayer;
    /**
     * Last position reported by onPlaying, in the same units as getDuration. Only onCompletion
     * resets it to 0, so stop followed by play resumes from here in onPrepared.
     */
    private long playedPosition;

    public void bind(View convertView, IMMessage message) {
        layout = convertView.findViewById(R.id.voice_layout);
        layout.setVisibility(View.VISIBLE);

        playButton = convertView.findViewById(R.id.play);
        playButton.setOnClickListener(this);

        progressBar = convertView.findViewById(R.id.progress);
        progressBar.setProgress(0);

        timeView = convertView.findViewById(R.id.time);
        // For a non-audio attachment, audioPath stays unset and the time text keeps whatever it
        // showed before.
        if (message.getAttachment() instanceof AudioAttachment) {
            AudioAttachment audioAttachment = (AudioAttachment) message.getAttachment();
            // The duration is divided by 1000 and shown as whole seconds with a double-prime mark,
            // so 4500 shows as 4.
            timeView.setText(audioAttachment.getDuration()/1000 + "’’");
            audioPath = audioAttachment.getPath();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play) {
            // The button toggles. A tap while playing stops the clip and keeps playedPosition.
            // Otherwise the tap starts playback and shows the pause icon.
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
                playButton.setImageResource(R.drawable.icon_me_play_voice);
            } else {
                play(audioPath);
                playButton.setImageResource(R.drawable.icon_me_pause_voice);
            }
        }
    }

    private void play(String audioPath) {
        audioPlayer.setDataSource(audioPath);
        audioPlayer.start(AudioManager.STREAM_MUSIC);
        // The button stays disabled until onPrepared, onCompletion, onInterrupt or onError
        // re-enables it. This blocks repeated taps while the source loads.
        playButton.setEnabled(false);
    }

    public void hide() {
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPrepared() {
            playButton.setEnabled(true);
            // Resumes from the last reported position. That is 0 for a fresh or completed clip.
            audioPlayer.seekTo((int) playedPosition);
        }

        @Override
        public void onCompletion() {
            playButton.setEnabled(true);
            progressBar.setProgress(100);
            playedPosition = 0;
            playButton.setImageResource(R.drawable.icon_me_play_voice);
        }

        @Override
        public void onInterrupt() {
            playButton.setEnabled(true);
            playButton.setImageResource(R.drawable.icon_me_play_voice);
        }

        @Override
        public void onError(String error) {
            playButton.setEnabled(true);
            progressBar.setProgress(0);
            playButton.setImageResource(R.drawable.icon_me_play_voice);
        }

        @Override
        public void onPlaying(long curPosition) {
            playedPosition = curPosition;
            // Progress is a percent of the total duration, so position 1500 of 6000 gives 25.
            progressBar.setProgress((int) (((float) curPosition / audioPlayer.getDuration()) * 100));
            timeView.setText(curPosition / 1000 + "’’");
        }
    };

    {
        // Instance initializers run in source order after the field initializers above. So
        // playListener already exists when the player is created with it.
        audioPlayer = new AudioPlayer(AppContext.getContext(), "", playListener);
    }
}
