/*
 * Draws an age ruler meant to sit inside a RuleHorizontalScrollView and turns the scroll offset
 * into an age. setHorizontalScrollView links the two so that scroll offsets and touch events flow
 * back here. Each change of whole age goes to the OnAgeChangeListener, with a short vibration once
 * a drag has begun. When the finger lifts, SnapRunnable polls until scrolling stops and then moves
 * to the nearest tick. setDefaultScaleValue scrolls to a starting age.
 */
package com.DraleRel.guide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.text.DecimalFormat;

public class RuleView extends View implements RuleHorizontalScrollView.OnScrollListener {
    private final int minAge = 10;

    /**
     * 55 units starting at age 10 put labels at 10 to 60 and the last tick at age 65.
     */
    private final int tickCount = 55;
    /**
     * Raw pixels, not dp: one year is 25 px, so major ticks every 10 years lie 250 px apart.
     */
    private final float pixelsPerUnit = 25;

    private final int smallTickLength = 8;
    private final int largeTickLength = 16;
    private final int majorTickInterval = 10;

    private Paint paint;
    private DecimalFormat labelFormat;

    /**
     * A sentinel far from any real offset, so the first snap check always sees movement and polls
     * again.
     */
    private int lastScrollX = -999999999;
    private float labelSpacing = 30;
    private float textSize;
    private float tickHeight;
    private float viewHeight;
    private float startX;

    private RuleHorizontalScrollView scrollView;
    private Vibrator vibrator;
    private SnapRunnable scrollRunnable;

    /**
     * Starts at 0, so the first scroll report at any offset of 0 or more yields at least 10 and
     * always fires the listener.
     */
    private int lastValue;

    private boolean isTouching;

    private OnAgeChangeListener ageChangeListener;

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void init() {
        labelFormat = new DecimalFormat("0");
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2));
        paint.setColor(Color.parseColor("#999999"));

        textSize = DensityUtils.dp2px(getContext(), 15);
        tickHeight = DensityUtils.dp2px(getContext(), 10);

        // At scroll 0, tick 0 is drawn 22 dp left of the screen centre; onMeasure adds the same 44
        // dp back.
        startX = ScreenUtils.getScreenWidth(getContext()) / 2 - DensityUtils.dp2px(getContext(), 22);
        scrollRunnable = new SnapRunnable();

        vibrator = ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE));
    }

    public void setHorizontalScrollView(RuleHorizontalScrollView scrollView1) {
        this.scrollView = scrollView1;
        scrollView.setOnScrollListener(this);
    }

    public void setOnAgeChangeListener(OnAgeChangeListener listener) {
        this.ageChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1375 is 55 ticks × 25 px, and screen width − 44 dp equals 2 × startX, so there is equal
        // padding on each side. If the scroll view is as wide as the screen, the scroll range is
        // exactly 1375 px, ages 10 to 65.
        int width = (int) (1375f + ScreenUtils.getScreenWidth(getContext())
                - DensityUtils.dp2px(getContext(), 44));

        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.parseColor("#C1C1C1"));
        // Every tenth tick is drawn 16 dp tall and the rest 8 dp; tickHeight is overwritten on
        // each pass.
        for (int i = 0; i <= tickCount; i++) {
            if (i % majorTickInterval == 0) {
                tickHeight = DensityUtils.dp2px(getContext(), largeTickLength);
            } else {
                tickHeight = DensityUtils.dp2px(getContext(), smallTickLength);
            }

            float x = i * pixelsPerUnit;
            canvas.drawLine(x + startX, viewHeight, x + startX, viewHeight - tickHeight, paint);

            if (i == tickCount) {
                // The baseline is drawn once, on the last pass, from tick 0 to tick 55 (1375 px).
                canvas.drawLine(startX, viewHeight, x + startX, viewHeight, paint);
            }
        }

        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        labelSpacing = pixelsPerUnit * majorTickInterval;
        paint.setColor(Color.parseColor("#999999"));
        int maxLabels = 5; // 最多显示6个刻度
        for (int i = 0; i <= maxLabels; i++) {
            String text = labelFormat.format(minAge + i * majorTickInterval);
            // Half the width, so each label is centred over its major tick.
            float textWidth = measureLabelWidth(text) / 2.0F;
            canvas.drawText(text,
                    startX - textWidth + i * labelSpacing,
                    viewHeight - DensityUtils.dp2px(getContext(), largeTickLength) - DensityUtils.dp2px(getContext(), 6),
                    paint);
        }
    }

    private float measureLabelWidth(String text) {
        if (TextUtils.isEmpty(text)) return 0;

        // onDraw has set the paint to the labels' size and typeface.
        return paint.measureText(text);
    }

    /**
     * 设置默认刻度
     *
     * @param ageValue 传递的age值
     */
    public void setDefaultScaleValue(float ageValue) {
        // The age is truncated to whole pixels: 25 gives 375 px, and 25.5 gives 387.5, cut to 387.
        final int defaultPixel = (int) ((ageValue - minAge) * pixelsPerUnit);

        postDelayed(() -> scrollToPixel(defaultPixel), 100);
    }

    private void scrollToPixel(int pixel) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(pixel, 0);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Rounds to the nearest tick: l=387 gives 15.48, which rounds to 15 and means age 25,
        // while l=388 gives 15.52, which rounds to 16 and means age 26.
        int value = Math.round(l / pixelsPerUnit) + minAge;
        if (lastValue == value) return;

        lastValue = value;
        if (ageChangeListener != null) {
            ageChangeListener.onAgeChanged(value);
        }

        // isTouching is set only by onTouchMove, so scrolls before any drag do not vibrate.
        if (isTouching) {
            try {
                // A 20 ms buzz; exceptions such as a SecurityException when the VIBRATE permission
                // is missing are caught.
                vibrator.vibrate(20);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onTouchMove() {
        // Cancels any pending snap while the finger is still dragging.
        removeCallbacks(scrollRunnable);
        isTouching = true;
    }

    @Override
    public void onTouchUp() {
        post(scrollRunnable);
    }

    private class SnapRunnable implements Runnable {
        DecimalFormat df = new DecimalFormat("0.0");

        @Override
        public void run() {
            // Polls every 50 ms; the snap happens only once two runs in a row see the same offset,
            // that is, once the fling has stopped.
            if (lastScrollX == scrollView.getScrollX()) {
                try {
                    // Offset in major-tick units rounded to one decimal, then scaled back: 387/250
                    // = 1.548, formatted "1.5", gives 375 px, the nearest 25 px tick.
                    float current = scrollView.getScrollX() / 250f;
                    double pre = Double.parseDouble(df.format(current));
                    int pixel = (int) (pre * pixelsPerUnit * majorTickInterval);
                    scrollView.smoothScrollTo(pixel, 0);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }

                // Ends the polling loop, since no further run is posted after a snap.
                removeCallbacks(scrollRunnable);
            } else {
                lastScrollX = scrollView.getScrollX();
                postDelayed(scrollRunnable, 50);
            }
        }
    }
}
