/*
 * Draws a row of vertical bars as an audio progress indicator. setMode and setProgress store state
 * and request a redraw; onDraw spreads the bars evenly over the measured width, centers them
 * vertically and picks each bar's paint. Mode 1 dims every bar; modes 2 and 4 with a positive
 * duration give the played bars their own color and draw a thin cursor; other modes draw plain
 * white bars. The bars are built in onFinishInflate, so the view must come from XML before it
 * draws.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import com.DraleRel.R;

import java.util.ArrayList;
import java.util.List;

public class AudioProgressBar extends View {
    private List<Bar> bars;
    private Paint barPaint;
    private Paint dimPaint;
    private Paint playedPaint;
    private Paint cursorPaint;
    /**
     * Bar height pattern: 0 gives a 20 px bar, 1 a 30 px bar; its length sets the bar count.
     */
    private int[] barTypes = {0, 1, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0};
    private int strokeWidth = 4;
    private long position;
    private long duration;

    private int mode = 5;

    public AudioProgressBar(Context context) {
        super(context);
    }

    public AudioProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMode(int mode) {
        this.mode = mode;
        postInvalidate();
    }

    /**
     * Duration comes first, then position; only their ratio matters, so any shared unit works.
     */
    public void setProgress(long duration, long position) {
        this.duration = duration;
        this.position = position;
        postInvalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        barPaint = new Paint();
        barPaint.setColor(getResources().getColor(R.color.white));
        barPaint.setStrokeWidth(strokeWidth);

        dimPaint = new Paint();
        dimPaint.setColor(getResources().getColor(R.color.white_30));
        dimPaint.setStrokeWidth(strokeWidth);

        playedPaint = new Paint();
        playedPaint.setColor(Color.parseColor("#FF0091FF"));
        playedPaint.setStrokeWidth(strokeWidth);

        cursorPaint = new Paint();
        cursorPaint.setColor(getResources().getColor(R.color.white));
        cursorPaint.setStrokeWidth(1);

        bars = new ArrayList<>();
        for (int i = 0; i < barTypes.length; i++) {
            if (barTypes[i] == 0) {
                bars.add(new Bar(strokeWidth, 20));
            } else {
                bars.add(new Bar(strokeWidth, 30));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //in other modes just draw default
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        final int barSize = bars.size();

        // Gap chosen so the first bar starts at 0 and the bars fill the width: width 200, stroke 4
        // and 12 bars give (200 - 48) / 11, about 13.82.
        float space = (width - strokeWidth * barSize) / (float) (barSize - 1);

        boolean progress = false;
        float cursor = -1;
        if ((mode == 2 || mode == 4)
                && duration > 0) {
            progress = true;
            // Cursor x in pixels: position 3000 of 12000 at width 200 gives 50, so the bars at
            // startX 0, 17.8 and 35.6 are drawn as played.
            cursor = (float) (position * width / duration);
        }

        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            float w = bar.getWidth();
            float h = bar.getHeight();

            bar.startX = i * (w + space);
            bar.startY = (height - h) / 2.0f;

            bar.stopX = bar.startX;
            bar.stopY = bar.startY + h;

            // Reset on every draw because the bar keeps the paint from the previous frame.
            bar.paint = barPaint;

            if (mode == 1) {
                bar.paint = dimPaint;
            } else {
                if (progress) {
                    if (bar.startX <= cursor) {
                        bar.paint = playedPaint;
                    }
                }
            }
        }

        for (Bar bar : bars) {
            canvas.drawLine(bar.startX, bar.startY, bar.stopX, bar.stopY, bar.paint);
        }

        if (progress) {
            canvas.drawLine(cursor, 0, cursor, height, cursorPaint);
        }

    }

    /**
     * One bar: its size is fixed at creation, while coordinates and paint are recomputed in each
     * onDraw.
     */
    private class Bar {
        public float startX, startY;
        public float stopX, stopY;
        private Size size;
        public Paint paint;

        public Bar(int w, int h) {
            size = new Size(w, h);
        }

        public int getWidth() {
            if (size == null) {
                return 0;
            }
            return size.getWidth();
        }

        public int getHeight() {
            if (size == null) {
                return 0;
            }
            return size.getHeight();
        }
    }
}
