/*
 * Slide-down notification banner attached to an Activity's decor view below the status bar. show
 * fills the cover, title, body and optional jump button from AlertDialogData and plays a raw sound
 * resource. It then slides the banner in over 500 ms and schedules HideTask to slide it out after
 * 6000 ms, and an upward fling slides it out sooner. A slide-out animates translationY and posts
 * hideAfterSlideTask, which sets GONE once the 500 ms animation has run. The MediaPlayer is
 * created on first show and released when the view detaches from its window.
 */
package com.DraleRel.task;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.task.data.AlertDialogData;
import com.DraleRel.view.imageview.DgImageView;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class AlertToastView extends FrameLayout implements GestureDetector.OnGestureListener {

    private SimpleDraweeView cover;
    private TextView titleView;
    private TextView contentView;
    private TextView jumpView;

    /**
     * One reused instance, so removeCallbacks can cancel a pending auto-hide before it is
     * rescheduled.
     */
    private HideTask hideTask;

    /**
     * Held as a field so that animateSlide can remove this exact Runnable when a new show arrives
     * during a slide-out.
     */
    private final Runnable hideAfterSlideTask = this::hideAfterSlide;

    /**
     * Created lazily in attachAndPlay, reused for each show, and released on detach.
     */
    private MediaPlayer mediaPlayer;

    private GestureDetector gestureDetector;

    public AlertToastView(Context context) {
        this(context, null);
    }

    public AlertToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlertToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Clickable, and kept GONE until the first show.
        setClickable(true);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.alert_toast_layout, this, true);
        cover = v.findViewById(R.id.cover);
        titleView = v.findViewById(R.id.title);
        contentView = v.findViewById(R.id.content);
        jumpView = v.findViewById(R.id.jump);
        setVisibility(View.GONE);

        hideTask = new HideTask();
        gestureDetector = new GestureDetector(getContext(), this);
    }

    public void show(AlertDialogData data) {
        // Attaches first, so the view is in the window before its content and animation are set.
        attachAndPlay();

        // 加载图片
        ImageLoader.loadIntoView(cover, data.img);

        titleView.setText(data.title);
        contentView.setText(data.body);

        if (data.blur) {
            // With blur on, a second, resized load into the cover follows the plain load above.
            DgImageView.loadResizedImage(cover, data.img, 20, 15);
        }

        // When confirm_txt is empty the button is hidden and its click handler cleared.
        if (!TextUtils.isEmpty(data.confirm_txt)) {
            jumpView.setText(data.confirm_txt);
            jumpView.setVisibility(VISIBLE);
            jumpView.setOnClickListener(v -> onJumpClick(data,v));
        } else {
            jumpView.setVisibility(GONE);
            jumpView.setOnClickListener(null);
        }

        StatDispatcher.dispatch("popup_system", new StatEntity("show", "",
                data.type, data.sign));

        // Resets to GONE so that animateSlide's switch to VISIBLE starts from a hidden state when
        // a banner is already up.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }

        animateSlide(true);
        // Cancels any pending auto-hide, so a repeated show gets the full 6000 ms on screen.
        removeCallbacks(hideTask);
        postDelayed(hideTask, 6000);
    }

    private void onJumpClick(AlertDialogData data, View v) {
        StatDispatcher.dispatch("popup_system", new StatEntity("click", "button1",
                data.type, data.sign));

        SchemeRouter.openScheme(getContext(), data.confirm_scheme);
        // A jump hides the banner at once, without the slide animation.
        setVisibility(GONE);
    }

    public void hide() {
        // Immediate hide, used by the manager on pause and stop; it also cancels the auto-hide.
        setVisibility(GONE);
        removeCallbacks(hideTask);
    }

    private void attachAndPlay() {
        if (getContext() instanceof Activity) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.windowBackground});

            a.recycle();
            ViewGroup v = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();

            // 添加到Activity根布局
            if (getParent() == null) {
                // The view is added only when it has no parent, and later shows reuse it. The top
                // margin equals the status bar height, so the banner sits just below the bar.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = ScreenUtils.getStatusBarHeight(getContext());
                v.addView(this, lp);
            }
        }

        // May return null when there is no context, or when MediaPlayer.create fails.
        mediaPlayer = ensurePlayer(mediaPlayer);
        if (mediaPlayer != null) {
            try {
                // Rewinds so each show plays the sound from the start. An IllegalStateException
                // from the player is only logged.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Animates translationY between -80 dp and 0 over 500 ms: showing runs from -80 dp to 0,
     * hiding runs the reverse.
     */
    private void animateSlide(boolean show) {
        ObjectAnimator slideAnimator = null;
        if (show) {
            slideAnimator = ObjectAnimator.ofFloat(this, "translationY",
                    new float[]{-DensityUtils.dp2px(getContext(), 80), 0});
        } else {
            slideAnimator = ObjectAnimator.ofFloat(this, "translationY",
                    new float[]{0, -DensityUtils.dp2px(getContext(), 80)});
        }

        slideAnimator.setDuration(500);
        slideAnimator.start();

        if (show) {
            // A show during a slide-out cancels the pending GONE, so the pending task cannot hide
            // the new banner.
            removeCallbacks(hideAfterSlideTask);
            setVisibility(VISIBLE);
        } else {
            // GONE is delayed by the 500 ms animation length, so the banner can be seen sliding
            // away before it disappears.
            postDelayed(hideAfterSlideTask, 500);
        }
    }

    private void hideAfterSlide(){
        setVisibility(GONE);
    }

    private MediaPlayer ensurePlayer(MediaPlayer mediaPlayer) {
        // Without a context there is no player, and the caller skips playback.
        if (getContext() == null) {
            return null;
        }

        // Reuses the existing player and creates one only on first need or after the release on
        // detach.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(getContext(), R.raw.app_mail_push);
        }

        return mediaPlayer;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Frees the player; the next show creates a new one through ensurePlayer.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch goes to the gesture detector and is consumed, whatever the detector returns.
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // An upward fling means the finger ended more than 20 px above where it went down, and the
        // velocity test only rules out zero. For example, down at y=100 and up at y=70 gives 30 >
        // 20 and slides the banner out, while up at y=90 gives 10 and does nothing.
        if (e1.getY() - e2.getY() > 20 && Math.abs(velocityY) > 0) {
            animateSlide(false);
        }
        return true;
    }

    /**
     * Runs after the 6000 ms delay and skips the slide if the hosting activity is already
     * destroyed.
     */
    private class HideTask implements Runnable {

        @Override
        public void run() {
            if (!AndroidUtilsCompat.isActivityDestroyed(getContext())) {
                animateSlide(false);
            }
        }
    }
}
