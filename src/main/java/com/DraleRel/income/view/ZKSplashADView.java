/*
 * Shows a full-screen splash ad, either a muted video through the app's player or an image loaded
 * with Fresco, and lays a skip button with a countdown, a title bar and a logo over it. showAd
 * builds the whole view and starts a countdown on DelayedExecutor. The ad ends through
 * SplashViewCallback.onFinish: with false when the countdown runs out, and with true on a skip
 * tap, on video completion or when no player exists. A tap anywhere else reports onAdClick and
 * opens the ad's scheme. The host sets the callback before showAd and calls release when done,
 * which stops the player and any pending tick.
 */
package com.DraleRel.income.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.income.bean.ZKADData;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.player.PlayerManager;
import com.DraleRel.supplier.player.PlaybackReporter;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerProvider;
import com.DraleRel.supplier.player.PlayerView;
import com.DraleRel.supplier.player.listener.PlayerCallback;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Acts as its own click listener: the skip container, the root view and the mute button all route
 * into onClick, which tells them apart by identity.
 */
public class ZKSplashADView extends RelativeLayout implements View.OnClickListener {

    private SimpleDraweeView coverImage;

    private ImageView muteButton;

    private PlayerView playerView;

    private LinearLayout skipContainer;
    private TextView countdownText;

    /**
     * Null until setCallback and again after release; every call site checks for null, so events
     * are dropped while no host is attached.
     */
    private SplashViewCallback callback;
    /**
     * Created once and reused across showAd calls; the same instance is removed from the player
     * when the countdown ends and on release.
     */
    private VideoListener videoListener;

    /**
     * Countdown length for the current ad, 5 for video or 3 for image; CountdownTask copies it
     * when constructed.
     */
    private int countdownSeconds;
    /**
     * The one pending tick, if any. Skip, ad tap and video completion remove it so it cannot call
     * onFinish(false) after they have already ended the ad.
     */
    private CountdownTask countdownTask;

    //广告跳转协议
    private String scheme;

    private final int videoDurationSec = 5;
    private final int imageDurationSec = 3;

    public ZKSplashADView(Context context) {
        this(context, null);
    }

    public ZKSplashADView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZKSplashADView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set this before showAd: a missing player and onCountdownStart are both reported during
     * showAd, and are lost if no callback is attached yet.
     */
    public void setCallback(SplashViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v == skipContainer) {
            if (countdownTask != null) {
                DelayedExecutor.getInstance().remove(countdownTask);
            }
            if (callback != null) {
                callback.onFinish(true);
            }

        } else if (v == this) {
            if (countdownTask != null) {
                DelayedExecutor.getInstance().remove(countdownTask);
            }
            if (callback != null) {
                callback.onAdClick();
            }
            // Opening the scheme is queued with post, so it runs after onAdClick has returned and
            // this click has been handled.
            post(this::openScheme);

        } else if (v == muteButton) {
            toggleMute();
        }
    }


    /**
     * Rebuilds the view from scratch on each call. countdownSeconds must be set before playVideo
     * or loadImage, because both start the countdown and CountdownTask copies the value in its
     * constructor. The skip button is added after that, which works because the first tick fires
     * 1.5 s later, when countdownText exists. Later children draw above earlier ones, so the
     * controls overlay the media.
     */
    public void showAd(ZKADData.ZKADInfo adInfo) {
        if (getChildCount() > 0) {
            removeAllViews();
        }

        scheme = adInfo.scheme;
        if (adInfo.isVideo()) {
            countdownSeconds = videoDurationSec;
            playVideo(adInfo.src);
            /** 添加视频静音按钮 */
            addMuteButton();

        } else {
            countdownSeconds = imageDurationSec;
            loadImage(adInfo.src);
        }

        /** 添加跳过按钮 */
        addSkipButton();
        /** 添加标题栏 */
        addTitleBar(adInfo.title);
        /** 添加图标 */
        addLogoIcon();
    }

    /**
     * Clearing the callback first means any player or tick event that still arrives reports
     * nothing. Then it stops and detaches the player view, releases the shared player provider for
     * this context and drops the media references.
     */
    public void release() {
        callback = null;

        if (countdownTask != null) {
            DelayedExecutor.getInstance().remove(countdownTask);
            countdownTask = null;
        }

        if (playerView != null) {
            PlayerEntity playerEntity = playerView.getPlayerEntity();
            if (playerEntity != null) {
                playerEntity.stop();
            }
            playerView.removePlayerListener(videoListener);
            playerView.release();
        }
        PlaybackReporter playbackReporter = PlayerManager.getInstance().getPlayer();
        if (playbackReporter != null && playbackReporter.getPlayerProvider() != null) {
            playbackReporter.getPlayerProvider().release(getContext());
        }

        playerView = null;
        coverImage = null;
        videoListener = null;
    }


    /**
     * Does nothing for a null or empty scheme. A scheme that starts with the app's own prefix from
     * the string resource goes to SchemeRouter; anything else is opened as an ACTION_VIEW intent.
     */
    private void openScheme() {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }

        if (scheme.startsWith(AppContext.getContext().getString(R.string.action_data_schme_wegoo))) {
            SchemeRouter.openScheme(AppContext.getContext(), scheme);

        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(scheme));
            // NEW_TASK is required because the intent is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity returns null when no installed app handles the URI; skipping
            // startActivity then avoids ActivityNotFoundException, and the tap just does nothing.
            if (intent.resolveActivity(AppContext.getContext().getPackageManager()) != null) {
                AppContext.getContext().startActivity(intent);
            }
        }
    }

    /**
     * Also makes the whole view the ad tap target. The countdown label starts at countdownSeconds,
     * e.g. "5s" for a video, and CountdownTask rewrites it on each tick.
     */
    private void addSkipButton() {
        setOnClickListener(this);
        skipContainer = new LinearLayout(getContext());
        skipContainer.setOrientation(LinearLayout.HORIZONTAL);
        skipContainer.setBackgroundResource(R.drawable.radius_14_stroke);
        skipContainer.setPadding(DensityUtils.dp2px(getContext(), 8.0F), DensityUtils.dp2px(getContext(), 4.0F),
                DensityUtils.dp2px(getContext(), 8.0F), DensityUtils.dp2px(getContext(), 4.0F));

        //跳过区域布局
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = DensityUtils.dp2px(getContext(), 22.0F);
        params.rightMargin = DensityUtils.dp2px(getContext(), 10.0F);
        addView(skipContainer, params);

        //跳过
        TextView skip = new TextView(getContext());
        skip.setText(getContext().getString(R.string.skip));
        skip.setTextSize(13.0F);
        skip.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams skipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        skipParams.rightMargin = DensityUtils.dp2px(getContext(), 3.0F);
        skipContainer.addView(skip, skipParams);

        //时间
        countdownText = new TextView(getContext());
        countdownText.setText(countdownSeconds + "s");
        countdownText.setTextColor(Color.parseColor("#FF8B3E"));
        countdownText.setTextSize(13.0F);
        skipContainer.addView(countdownText);

        skipContainer.setOnClickListener(this);
    }


    /**
     * A 53 dp translucent strip pinned to the bottom with an arrow drawable at its end; the logo's
     * 57 dp bottom margin in addLogoIcon places it just above this strip.
     */
    private void addTitleBar(String title) {
        TextView titleTextView = new TextView(getContext());
        titleTextView.setTextSize(15.0F);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setText(title);
        titleTextView.setBackgroundColor(Color.parseColor("#66000000"));
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ad_right_arrow, 0);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setPadding(DensityUtils.dp2px(getContext(), 10.0F), 0, DensityUtils.dp2px(getContext(), 10.0F), 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getContext(), 53.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(titleTextView, params);
    }


    /**
     * 添加静音按钮
     */
    private void addMuteButton() {
        muteButton = new ImageView(getContext());
        muteButton.setImageResource(R.drawable.ad_mute);
        muteButton.setOnClickListener(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dp2px(getContext(), 26.0F);
        params.leftMargin = DensityUtils.dp2px(getContext(), 16.0F);
        addView(muteButton, params);
    }


    /**
     * 加载图片
     */
    private void loadImage(String src) {
        coverImage = new SimpleDraweeView(getContext());
        // When the source is animated, the listener starts the animation once the final image is
        // set; static images give a null Animatable and are left alone.
        com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setOldController(coverImage.getController())
                .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        if (anim != null) {
                            anim.start();
                        }
                    }
                })
                .setUri(src)
                .setAutoPlayAnimations(true)
                .build();
        coverImage.setController(controller);

        addView(coverImage, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Image ads start their countdown as soon as loading is requested, not when the image
        // arrives.
        startCountdown();
    }


    /**
     * 播放视频
     */
    private void playVideo(String src) {
        // Without a player or provider, the ad ends at once with onFinish(true) and no countdown
        // starts; showAd still goes on to add the overlay controls.
        PlaybackReporter playbackReporter = PlayerManager.getInstance().getPlayer();
        if (playbackReporter == null) {
            if (callback != null) {
                callback.onFinish(true);
            }
            return;
        }
        PlayerProvider playerProvider = playbackReporter.getPlayerProvider();
        if (playerProvider == null) {
            if (callback != null) {
                callback.onFinish(true);
            }
            return;
        }

        playerView = playerProvider.createPlayerView(getContext(), NetworkManager.getInstance().getClient());
        addView(playerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LemonVideoItem videoItem = new LemonVideoItem("splash ad");
        videoItem.videourl = src;
        playerView.setVideo(videoItem);
        playerView.setVideoPath(src);
        playerView.start();

        // Videos start muted, which matches the initial ad_mute icon; toggleMute flips the state
        // from there.
        if (playerView.getPlayerEntity() != null) {
            playerView.getPlayerEntity().setMute(true);
        }
        if (videoListener == null) {
            videoListener = new VideoListener();
        }
        playerView.addPlayerListener(videoListener);
        // The countdown starts as soon as start() is requested, so the ad's length does not depend
        // on when playback actually begins.
        startCountdown();
    }

    private void addLogoIcon() {
        ImageView logo = new ImageView(getContext());
        logo.setImageResource(R.drawable.splash_ad_icon);

        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        logoParams.bottomMargin = DensityUtils.dp2px(getContext(), 57.0F);
        addView(logo, logoParams);
    }


    /**
     * Reads the current mute state and inverts it. The icon is chosen from the old state, so going
     * from muted to unmuted shows ad_unmute. Does nothing without a player view or entity, as with
     * image ads.
     */
    private void toggleMute() {
        if (playerView != null && playerView.getPlayerEntity() != null) {
            boolean isMute = playerView.getPlayerEntity().isMute();
            playerView.getPlayerEntity().setMute(!isMute);
            if (muteButton != null) {
                muteButton.setImageResource(isMute ? R.drawable.ad_unmute : R.drawable.ad_mute);
            }
        }
    }


    /**
     * Tells the host the countdown began, replaces any pending tick, and posts the first tick 1500
     * ms later.
     */
    private void startCountdown() {
        if (callback != null) {
            callback.onCountdownStart();
        }
        if (countdownTask != null) {
            DelayedExecutor.getInstance().remove(countdownTask);
            countdownTask = null;
        }
        countdownTask = new CountdownTask();
        DelayedExecutor.getInstance().postDelayed(countdownTask, 1500L);
    }

    /**
     * Each run lowers remainingSeconds by one, then either reposts itself after 1000 ms or
     * finishes. For a 5 s video ad the label reads 5s, then 4s at 1.5 s, then 3s, 2s and 1s a
     * second apart, and onFinish(false) fires at 5.5 s; a 3 s image ad finishes at 3.5 s.
     */
    private class CountdownTask implements Runnable {

        /**
         * Own copy of the length, so a later change to countdownSeconds does not affect a
         * countdown already running.
         */
        private int remainingSeconds;

        public CountdownTask() {
            remainingSeconds = countdownSeconds;
        }

        @Override
        public void run() {
            if (--remainingSeconds <= 0) {
                countdownText.setText(remainingSeconds + "s");
                // Detaching the video listener here keeps a video that completes afterwards from
                // also calling onFinish(true).
                if (playerView != null) {
                    playerView.removePlayerListener(videoListener);
                }
                if (callback != null) {
                    callback.onFinish(false);
                }

            } else {
                // If the label is gone, the task stops reposting itself and the countdown ends
                // without a finish call.
                if (countdownText != null) {
                    countdownText.setText(remainingSeconds + "s");
                    DelayedExecutor.getInstance().postDelayed(this, 1000L);
                }
            }
        }
    }

    /**
     * Receives player events for the video ad: preparation hides any cover image so the video
     * shows, and completion ends the splash.
     */
    private class VideoListener extends PlayerCallback {

        @Override
        public void onPrepared(boolean success, String msg) {
            super.onPrepared(success, msg);
            if (coverImage != null) {
                coverImage.setVisibility(GONE);
            }
        }

        /**
         * Ends the splash as skipped. The countdown is removed here, so it cannot report again.
         */
        @Override
        public void onCompletion() {
            super.onCompletion();
            if (countdownTask != null) {
                DelayedExecutor.getInstance().remove(countdownTask);
            }
            if (callback != null) {
                callback.onFinish(true);
            }
        }
    }

    public interface SplashViewCallback {
        /**
         * 开始倒计时
         */
        void onCountdownStart();

        /**
         * isSkipClicked is true for a skip tap, video completion or a missing player, and false
         * only when the countdown reaches zero.
         */
        void onFinish(boolean isSkipClicked);

        /**
         * Called before the ad's scheme is opened; the countdown is already cancelled by then, so
         * it will not call onFinish afterwards.
         */
        void onAdClick();
    }
}
