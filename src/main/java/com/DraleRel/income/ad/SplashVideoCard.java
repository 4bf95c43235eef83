/*
 * Shows a splash-screen video card ad from the ad SDK. Its view is decorated with a skip button, a
 * countdown label, a repositioned mute view and a corner icon. load creates and configures a
 * VideoCardAd and starts loading; onAdLoaded attaches and decorates the view and calls the
 * AdCallback's onStart. On impression, a CountdownTask ticks the label down on DelayedExecutor and
 * ends in onFinished, which the caller receives as onTimeout. Skip and learn-more clicks reach the
 * caller as onClick and onFail, and destroy releases the card and cancels the countdown.
 */
package com.DraleRel.income.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.income.listener.AdCallback;
import com.DraleRel.income.provider.AdManager;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.sdk.api.AdSdk;
import com.sdk.api.VideoCardAd;

/**
 * 启动页视频卡片广告
 */
public class SplashVideoCard extends BaseAdSource implements AdManager, VideoCardAd.AdEventListener, VideoCardAd.LoadListener {

    /**
     * Stays null until onAdLoaded attaches the SDK view.
     */
    private volatile View adView;
    private AdCallback listener;
    private TextView countdownText;
    private VideoCardAd videoCard;
    /**
     * Start value of each CountdownTask. The label's first text is written separately as 5s.
     */
    private final int countdownSeconds = 5;
    private CountdownTask countdown;
    private String adUnitId ;

    public SplashVideoCard(String mUnitId) {
        adUnitId = mUnitId;
    }

    @Override
    protected String getUnitId() {
        return adUnitId;
    }

    @Override
    public void load(Context context, AdCallback listener) {
        this.listener = listener;
        // A card that is already ready is kept and no new request is sent. A card that is not
        // ready is released and replaced.
        if (videoCard != null) {
            if (videoCard.isReady()) {
                return;
            }
            videoCard.release();
            videoCard = null;
        }
        createVideoCard(context);
        videoCard.load(this);
        reportLoad();
    }

    @Override
    public View obtainView(Context context, AdCallback listener) {
        this.listener = listener;
        // A first call starts loading and returns null, because the view only arrives later in
        // onAdLoaded. The view is returned on a later call, once it has loaded.
        if (adView == null) {
            load(context, listener);
        }
        return adView;
    }

    private void createVideoCard(Context context){
        // The SDK's own countdown, close, replay, learn-more and progress controls are switched
        // off; attachView adds the skip button and countdown label in their place.
        videoCard = new VideoCardAd(context, adUnitId , this);
        videoCard.setVerticalHtmlBlocked(false);
        videoCard.setCountdownEnabled(false);
        videoCard.setSoundEnabled(false);
        videoCard.setFinishEnabled(false);
        videoCard.setReplayEnabled(false);
        videoCard.setCloseEnabled(false);
        videoCard.setLearnMoreEnabled(false);
        videoCard.setProgressEnabled(false);
        videoCard.setStyleApplied(true);
        videoCard.setRequestCount(2);
    }

    @Override
    public void pause() {
        if (videoCard != null) {
            videoCard.stop();
        }
    }

    @Override
    public void resume() {
        if (videoCard != null) {
            videoCard.play();
        }
    }

    @Override
    public void destroy() {
        // Nulling countdownText makes a CountdownTask that is still queued stop at its next
        // positive tick, and the task is also removed from the executor.
        adView = null;
        listener = null;
        countdownText = null;
        if (videoCard != null) {
            videoCard.release();
            videoCard = null;
        }
        if (countdown != null) {
            DelayedExecutor.getInstance().remove(countdown);
            countdown = null;
        }
    }

    @Override
    public void onAdLoaded(View view, int width, int height) {
        reportLoaded();
        // The view is decorated before onStart, so a view returned by obtainView already carries
        // the skip button.
        attachView(view);
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void loadAds(int code) {
        reportError(String.valueOf(code));
    }

    @Override
    public void onImpression() {
        reportImpression();
        if (listener != null) {
            listener.onShow();
        }

        // A new impression replaces any earlier countdown. The first tick comes 1.5 s after the
        // impression, and later ticks come every 1 s.
        if (countdown != null) {
            DelayedExecutor.getInstance().remove(countdown);
            countdown = null;
        }
        countdown = new CountdownTask();
        DelayedExecutor.getInstance().postDelayed(countdown, 1500L);
    }

    @Override
    public void onSkip() {
        // A skip is reported as a close event and reaches the caller as onClick.
        reportClose();
        if (listener != null) {
            listener.onClick();
        }
        if (countdown != null) {
            DelayedExecutor.getInstance().remove(countdown);
        }
    }

    @Override
    public void onLearnMore(String url) {
        // A learn-more click is reported as AdClick, cancels the countdown and reaches the caller
        // as onFail.
        reportClick();
        if (countdown != null) {
            DelayedExecutor.getInstance().remove(countdown);
            countdown = null;
        }
        if (listener != null) {
            listener.onFail();
        }
    }

    @Override
    public void onFinished() {
        // Also called by CountdownTask when the count reaches zero. The listener sees this as
        // onTimeout, once: the countdown is cleared, so the video's end after it reports nothing.
        if (countdown == null) {
            return;
        }
        reportClose();
        if (listener != null) {
            listener.onTimeout();
        }
        DelayedExecutor.getInstance().remove(countdown);
        countdown = null;
    }

    @Override
    public void onReplay() {

    }

    @Override
    public void onProgress(float progress) {

    }

    /**
     * Only a RelativeLayout view is decorated. Any other view is stored as it is, with no skip
     * button, and countdownText stays null.
     */
    private void attachView(View view) {
        adView = view;
        if (adView instanceof RelativeLayout) {
            RelativeLayout container = (RelativeLayout) view;
            addSkipButton(container);
            layoutVideoView(container);
            addCornerIcon(container);
        }
    }

    private void addSkipButton(RelativeLayout container) {
        // Skip容器
        LinearLayout skipContainer = new LinearLayout(container.getContext());
        skipContainer.setOrientation(LinearLayout.HORIZONTAL);
        skipContainer.setBackgroundResource(R.drawable.radius_14_stroke);
        skipContainer.setPadding(DensityUtils.dp2px(AdSdk.getAppContext(), 8), DensityUtils.dp2px(AdSdk.getAppContext(), 4),
                DensityUtils.dp2px(AdSdk.getAppContext(), 8), DensityUtils.dp2px(AdSdk.getAppContext(), 4));
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Pinned to the container's top-right corner, 22 dp from the top and 10 dp from the right.
        skipParams.topMargin = DensityUtils.dp2px(container.getContext(), 22);
        skipParams.rightMargin = DensityUtils.dp2px(container.getContext(), 10);
        container.addView(skipContainer, skipParams);

        TextView skipBtn = new TextView(AdSdk.getAppContext());
        skipBtn.setText(AdSdk.getAppContext().getString(R.string.skip));
        skipBtn.setTextSize(13);
        skipBtn.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams skipBtnParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        skipBtnParams.rightMargin = DensityUtils.dp2px(container.getContext(), 3);
        skipContainer.addView(skipBtn, skipBtnParams);
        // 倒计时View
        countdownText = new TextView(container.getContext());
        countdownText.setText(5 + "s");
        countdownText.setTextColor(Color.parseColor("#FF8B3E"));
        countdownText.setTextSize(13);
        skipContainer.addView(countdownText);
        // Skip点击事件
        skipContainer.setOnClickListener(this::onSkipClicked);
    }

    private void onSkipClicked(View view) {
        onSkip();
    }

    private void layoutVideoView(RelativeLayout container) {
        // Moves the SDK's mute view from the right edge to the top-left as a 40 dp square, leaving
        // the top-right for the skip button. The cast requires the view to sit in a
        // RelativeLayout.
        View video = videoCard.getMuteView();
        if (video != null) {
            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) video.getLayoutParams();
            videoParams.width = videoParams.height = DensityUtils.dp2px(container.getContext(), 40);
            videoParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            videoParams.topMargin = DensityUtils.dp2px(container.getContext(), 8);
            videoParams.leftMargin = DensityUtils.dp2px(container.getContext(), 10);
            video.setLayoutParams(videoParams);
            video.setVisibility(View.VISIBLE);
        }
    }

    private void addCornerIcon(RelativeLayout container) {
        ImageView iconView = new ImageView(container.getContext());
        iconView.setImageResource(R.drawable.splash_ad_icon);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The icon sits in the bottom-right corner, 4 dp above the bottom edge.
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconParams.bottomMargin = DensityUtils.dp2px(container.getContext(), 4);
        container.addView(iconView, iconParams);
    }

    /**
     * Each run decrements first, so starting from 5 the label shows 4s, 3s, 2s and 1s, then 0s on
     * the fifth run, which calls onFinished. With a 1.5 s first delay and 1 s between ticks, that
     * is about 5.5 s after the impression.
     */
    private class CountdownTask implements Runnable {
        private int secondsLeft = countdownSeconds;

        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                countdownText.setText(secondsLeft + "s");
                onFinished();
            } else {
                // A null label, whether after destroy or for a view that was not decorated, ends
                // the ticking without calling onFinished.
                if (countdownText != null) {
                    countdownText.setText(secondsLeft + "s");
                    DelayedExecutor.getInstance().postDelayed(this, 1000L);
                }
            }
        }
    }
}
