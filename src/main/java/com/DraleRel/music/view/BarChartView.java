/*
 * Draws a row of bars anchored at the bottom that jump to random heights; the music row shows it
 * for the playing song. The constructor reads attributes, then adds one ImageView per bar.
 * beginBarAnimation animates each bar to a new random height and posts this view as a Runnable to
 * run again after the same duration. That keeps the loop going until stopBarAnimation clears the
 * animating flag and drops the bars to 1 px.
 */
package com.DraleRel.music.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Property;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.DraleRel.R;

import java.util.Random;

public class BarChartView extends LinearLayout implements Runnable {
    /**
     * These initial values are overwritten by readAttributes, whose fallbacks are 0 for count,
     * width, maximum height and margin.
     */
    private int barCount = 1;
    private int barWidth = 20;
    private int maxBarHeight = 0;
    private int barMargin = 5;
    private int barColor;
    private int barBackgroundRes;

    private ChartBar[] bars;

    private int animationDuration = 500;
    /**
     * Read by run; while it is true, each tick starts another round.
     */
    private boolean animating = false;

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        buildBars();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        // Bottom gravity makes the bars grow upward from a shared baseline.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.BarChartView
        );

        // barCount defaults to 0 when the attribute is absent.
        barCount = a.getInt(R.styleable.BarChartView_bar_count, 0);
        barWidth = a.getDimensionPixelSize(R.styleable.BarChartView_bar_width, 0);
        maxBarHeight = a.getDimensionPixelSize(R.styleable.BarChartView_bar_max_height, 0);
        barMargin = a.getDimensionPixelSize(R.styleable.BarChartView_bar_margin, 0);
        animationDuration = a.getInt(R.styleable.BarChartView_bar_anim_duration, 500);
        barBackgroundRes = a.getResourceId(R.styleable.BarChartView_bar_background, 0);
        // Falls back to opaque red when no color is set; the color is used only when there is no
        // background resource.
        barColor = a.getColor(R.styleable.BarChartView_bar_color, 0xFFFF0000);

        a.recycle();
    }

    private void buildBars() {
        if (barCount <= 0) {
            return;
        }

        bars = new ChartBar[barCount];

        for (int i = 0; i < barCount; i++) {

            ImageView view = new ImageView(this.getContext());

            if (barBackgroundRes != 0) {
                view.setBackgroundResource(barBackgroundRes);
            } else {
                view.setBackgroundColor(barColor);
            }

            // Every bar starts 100 px tall until the first animation changes its height.
            LayoutParams params = new LayoutParams(barWidth, 100);
            // There is only a left margin, so the first bar is also inset by barMargin.
            params.setMargins(barMargin, 0, 0, 0);
            view.setLayoutParams(params);

            addView(view);

            ChartBar bar = new ChartBar(view);
            bars[i] = bar;

        }
    }

    public void beginBarAnimation() {
        if (bars == null || bars.length <= 0) {
            return;
        }
        animating = true;
        // Each round picks a height from 0 to maxBarHeight minus 1 for every bar.
        Random rand = new Random();
        for (int i = 0; i < bars.length; i++) {
            animateBar(
                    bars[i],
                    rand.nextInt(maxBarHeight)
            );
        }

        // Schedule the next random round while animating
        removeCallbacks(this);
        postDelayed(this, animationDuration);
    }

    public void stopBarAnimation() {
        // Clearing the flag ends the loop: the tick already posted still runs but starts no new
        // round.
        animating = false;
        for (int i = 0; i < bars.length; i++) {
            animateBar(bars[i], 1);
        }
    }

    private void animateBar(ChartBar bar, int targetHeight) {
        bar.view.clearAnimation();
        ObjectAnimator.ofInt(
                bar,
                BAR_HEIGHT,
                targetHeight
        ).setDuration(animationDuration).start();
    }

    /**
     * Lets ObjectAnimator drive a bar's height through its layout params; each set call reapplies
     * them, so the bar is laid out again on every frame.
     */
    private static final Property<ChartBar, Integer> BAR_HEIGHT =
            new Property<ChartBar, Integer>(Integer.class, "height") {
                @Override
                public Integer get(ChartBar bar) {
                    return bar.view.getLayoutParams().height;
                }

                @Override
                public void set(ChartBar bar, Integer value) {
                    android.view.ViewGroup.LayoutParams params = bar.view.getLayoutParams();
                    params.height = value;
                    bar.view.setLayoutParams(params);
                }
            };

    @Override
    public void run() {
        if (animating) {
            beginBarAnimation();
        }
    }

    /**
     * Holds the bar view that the animator property reads and writes.
     */
    private static class ChartBar {
        public View view;

        public ChartBar(View view) {
            this.view = view;
        }
    }
}
