/*
 * Shows a bitmap through two matrices. baseMatrix applies the bitmap's rotation and fits it
 * centred in the view; suppMatrix holds zoom and pan on top; getImageViewMatrix joins them for
 * setImageMatrix. A bitmap given before the view has a width is kept in onLayoutRunnable and
 * applied at the next layout. Each layout also refits baseMatrix to the new size while keeping
 * suppMatrix. The bitmap that is replaced goes to the Recycler when one is set.
 */
package com.DraleRel.photoeditor.photocrop.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows a {@link RotatedBitmap} fitted to the view (the base matrix) and lets
 * subclasses zoom and pan it (the supplementary matrix). Used by {@link CropImageView}.
 */
public abstract class ImageViewTouchBase extends AppCompatImageView {

    /** Told when a bitmap the view no longer shows may be freed. */
    public interface Recycler {
        void recycle(Bitmap b);
    }

    /**
     * Factor of one zoomIn() step.
     */
    private static final float SCALE_RATE = 1.25F;

    protected Matrix baseMatrix = new Matrix();
    protected Matrix suppMatrix = new Matrix();
    /**
     * Reused for every call of getImageViewMatrix, so the returned matrix changes on the next call
     * and must not be kept.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch buffer for getValue, shared by every call.
     */
    private final float[] matrixValues = new float[9];

    /**
     * Changed in place as bitmaps come and go; it starts with no bitmap and rotation 0.
     */
    protected final RotatedBitmap displayedBitmap = new RotatedBitmap(null, 0);
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stays -1 until the first layout; computeMaxZoom returns 1 until then.
     */
    int thisWidth = -1;
    int thisHeight = -1;
    float maxZoom;

    private Recycler recycler;
    private Runnable onLayoutRunnable;

    public ImageViewTouchBase(Context context) {
        super(context);
        init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // MATRIX scaling is needed for setImageMatrix to place the image; other scale types would
        // lay it out on their own.
        setScaleType(ScaleType.MATRIX);
    }

    public void setRecycler(Recycler recycler) {
        this.recycler = recycler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        thisWidth = right - left;
        thisHeight = bottom - top;
        // The pending call is cleared before it runs, so a new one it sets while running is not
        // wiped out.
        Runnable r = onLayoutRunnable;
        if (r != null) {
            onLayoutRunnable = null;
            r.run();
        }
        // Refits the current bitmap to the new view size; suppMatrix is left alone, so zoom and
        // pan survive the layout.
        if (displayedBitmap.getBitmap() != null) {
            computeBaseMatrix(displayedBitmap, baseMatrix, true);
            setImageMatrix(getImageViewMatrix());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Bitmaps given through the plain ImageView method are taken as unrotated.
        setImageBitmap(bitmap, 0);
    }

    private void setImageBitmap(Bitmap bitmap, int rotation) {
        super.setImageBitmap(bitmap);
        Bitmap old = displayedBitmap.getBitmap();
        displayedBitmap.setBitmap(bitmap);
        displayedBitmap.setRotation(rotation);
        // The old bitmap goes to the recycler only when it is really replaced; passing the same
        // bitmap again does not free it.
        if (old != null && old != bitmap && recycler != null) {
            recycler.recycle(old);
        }
    }

    /** Drops the shown bitmap (handing it to the recycler) and resets zoom. */
    public void clear() {
        // The null bitmap goes through setImageBitmap, so the previous bitmap reaches the recycler
        // and the zoom is reset.
        setImageBitmapResetBase(null, true);
    }

    public void setImageBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
        setImageRotatedBitmap(new RotatedBitmap(bitmap, 0), resetSupp);
    }

    public void setImageRotatedBitmap(final RotatedBitmap bitmap, final boolean resetSupp) {
        // Before the first layout the view has no size to fit to, so the call is put off until
        // onLayout. Only the last such call is kept.
        if (getWidth() <= 0) {
            onLayoutRunnable = () -> setImageRotatedBitmap(bitmap, resetSupp);
            return;
        }
        if (bitmap.getBitmap() != null) {
            computeBaseMatrix(bitmap, baseMatrix, true);
            setImageBitmap(bitmap.getBitmap(), bitmap.getRotation());
        } else {
            baseMatrix.reset();
            setImageBitmap(null);
        }
        if (resetSupp) {
            suppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
        // Recomputed on each new bitmap, since it depends on the bitmap's size.
        maxZoom = computeMaxZoom();
    }

    /** Fits the (rotated) bitmap inside the view, centred, never scaled up more than 3 times. */
    private void computeBaseMatrix(RotatedBitmap bitmap, Matrix matrix, boolean includeRotation) {
        // In a 1000x800 view, a rotated size of 2000x1000 gives scale min(0.5, 0.8) = 0.5 and
        // offsets (0, 150). A 100x100 bitmap would fit at 10x, but is held at 3x.
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = bitmap.getRotatedWidth();
        float h = bitmap.getRotatedHeight();
        matrix.reset();
        // With no bitmap or no view size the matrix stays the identity.
        if (w <= 0 || h <= 0 || viewWidth <= 0 || viewHeight <= 0) return;
        float scale = Math.min(Math.min(viewWidth / w, 3F), Math.min(viewHeight / h, 3F));
        if (includeRotation) {
            // The bitmap's own transform comes first, so scaling and centring work on the rotated
            // width and height.
            matrix.postConcat(bitmap.getTransformMatrix());
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
    }

    protected Matrix getImageViewMatrix() {
        // Base first, then supp: zoom and pan act in view pixels on the image after it has been
        // fitted.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /** Maps the rotated bitmap's own coordinates (no rotation applied) to the view. */
    public Matrix getUnrotatedMatrix() {
        // Same scale and centring as baseMatrix, but without the bitmap's transform, then the
        // current zoom and pan.
        Matrix unrotated = new Matrix();
        computeBaseMatrix(displayedBitmap, unrotated, false);
        unrotated.postConcat(suppMatrix);
        return unrotated;
    }

    /**
     * Allows a zoom of four times the larger ratio of image to view: 4000x3000 in 1000x800 gives
     * max(4, 3.75) * 4 = 16. This limit is compared with suppMatrix's scale, not the total scale.
     */
    private float computeMaxZoom() {
        if (displayedBitmap.getBitmap() == null || thisWidth <= 0 || thisHeight <= 0) {
            return 1F;
        }
        float fw = (float) displayedBitmap.getRotatedWidth() / (float) thisWidth;
        float fh = (float) displayedBitmap.getRotatedHeight() / (float) thisHeight;
        return Math.max(fw, fh) * 4;
    }

    protected float getValue(Matrix matrix, int which) {
        // Copies all nine values into the shared buffer and picks one.
        matrix.getValues(matrixValues);
        return matrixValues[which];
    }

    protected float getScale(Matrix matrix) {
        // MSCALE_X equals the scale only while the matrix holds no rotation. Here suppMatrix only
        // ever gets postScale and postTranslate.
        return getValue(matrix, Matrix.MSCALE_X);
    }

    public float getScale() {
        return getScale(suppMatrix);
    }

    /** Centres the image on each axis where it is smaller than the view, or closes gaps at the edges. */
    public void center() {
        Bitmap bitmap = displayedBitmap.getBitmap();
        if (bitmap == null) return;
        Matrix m = getImageViewMatrix();
        // The rectangle uses the bitmap's stored size, and the full matrix includes the rotation,
        // so the mapped rectangle covers the image as shown.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;
        int viewHeight = getHeight();
        // An image shorter than the view is centred: view height 800, height 500, top 100 gives
        // deltaY = 150 - 100 = 50. A taller image only closes a gap at its top or bottom, e.g. top
        // 20 gives -20.
        if (height < viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = getHeight() - rect.bottom;
        }
        int viewWidth = getWidth();
        if (width < viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        // Only suppMatrix moves; the fit in baseMatrix stays.
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        // Only an upper limit is applied; smaller scales pass through.
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        float oldScale = getScale();
        // Works relative to the current zoom: going from 2 to 3 posts a factor of 1.5 about
        // (centerX, centerY).
        float deltaScale = scale / oldScale;
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        // Centring after the zoom closes gaps the zoom opened at the edges.
        center();
    }

    /** Zooms step by step over durationMs, on the main thread. */
    protected void animatedZoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        // Moves the scale in a straight line over time: from 1 to 2 over 300 ms, the target is 1.5
        // at 150 ms.
        final float incrementPerMs = (scale - getScale()) / durationMs;
        final float oldScale = getScale();
        final long startTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            public void run() {
                long now = System.currentTimeMillis();
                // Elapsed time is capped at the duration, so the last step lands exactly on the
                // target scale (still capped by maxZoom in zoomTo).
                float currentMs = Math.min(durationMs, now - startTime);
                float target = oldScale + (incrementPerMs * currentMs);
                zoomTo(target, centerX, centerY);
                // Each step posts itself again until the duration has passed.
                if (currentMs < durationMs) {
                    handler.post(this);
                }
            }
        });
    }

    protected void zoomIn() {
        zoomIn(SCALE_RATE);
    }

    protected void zoomIn(float rate) {
        // Does nothing at or above maxZoom or without a bitmap; one step can still end above
        // maxZoom.
        if (getScale() >= maxZoom || displayedBitmap.getBitmap() == null) return;
        // Zooms about the view's centre, without calling center() afterwards.
        suppMatrix.postScale(rate, rate, getWidth() / 2F, getHeight() / 2F);
        setImageMatrix(getImageViewMatrix());
    }

    protected void postTranslate(float dx, float dy) {
        // Changes suppMatrix only; the shown image changes after setImageMatrix, which panBy does
        // straight away.
        suppMatrix.postTranslate(dx, dy);
    }

    protected void panBy(float dx, float dy) {
        postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }
}
