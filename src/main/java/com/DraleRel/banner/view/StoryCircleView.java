/*
 * Draws two concentric circles that share a three-stop sweep gradient. One is a fixed ring at
 * baseRadius; the other is an outer stroke whose radius and alpha animateRing moves between
 * minRadius and 2 dp above it. setRadii sets those bounds. Each size change rebuilds the gradient
 * around the new center.
 */
package com.DraleRel.banner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.peldavo.gids.baselibs.utils.DensityUtils;

public class StoryCircleView extends View {

    private Paint outerPaint;
    private Paint ringPaint;
    private int viewWidth;
    private int viewHeight;
    private int currentRadius;
    private int minRadius;
    private int maxRadius;
    private int baseRadius;

    public StoryCircleView(Context context) {
        this(context, null);
    }

    public StoryCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoryCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        outerPaint = new Paint();
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeCap(Paint.Cap.ROUND);
        outerPaint.setAntiAlias(true);
        outerPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1f));
        // The outer stroke starts invisible until animateRing shows it.
        outerPaint.setAlpha(0);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2f));
    }

    public void setRadii(int minRadius, int baseRadius) {
        this.currentRadius = minRadius;
        this.baseRadius = baseRadius;
        this.minRadius = currentRadius;
        // Gives the outer stroke a 2 dp range to move through.
        this.maxRadius = minRadius + DensityUtils.dp2px(getContext(), 2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions get the same value, so the view is always square.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        int[] colors = new int[] {Color.parseColor("#FCB002"), Color.parseColor("#FFE300"), Color.parseColor("#FCB002")};
        // The gradient is centered on the current size, so it has to be rebuilt whenever the size
        // changes.
        SweepGradient shader = new SweepGradient(viewWidth / 2, viewHeight / 2, colors, null);
        outerPaint.setShader(shader);
        ringPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(viewWidth/2, viewHeight/2, baseRadius, ringPaint);
        canvas.drawCircle(viewWidth/2, viewHeight/2, currentRadius, outerPaint);
    }

    /**
     * Alpha maps to 0..100 with a floor of 15; for example, 0.1 gives 10, raised to 15. Take min
     * 90 and max 96: narrowing at alpha 0.5 gives 96 - 3 = 93, and widening at 0.25 gives 90 +
     * 4.5, truncated to 94. Hiding resets both alpha and radius.
     */
    public void animateRing(boolean show, float alpha, boolean narrowing) {
        if(show) {
            int aT = (int) (100 * alpha);
            outerPaint.setAlpha(aT < 15? 15 : aT);
            if(narrowing) {
                currentRadius = (int) (maxRadius - alpha * (maxRadius - minRadius));
                if(currentRadius < minRadius) {
                    currentRadius = minRadius;
                }
            } else {
                currentRadius = (int) (minRadius + (1 - alpha) * (maxRadius - minRadius));
                if(currentRadius > maxRadius) {
                    currentRadius = maxRadius;
                }
            }
        } else {
            outerPaint.setAlpha(0);
            currentRadius = minRadius;
        }
        invalidate();
    }
}
