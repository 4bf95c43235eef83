/*
 * Builds a video card in code on bind, ties MediaPlayer callbacks and control clicks to
 * AdController events and the AdEventListener, and drives progress with a ticker posted on the UI
 * thread with delay 500. bind must succeed before playback or clicks, since those handlers call
 * agent without a null check. The ticker is posted by onPrepared, start and reset, reposts itself
 * while the video plays, and is removed on completion, pause, stop and detach. The muted flag is
 * shared by the mute button and applyVolume, and impressionSent limits impression and start to one
 * report per view instance.
 */
package com.sdk.imp;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.sdk.api.VideoCardAd;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.utils.DpUtils;
import com.sdk.utils.ThreadHelper;

import java.io.File;
import java.util.HashMap;

/**
 * The video card both orientations share: plays the downloaded VAST video muted or with sound,
 * shows a countdown, progress bar, mute, skip, replay and "learn more" as AdSettings allow, and
 * reports impression, progress, finish, skip and clicks to the listener and the VAST agent.
 */
abstract class VastVideoView extends AdVideoView {
    protected final AdSettings settings;
    protected VideoCardAd.AdEventListener eventListener;
    private AdController agent;
    private VideoView videoView;
    private ProgressBar progressBar;
    private TextView countdownView;
    private TextView muteView;
    private TextView skipView;
    private TextView replayView;
    private TextView learnMoreView;
    private TextView sponsoredView;
    private MediaPlayer player;
    private boolean muted;
    private boolean impressionSent;
    private float aspectRatio;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    VastVideoView(Context context, AdSettings settings) {
        super(context);
        // A null settings is replaced so later settings reads need no checks; muted starts as the
        // inverse of sound, so with default settings the card starts muted.
        this.settings = settings != null ? settings : new AdSettings();
        this.muted = !this.settings.sound.enabled;
    }

    public void setEventListener(VideoCardAd.AdEventListener listener) {
        this.eventListener = listener;
    }

    /** Builds the card for a loaded ad; false when its video is not on disk. */
    public boolean bind(VideoCardAd ad, String posid, AdData data, HashMap<String, String> resources,
                        AdInfo info, String lockerPackage) {
        // Any null argument fails before views are touched; the video path is looked up by the ad
        // data's html value, and a missing entry or absent file also returns false, leaving agent
        // and views as they were.
        if (data == null || resources == null || info == null) {
            return false;
        }
        String path = resources.get(data.getHtml());
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        agent = new AdController(info);
        buildViews(info, path);
        return true;
    }

    private TextView label(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0x99000000);
        // Sides get the px value of 6 dp and top and bottom half of it with integer division, so
        // 13 px of padding gives 6 px vertically.
        int pad = DpUtils.dpToPx(6.0F, getContext());
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        return tv;
    }

    /**
     * Wrap-content params with every given RelativeLayout verb (no anchor views) and 8 dp margins
     * on all four sides.
     */
    private RelativeLayout.LayoutParams at(int... rules) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        for (int rule : rules) {
            lp.addRule(rule);
        }
        int m = DpUtils.dpToPx(8.0F, getContext());
        lp.setMargins(m, m, m, m);
        return lp;
    }

    private void buildViews(final AdInfo info, String path) {
        // Clears earlier children so a repeated bind replaces the card rather than stacking
        // another over it.
        removeAllViews();
        setBackgroundColor(Color.BLACK);
        FrameLayout holder = new FrameLayout(getContext());
        videoView = new VideoView(getContext());
        // The video holder is added first, so every control added after it draws on top.
        holder.addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(holder, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setVideoURI(Uri.fromFile(new File(path)));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The player is kept for later volume changes, and volume is applied before start
                // so a muted card never plays sound first.
                player = mp;
                applyVolume();
                videoView.start();
                // Later prepares of the same view skip this block, so impression, start and
                // onImpression are each reported at most once.
                if (!impressionSent) {
                    impressionSent = true;
                    agent.reportEvent(AdController.AdEvent.IMPRESSION);
                    agent.reportEvent(AdController.AdEvent.START);
                    if (eventListener != null) {
                        eventListener.onImpression();
                    }
                }
                ThreadHelper.postOnUiThread(ticker, 500);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The ticker is removed first, so the bar stays at its last tick value and need
                // not reach 1000; replay then becomes visible even when the replay setting is off.
                ThreadHelper.removeFromUiThread(ticker);
                agent.reportEvent(AdController.AdEvent.COMPLETE);
                if (replayView != null) {
                    replayView.setVisibility(VISIBLE);
                }
                if (eventListener != null) {
                    eventListener.onFinished();
                }
            }
        });

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // Max 1000 puts progress in thousandths; onTick scales the play fraction to match.
        progressBar.setMax(1000);
        RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DpUtils.dpToPx(3.0F, getContext()));
        plp.addRule(ALIGN_PARENT_BOTTOM);
        addView(progressBar, plp);
        progressBar.setVisibility(settings.progress.enabled ? VISIBLE : GONE);

        countdownView = label("");
        addView(countdownView, at(ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT));
        countdownView.setVisibility(settings.countdown.enabled ? VISIBLE : GONE);

        // The label starts from the muted value the constructor derived from settings.
        muteView = label(muted ? "Sound off" : "Sound on");
        muteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order is flip, relabel, set volume, then report MUTE when now muted or UNMUTE
                // when now audible.
                muted = !muted;
                muteView.setText(muted ? "Sound off" : "Sound on");
                applyVolume();
                agent.reportEvent(muted ? AdController.AdEvent.MUTE : AdController.AdEvent.UNMUTE);
            }
        });
        addView(muteView, at(ALIGN_PARENT_BOTTOM, ALIGN_PARENT_LEFT));

        skipView = label("Skip");
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback and the ticker stop before SKIP is reported; this button's visibility
                // follows the close setting.
                stop();
                agent.reportEvent(AdController.AdEvent.SKIP);
                if (eventListener != null) {
                    eventListener.onSkip();
                }
            }
        });
        addView(skipView, at(ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT));
        skipView.setVisibility(settings.close.enabled ? VISIBLE : GONE);

        replayView = label("Replay");
        replayView.setVisibility(GONE);
        replayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay hides itself and restarts from 0 through reset; no START or RESUME event
                // is reported.
                replayView.setVisibility(GONE);
                reset();
                if (eventListener != null) {
                    eventListener.onReplay();
                }
            }
        });
        addView(replayView, at(CENTER_IN_PARENT));
        // Disabled rather than hidden, so completion still shows it but the disabled view does not
        // run its click handler.
        if (!settings.replay.enabled) {
            replayView.setEnabled(false);
        }

        // The click reports CLICK_TRACKING, pushes true to adClickListener and passes the
        // click-through to the listener; the url itself is not opened here.
        learnMoreView = label(TextUtils.isEmpty(info.getButtonTxt()) ? "Learn more" : info.getButtonTxt());
        learnMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                agent.reportEvent(AdController.AdEvent.CLICK_TRACKING);
                if (adClickListener != null) {
                    adClickListener.push(true);
                }
                if (eventListener != null) {
                    eventListener.onLearnMore(info.getClickThrough());
                }
            }
        });
        addView(learnMoreView, at(ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT));
        learnMoreView.setVisibility(settings.learnMore.enabled ? VISIBLE : GONE);

        // The sponsored label is always shown; no setting controls it.
        sponsoredView = label("Ad");
        addView(sponsoredView, at(ALIGN_PARENT_TOP, CENTER_HORIZONTAL));
    }

    private void applyVolume() {
        if (player != null) {
            try {
                // Both channels get 0 or 1; an IllegalStateException from a player no longer in a
                // usable state is dropped.
                float v = muted ? 0f : 1f;
                player.setVolume(v, v);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    private void onTick() {
        // Once the video is not playing, the ticker does not repost, so the chain ends on its own.
        if (videoView == null || !videoView.isPlaying()) {
            return;
        }
        int pos = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        agent.setProgress(pos);
        if (duration > 0) {
            // Position 7,500 of 30,000 gives p 0.25, bar 250 and (22,500+999)/1000 = 23, shown as
            // "23s", so partial seconds round up; a duration of 0 or less skips these updates but
            // still stores progress and reposts.
            float p = pos / (float) duration;
            progressBar.setProgress((int) (p * 1000));
            countdownView.setText(Math.max(0, (duration - pos + 999) / 1000) + "s");
            if (eventListener != null) {
                eventListener.onProgress(p);
            }
        }
        ThreadHelper.postOnUiThread(ticker, 500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a ratio set, height is forced to width times ratio, truncated: width 1080 at 0.5625
        // gives exactly 607; a ratio of 0 or less keeps the parent's specs.
        if (aspectRatio > 0) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (w * aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setVideoAspectRatio(float aspectRatio) {
        // requestLayout makes onMeasure run again with the new ratio.
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public View getVideoView() {
        return videoView;
    }

    @Override
    public View getProgressBarView() {
        return progressBar;
    }

    @Override
    public View getReplayView() {
        return replayView;
    }

    @Override
    public View getLearnMoreView() {
        return learnMoreView;
    }

    @Override
    public AdController getVastAgent() {
        return agent;
    }

    @Override
    public void start() {
        // Acts only when the video isn't playing, and then reports RESUME and posts a new tick on
        // each such call.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
            if (agent != null) {
                agent.reportEvent(AdController.AdEvent.RESUME);
            }
            ThreadHelper.postOnUiThread(ticker, 500);
        }
    }

    @Override
    public void pause() {
        // PAUSE is reported only when the video was playing, but the pending tick is removed
        // either way.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            if (agent != null) {
                agent.reportEvent(AdController.AdEvent.PAUSE);
            }
        }
        ThreadHelper.removeFromUiThread(ticker);
    }

    @Override
    public void stop() {
        // The tick is removed before playback stops; no event is reported here, since skip reports
        // its own.
        ThreadHelper.removeFromUiThread(ticker);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void reset() {
        // Seeks to 0, restarts and posts a tick without reporting any event.
        if (videoView != null) {
            videoView.seekTo(0);
            videoView.start();
            ThreadHelper.postOnUiThread(ticker, 500);
        }
    }

    @Override
    public View getSponsoredView() {
        return sponsoredView;
    }

    @Override
    public View getMuteView() {
        return muteView;
    }

    @Override
    public View getSkipView() {
        return skipView;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending ticks are dropped so none runs against a detached view.
        ThreadHelper.removeFromUiThread(ticker);
        super.onDetachedFromWindow();
    }
}
