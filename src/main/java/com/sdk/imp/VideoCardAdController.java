/*
 * Builds a video card ad for one placement and decorates it with a call-to-action overlay. bindAd
 * creates a fresh VideoCardAd with its own controls turned off and starts loading it.
 * VideoCardLoadListener then moves the mute, sponsored and close views, inflates either a full
 * bottom bar or a compact corner button depending on how much ad text exists, and hands the video
 * view to callback.onViewClick. VideoCardListener starts a looping shake of the call-to-action
 * button on impression, and release() stops it. The animator, videoCardAd and ctaView fields are
 * shared between the listeners and release().
 */
package com.sdk.imp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.api.R;
import com.sdk.api.VideoCardAd;
import com.sdk.imp.image.ImageLoader;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.utils.DpUtils;
import com.sdk.utils.LogUtils;

public final class VideoCardAdController extends AdViewBase {
    /**
     * The shake animation started on impression, kept so release() can stop its self-restarting
     * loop.
     */
    ValueAnimator animator;
    VideoCardAd videoCardAd;
    /**
     * The button that the shake rotates, set by whichever overlay layout was inflated.
     */
    TextView ctaView;
    private AdInfo adInfo;
    private View containerView;
    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private RatingBar ratingBar;

    public VideoCardAdController(Context context, String adPosId, AdViewBase.Listener listener) {
        super(context, adPosId, listener);
    }

    @Override
    public final void bindAd(AdData adData) {
        // A previous ad is released before it is replaced, so rebinding does not leave the old
        // player alive.
        if (videoCardAd != null) {
            videoCardAd.release();
        }
        videoCardAd = new VideoCardAd(context, posId, null);
        // The card's own close, progress, sound and replay controls are turned off and its style
        // is applied.
        videoCardAd.setCloseEnabled(false);
        videoCardAd.setProgressEnabled(false);
        videoCardAd.setSoundEnabled(false);
        videoCardAd.setReplayEnabled(false);
        videoCardAd.setStyleApplied(true);
        videoCardAd.setAdListener(new VideoCardListener());
        videoCardAd.loadAd(adData, new VideoCardLoadListener());
    }

    @Override
    public final void load() {
        // load() starts playback and show() stops it; both are no-ops until bindAd has run.
        if (videoCardAd != null) {
            videoCardAd.play();
        }
    }

    @Override
    public final void show() {
        if (videoCardAd != null) {
            videoCardAd.stop();
        }
    }

    @Override
    public final void release() {
        if (videoCardAd != null) {
            videoCardAd.release();
        }
        // ValueAnimator exists only from Honeycomb on, which matches the guard where the animator
        // is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (animator != null) {
                // Listeners are removed before end(), because end() fires onAnimationEnd, whose
                // listener would otherwise start the shake again.
                animator.removeAllListeners();
                animator.end();
                animator.cancel();
            }
        }
        LogUtils.e();
    }

    @Override
    public final void onVisibilityChanged(boolean isVisible) {
        // Becoming visible pauses the video, and becoming hidden resumes it.
        if (videoCardAd != null) {
            if (isVisible) {
                videoCardAd.pauseVideo();
            } else {
                videoCardAd.resumeVideo();
            }
        }
    }

    final class VideoCardListener implements VideoCardAd.AdEventListener {

        @Override
        public final void onReplay() {

        }

        @Override
        public final void onImpression() {
            // Shake the call-to-action button repeatedly after the ad is shown
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Rotation keyframes in degrees: tilt 6 one way, back to 0, 6 the other way, back
                // to 0. Each pass lasts 85 ms, and RESTART with 6 repeats gives 7 passes, about
                // 595 ms of shaking.
                animator = ValueAnimator.ofInt(0, -6, 0, 6, 0);
                animator.setDuration(85L);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setRepeatCount(6);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        // ofInt produces Integer values, so the cast holds.
                        int value = (Integer) animation.getAnimatedValue();
                        if (ctaView != null) {
                            ctaView.setRotation(value);
                            ctaView.invalidate();
                        }
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        // Restarting from onAnimationEnd makes the shake loop without end; only
                        // release() breaks the loop, by removing this listener first.
                        if (animator != null) {
                            animator.start();
                            animator.setStartDelay(2000L);
                        }
                    }

                    @Override
                    public final void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public final void onAnimationRepeat(Animator animation) {
                    }
                });
                animator.start();
            }

            // The impression is reported as callback.onClose, after the shake has been started.
            if (callback != null) {
                callback.onClose();
            }
        }

        @Override
        public final void onSkip() {
            LogUtils.e();
        }

        @Override
        public final void onLearnMore(String action) {
            // A learn-more action is reported as callback.onPlay; the action string itself is not
            // used.
            if (callback != null) {
                callback.onPlay();
            }
        }

        @Override
        public final void onFinished() {
            LogUtils.e();
        }

        @Override
        public final void onProgress(float playProgressPercent) {
            LogUtils.e();
        }
    }

    final class VideoCardLoadListener implements VideoCardAd.LoadListener {

        @Override
        public final void onAdLoaded(View videoAdView, int videoWidth, int cacheTimeout) {
            // A null view counts as a failure and is reported as state -1.
            if (videoAdView != null) {
                adInfo = videoCardAd.getAdResponse();
                if (videoCardAd != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoCardAd.getMuteView().getLayoutParams();
                    // Passing 0 clears ALIGN_PARENT_RIGHT, so the mute button moves to the
                    // top-left corner, 11 dp in, at 26 by 26 dp.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.leftMargin = DpUtils.dpToPx(11.0F, context);
                    layoutParams.topMargin = DpUtils.dpToPx(11.0F, context);
                    layoutParams.width = DpUtils.dpToPx(26.0F, context);
                    layoutParams.height = DpUtils.dpToPx(26.0F, context);
                    videoCardAd.getMuteView().setLayoutParams(layoutParams);
                }
                // Without ad info no overlay is added, but the bare video view is still delivered
                // below.
                if (adInfo != null) {
                    String cta = adInfo.getButtonTxt();
                    String title = adInfo.getTitle();
                    String icon = adInfo.getIconUrl();
                    String desc = adInfo.getDescription();
                    // The literal text "null", after trimming, counts as absent just like an empty
                    // value.
                    boolean isTitleExist = !TextUtils.isEmpty(title) && !"null".equals(title.trim());
                    boolean isDescExist = !TextUtils.isEmpty(desc) && !"null".equals(desc.trim());
                    boolean isIconExist = !TextUtils.isEmpty(icon) && !"null".equals(icon.trim());
                    // The full bottom bar is used when at least two of title, description and icon are present
                    boolean isShowSpecified = (isTitleExist && isDescExist) || (isTitleExist && isIconExist) || (isDescExist && isIconExist);
                    RelativeLayout.LayoutParams params;
                    // For example, a title and an icon without a description get the full bar,
                    // while a title alone falls back to the compact default view.
                    if (isShowSpecified) {
                        View brands = View.inflate(context, R.layout.common_video_ad_layout, null);
                        titleView = (TextView) brands.findViewById(R.id.video_title);
                        iconView = (ImageView) brands.findViewById(R.id.video_icon_image);
                        descView = (TextView) brands.findViewById(R.id.video_desc);
                        ctaView = (TextView) brands.findViewById(R.id.video_cta);
                        ratingBar = (RatingBar) brands.findViewById(R.id.item_rating);
                        containerView = brands;
                        // Without a title the description takes the title's place
                        boolean descAsTitle = true;
                        if (isTitleExist) {
                            titleView.setText(title);
                            descAsTitle = false;
                        } else {
                            titleView.setText(desc);
                        }
                        // The default icon is set first and stays unless ShowImageCallback, which
                        // receives this view, replaces it.
                        iconView.setImageResource(R.drawable.common_ad_default_icon);
                        iconView.setVisibility(View.VISIBLE);
                        if (isIconExist) {
                            ImageView iconTarget = iconView;
                            if (!TextUtils.isEmpty(icon) && iconTarget != null) {
                                ImageLoader.loadImage(context, icon, false, new ShowImageCallback(iconTarget));
                            }
                            iconView.setVisibility(View.VISIBLE);
                        }
                        // The description line is filled only when the title slot holds the real
                        // title, so the description never appears twice.
                        if (isDescExist && !descAsTitle) {
                            descView.setText(desc);
                        }
                        // The rating bar is always hidden in this layout.
                        ratingBar.setVisibility(View.GONE);

                        // The sponsored and close views are lifted 78 dp, which clears the 66 dp
                        // bar by 12 dp; the sponsored view is also inset 11 dp from the left.
                        RelativeLayout.LayoutParams sponsoredParams = (RelativeLayout.LayoutParams) videoCardAd.getSponsoredView().getLayoutParams();
                        sponsoredParams.bottomMargin = DpUtils.dpToPx(78.0F, context);
                        sponsoredParams.leftMargin = DpUtils.dpToPx(11.0F, context);
                        videoCardAd.getSponsoredView().setLayoutParams(sponsoredParams);
                        RelativeLayout.LayoutParams ctaParams = (RelativeLayout.LayoutParams) videoCardAd.getCloseView().getLayoutParams();
                        ctaParams.bottomMargin = DpUtils.dpToPx(78.0F, context);
                        videoCardAd.getCloseView().setLayoutParams(ctaParams);
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                DpUtils.dpToPx(66.0F, context));
                        // The bar spans the full width at the bottom of the video.
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    } else {
                        View videoDefaultView = View.inflate(context, R.layout.common_video_default, null);
                        ctaView = (TextView) videoDefaultView.findViewById(R.id.video_cta);
                        containerView = videoDefaultView;
                        // The compact button wraps its content in the bottom-right corner, and the
                        // sponsored and close views sit only 19 dp above the bottom.
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        RelativeLayout.LayoutParams sponsoredParams = (RelativeLayout.LayoutParams) videoCardAd.getSponsoredView().getLayoutParams();
                        sponsoredParams.bottomMargin = DpUtils.dpToPx(19.0F, context);
                        sponsoredParams.leftMargin = DpUtils.dpToPx(11.0F, context);
                        videoCardAd.getSponsoredView().setLayoutParams(sponsoredParams);
                        RelativeLayout.LayoutParams ctaParams = (RelativeLayout.LayoutParams) videoCardAd.getCloseView().getLayoutParams();
                        ctaParams.bottomMargin = DpUtils.dpToPx(19.0F, context);
                        videoCardAd.getCloseView().setLayoutParams(ctaParams);
                    }
                    // A null or empty button text falls back to the learn-more string resource.
                    if (cta != null && !cta.isEmpty()) {
                        ctaView.setText(cta);
                    } else {
                        ctaView.setText(R.string.brand_learn_more_text);
                    }
                    // The overlay is added inside the ad's own view, which must be a
                    // RelativeLayout for the layout rules above to apply.
                    RelativeLayout videoContainer = (RelativeLayout) videoCardAd.getView();
                    videoContainer.addView(containerView, params);
                    // Taps anywhere on the overlay are forwarded as a click on the mp4 viewer, so
                    // they act like taps on the video.
                    containerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            if (videoCardAd != null) {
                                View viewer = videoCardAd.getView().findViewById(R.id.brand_vc_mp4_viewer);
                                viewer.performClick();
                            }
                        }
                    });
                }
                LogUtils.e();
                "CommonVideoAdController Cache will timeout in minute:".concat(String.valueOf(cacheTimeout));
                LogUtils.e();

                if (callback != null) {
                    // A zero video width forces a 16:9 aspect ratio before the view is handed
                    // over; otherwise the ad keeps its own ratio.
                    if (videoWidth == 0) {
                        videoCardAd.setVideoAspectRatio(16.0f / 9.0f);
                        callback.onViewClick(videoCardAd.getView());
                    } else {
                        callback.onViewClick(videoCardAd.getView());
                    }
                }
            } else {
                if (callback != null) {
                    callback.onState(-1);
                }
            }
        }

        @Override
        public final void loadAds(int error) {
            "CommonVideoAdController onLoadError errorCode:".concat(String.valueOf(error));
            LogUtils.e();
            // Load errors are passed on unchanged as callback.onState.
            if (callback != null) {
                callback.onState(error);
            }
        }
    }
}
