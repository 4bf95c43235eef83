/*
 * Turns each final finger lift into a like tap, which may float a heart and may report to
 * LikeViewListener. onTap keeps a fixed 3-second window that opens with the first tap after the
 * previous window ran out, and tapsInWindow counts the taps inside it. Only the first tap of a
 * window and the burst-triggering tap report anything. Each heart is a TextView child added per
 * tap and removed when its animation ends.
 */
package com.dralerel.live.ui.view.likeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * The room's like area: a tap sends one like (a heart floats up); many taps in quick succession
 * count as a burst, reported once, after which quick taps stay off until the presenter turns them
 * back on. Floating hearts are only drawn while animation is enabled.
 */
public class LikeView extends FrameLayout {

    public interface LikeViewListener {
        void onBurstLike();

        void onSingleLike();
    }

    /**
     * A burst needs this many taps inside one window of BURST_WINDOW_MS, measured from the
     * window's first tap rather than as a sliding span.
     */
    private static final int BURST_TAPS = 10;
    private static final long BURST_WINDOW_MS = 3000;

    private LikeViewListener listener;
    private boolean animationEnabled = true;
    private boolean quickClickEnable = true;
    private int tapsInWindow;
    /**
     * Starts at 0, so the very first tap always opens a new window.
     */
    private long windowStart;
    private final Random random = new Random();

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public LikeViewListener getLikeViewListener() {
        return listener;
    }

    public void setLikeViewListener(LikeViewListener listener) {
        this.listener = listener;
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public void setQuickClickEnable(boolean enable) {
        this.quickClickEnable = enable;
        // Resetting the count makes the next tap the first of the current window, so it reports
        // onSingleLike even if the window has not run out.
        if (enable) {
            tapsInWindow = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() equals ACTION_UP only when the last finger lifts; a second finger lifting
        // reports ACTION_POINTER_UP and counts as no tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onTap();
            performClick();
        }
        // Returning true for ACTION_DOWN as well is what lets this view receive the rest of the
        // stream, including ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        // Calls through to the framework, so any click listener and the accessibility click event
        // still fire after each tap.
        return super.performClick();
    }

    private void onTap() {
        long now = System.currentTimeMillis();
        // Example: taps 0, 1000 and 2900 ms after windowStart share one window; a tap at 3100 ms
        // opens a new one and counts as 1 again.
        if (now - windowStart > BURST_WINDOW_MS) {
            windowStart = now;
            tapsInWindow = 0;
        }
        tapsInWindow++;
        if (animationEnabled) {
            floatHeart();
        }
        // The tap is still counted and its heart drawn when no listener is set.
        if (listener == null) {
            return;
        }
        // Burst is tested first: with quick taps on, tap 1 reports onSingleLike and tap 10 reports
        // onBurstLike; with them off, only tap 1 of each window reports.
        if (quickClickEnable && tapsInWindow >= BURST_TAPS) {
            quickClickEnable = false;
            listener.onBurstLike();
        } else if (tapsInWindow == 1) {
            listener.onSingleLike();
        }
    }

    /** One heart rising from the bottom and fading out. */
    private void floatHeart() {
        final TextView heart = new TextView(getContext());
        heart.setText("\u2665");
        heart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        // Red stays at 255, green falls in 60 to 179 and blue in 90 to 209, so hearts differ
        // slightly in colour.
        heart.setTextColor(Color.rgb(255, 60 + random.nextInt(120), 90 + random.nextInt(120)));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(heart, lp);
        // Rises 80% of the view height, e.g. 400 px in a 500 px view, or 300 px before the view
        // has a height; it also drifts up to 60 px sideways.
        float rise = getHeight() > 0 ? getHeight() * 0.8f : 300f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(heart, "translationY", 0f, -rise),
                ObjectAnimator.ofFloat(heart, "translationX", 0f, (random.nextFloat() - 0.5f) * 120f),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
        set.setDuration(1500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the heart when its 1.5 s animation ends keeps children from piling up
                // with every tap.
                removeView(heart);
            }
        });
        set.start();
    }
}
