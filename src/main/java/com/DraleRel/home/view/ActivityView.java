/*
 * Shows a floating promotional badge that rotates through the activity entries from the remote
 * config and slides mostly off-screen while media plays. loadActivities registers a player
 * listener with the hosting context and shows the first entry; RefreshTask then advances to the
 * next entry after each entry's interval. Player events and setPlayerState set playbackActive or
 * audioActive and schedule SlideTask to slide out or back in. iconVisible, shared by all these
 * paths, records whether the badge is slid in. stopAndHide, also run on detach, unregisters the
 * listener and cancels both tasks.
 */
package com.DraleRel.home.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.R;
import com.DraleRel.config.global.bean.ActivityConfig;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.supplier.player.listener.PlayerCallback;
import com.DraleRel.utils.ContextUtils;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.List;

public class ActivityView extends ConstraintLayout implements View.OnClickListener {
    private SimpleDraweeView iconView;
    private ActivityConfig currentActivity;
    private List<ActivityConfig> activityConfigs;
    private SlideTask slideTask;
    private RefreshTask refreshTask;
    private IconListener iconListener;
    /**
     * Animation of the current icon, supplied by IconListener; stopped on slide out and restarted
     * on slide in.
     */
    private Animatable iconAnimatable;

    private PlayerEventListener playerCallback;
    /**
     * Resting translationX; both slides move between it and three quarters of the view's width to
     * its right.
     */
    private float originX = 0.0f;
    /**
     * True while the badge is slid in: set when an entry is shown or slideIn runs, cleared by
     * slideOut and stopAndHide. It gates which slide may be scheduled and whether RefreshTask
     * advances.
     */
    private boolean iconVisible;

    private boolean playbackActive;
    private boolean audioActive;
    /**
     * Lets the next slideIn run even while playback is active; cleared once it runs.
     */
    private boolean userTapped;

    private final long hideDelayMs = 1500;
    private final long showDelayMs = 250;

    public ActivityView(Context context) {
        this(context, null);
    }

    public ActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    /**
     * Runs from onFinishInflate because the icon and close children exist only after inflation;
     * the tasks and listener built here are reused for the view's lifetime.
     */
    private void initViews() {
        iconView = findViewById(R.id.icon);
        iconView.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        playerCallback = new PlayerEventListener();
        slideTask = new SlideTask();
        refreshTask = new RefreshTask(this);
        originX = getTranslationX();
        iconListener = new IconListener<>();
    }

    /**
     * Advances currentActivity cyclically and loads its icon; activityConfigs must be non-empty.
     * With three entries and the current one at index 2, idx becomes 3 and wraps to 0; if the
     * current entry is no longer in the list, indexOf gives -1 and idx becomes 0.
     */
    private void showNextActivity() {
        if (iconAnimatable != null) {
            iconAnimatable.stop();
            iconAnimatable = null;
        }
        if (currentActivity == null) {
            currentActivity = activityConfigs.get(0);
        } else {
            int idx = activityConfigs.indexOf(currentActivity);
            if (++idx >= activityConfigs.size()) {
                idx = 0;
            }
            currentActivity = activityConfigs.get(idx);
        }
        if (currentActivity != null && currentActivity.showIcon()) {
            Uri uri = Uri.parse(currentActivity.icon);

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setOldController(iconView.getController())
                    .setControllerListener(iconListener)
                    .setAutoPlayAnimations(true)
                    .build();
            iconView.setController(controller);
            iconVisible = true;
            //show
            StatDispatcher.dispatch("popup_new_activity",
                    new StatEntity("show", "", currentActivity.name, currentActivity.id));
            // Interval is in seconds, so 10 posts refreshTask after 10000 ms. With one entry, or
            // an entry whose showIcon() is false, nothing is posted and rotation ends.
            if (activityConfigs.size() > 1 && currentActivity.interval > 0) {
                postDelayed(refreshTask, currentActivity.interval * 1000);
            }
        }
    }

    /**
     * Sliding on player events needs the hosting context to implement FeedPlayerCallback;
     * otherwise only setPlayerState drives it.
     */
    public void loadActivities() {
        if (getContext() instanceof FeedPlayerCallback) {
            if (playerCallback != null) {
                ((FeedPlayerCallback) getContext()).onPlayerAttached(playerCallback);
            }
        }

        activityConfigs = RemoteConfigManager.getActiveConfig().getActivityConfig();
        if (activityConfigs != null && !activityConfigs.isEmpty()) {
            showNextActivity();
        }
    }

    public void stopAndHide() {
        if (getContext() instanceof FeedPlayerCallback) {
            if (playerCallback != null) {
                ((FeedPlayerCallback) getContext()).onPlayerDetached(playerCallback);
            }
        }
        removeCallbacks(slideTask);
        removeCallbacks(refreshTask);
        setVisibility(View.GONE);
        iconVisible = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAndHide();
        super.onDetachedFromWindow();
    }

    public void setPlayerState(int state) {
        // a non-zero state slides the view out, zero slides it back in
        if (state != 0) {
            audioActive = true;
            scheduleSlideOut(showDelayMs);
        } else {
            audioActive = false;
            scheduleSlideIn(hideDelayMs);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.icon:
                // A tap on the slid-out icon brings it back at once, overriding the playback check
                // in slideIn; a tap on the slid-in icon opens the entry's scheme.
                if (!iconVisible) {
                    userTapped = true;
                    scheduleSlideIn(0);
                } else if (currentActivity != null && currentActivity.showIcon()) {
                    SchemeRouter.openScheme(getContext(), currentActivity.scheme);
                    StatDispatcher.dispatch("popup_new_activity",
                            new StatEntity("click", "yes", currentActivity.name, currentActivity.id));
                }
                break;

            case R.id.close:
                if (currentActivity != null) {
                    StatDispatcher.dispatch("popup_new_activity",
                            new StatEntity("click", "no", currentActivity.name, currentActivity.id));
                }
                // Closing cancels rotation only; once GONE, both schedule methods ignore further
                // player events.
                removeCallbacks(refreshTask);
                setVisibility(GONE);
                break;
        }
    }

    private void scheduleSlideOut(long delay) {
        if (getVisibility() == GONE) {
            return;
        }
        if (!iconVisible) {
            return;
        }
        if (slideTask != null) {
            removeCallbacks(slideTask);
            slideTask.state = 2;
            postDelayed(slideTask, delay);
        }
    }

    /**
     * When the badge is already in and nothing is playing, a pending slide out is cancelled
     * instead, so a start followed by a stop within showDelayMs leaves the badge in place.
     */
    private void scheduleSlideIn(long delay) {
        if (getVisibility() == GONE) {
            return;
        }
        if (iconVisible) {
            if (!playbackActive && !audioActive) {
                removeCallbacks(slideTask);
            }
            return;
        }
        if (slideTask != null) {
            removeCallbacks(slideTask);
            slideTask.state = 1;
            postDelayed(slideTask, delay);
        }
    }

    /**
     * Holds the view weakly so a posted refresh does not keep it alive, and does nothing once the
     * view is gone or its context is destroyed.
     */
    private static class RefreshTask implements Runnable {
        WeakReference<ActivityView> viewRef;

        RefreshTask(ActivityView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            ActivityView view = viewRef.get();
            if (view == null || ContextUtils.isDestroyed(view.getContext())) {
                return;
            }
            // While slid out, rotation is retried every 5000 ms until the badge is back in.
            if (view.iconVisible) {
                view.showNextActivity();
            } else {
                view.postDelayed(this, 5000L);
            }
        }
    }

    private class IconListener<ImageInfo> extends BaseControllerListener<ImageInfo> {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            iconAnimatable = anim;
        }
    }

    /**
     * One Runnable serves both directions: state is read when it runs, so reposting with a new
     * state replaces the pending slide.
     */
    private class SlideTask implements Runnable {
        private int state;

        @Override
        public void run() {
            switch (state) {
                case 1:
                    slideIn();
                    break;
                case 2:
                    slideOut();
                    break;
            }
        }

        private void slideOut() {
            iconVisible = false;

            // With width 200, 200 / 4 * 3 = 150, so the badge moves 150 px right while fading to
            // half opacity over 500 ms.
            final ObjectAnimator animatorX = ObjectAnimator.ofFloat(ActivityView.this, "translationX", originX, originX + getWidth() / 4 * 3);

            final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(ActivityView.this, "alpha",
                    1f, 0.5f);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorX).with(fadeOut);
            animatorSet.setDuration(500);
            animatorSet.start();

            if (iconAnimatable != null) {
                iconAnimatable.stop();
            }
        }

        private void slideIn() {
            // Playback may have started after this slide was posted, so check again unless the
            // user tapped.
            if (!userTapped) {
                if (playbackActive || audioActive) {
                    return;
                }
            }
            iconVisible = true;
            userTapped = false;
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(ActivityView.this, "translationX", originX + getWidth() / 4 * 3, originX);

            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(ActivityView.this, "alpha",
                    0.5f, 1f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorX).with(fadeOut);

            animatorSet.setDuration(500);
            animatorSet.start();

            if (iconAnimatable != null) {
                iconAnimatable.start();
            }
        }
    }

    /**
     * Start and resume schedule a slide out; end, pause and stop schedule a slide in.
     */
    private class PlayerEventListener extends PlayerCallback {

        @Override
        public void onPlayStart() {
            playbackActive = true;
            scheduleSlideOut(showDelayMs);
        }

        @Override
        public void onPlayEnd() {
            playbackActive = false;
            scheduleSlideIn(hideDelayMs);
        }

        @Override
        public void onPlayResume() {
            playbackActive = true;
            scheduleSlideOut(showDelayMs);
        }

        @Override
        public void onPlayPause() {
            playbackActive = false;
            scheduleSlideIn(hideDelayMs);
        }

        @Override
        public void onPlayStop() {
            playbackActive = false;
            scheduleSlideIn(hideDelayMs);
        }
    }
}
