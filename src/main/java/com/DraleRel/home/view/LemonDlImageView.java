package com.DraleRel.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.DraleRel.R;

public class LemonDlImageView extends AppCompatImageView {

    /**
     * The resource of the default download icon.
     */
    private int idleIcon = R.drawable.feed_icon_dl;

    /**
     * The resource of the downloading process icon.
     */
    private int doingIcon = R.drawable.download_doing_icon;

    /**
     * The resource of the download done icon.
     */
    private int finishIcon  = R.drawable.download_finish_icon;

    /**
     * The downloading progress
     */
    private float progress;

    /**
     * Current state, if it is in downloading state.
     */
    private boolean downloading;

    /**
     * The paint to draw the progress
     */
    private Paint ringPaint;

    /**
     * 0 until onFinishInflate or setRingRadius. onFinishInflate overwrites it, so setRingRadius
     * only holds when called after inflation.
     */
    private int ringRadius = 0;

    private final int[] ringColors = new int[]{Color.parseColor("#F7B500")};

    public LemonDlImageView(Context context) {
        super(context);
    }

    public LemonDlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LemonDlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set the view in downloading state.
     * @param isDownloading true: changed to downloading state, otherwise not.
     */
    public void setDownloading(boolean isDownloading) {
        downloading = isDownloading;
        // Redraw directly only on the main thread. Other threads, such as a download callback, use
        // postInvalidate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Set the download progress.
     */
    public void setProgress(long cur, long total) {
        // A total of zero or less is ignored, and the previous progress stays.
        if ( total <= 0 )
            return;

        // For example, 25 of 100 gives 0.25, which draws a 90 degree arc.
        progress = (float) cur / total;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Custom the icon to set the view icon to indicate the view state.
     * @param res the view in idle showed icon.
     * @param process the view in downloading state showed icon.
     * @param finish the view in download finished state showed icon.
     * @return this
     */
    public LemonDlImageView setIcons(int res, int process, int finish) {
        // Order: idle, in progress, finished.
        doingIcon = process;
        finishIcon = finish;
        idleIcon = res;
        return this;
    }

    /**
     * res is a dimension resource id, not a pixel value.
     */
    public LemonDlImageView setRingRadius(int res) {
        ringRadius = getResources().getDimensionPixelSize(res);
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // create the ring paint
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        int ringSize = getResources().getDimensionPixelOffset(R.dimen.home_feed_dl_ring_size);
        ringPaint.setStrokeWidth(ringSize);
        ringPaint.setAntiAlias(true);
        // SRC_ATOP draws the ring only over pixels that are already drawn.
        ringPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(ringColors[0]);
        // the center offset, read but not used.
        int offset = getResources().getDimensionPixelOffset(R.dimen.home_feed_dl_center);
        ringRadius = getResources().getDimensionPixelSize(R.dimen.home_feed_dl_radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // do not draw progress if we are not in downloading state.
        if ( !downloading )
            return;

        // draw the download progress ring.
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        RectF oval = new RectF();
        oval.left = x - ringRadius;
        oval.right = x + ringRadius;
        oval.top = y - ringRadius;
        oval.bottom = y + ringRadius;
        // The arc starts at the top (-90 degrees) and runs clockwise; progress 0.5 sweeps 180
        // degrees.
        canvas.drawArc(oval, -90, 360 * progress, false, ringPaint);
    }

    /**
     * Shows the icon of the download state: 3 finished, 1 or 2 in progress, else idle.
     */
    public void updateState(int state) {
        // States 1 and 2 share the in-progress icon. Only the default case clears downloading, so
        // state 3 leaves the ring state as it was.
        switch (state) {
            case 3:
                setImageResource(finishIcon);
                break;

            case 2:

            case 1:
                setImageResource(doingIcon);
                break;

            default:
                setImageResource(idleIcon);
                setDownloading(false);
        }
    }
}
