/*
 * Keeps one crop frame in bitmap coordinates and turns it into view pixels through a copied matrix
 * whenever it is drawn, hit-tested or changed. setup must run before draw, getHit or handleMotion,
 * because matrix, cropRect and imageRect start null. A touch is first classed by getHit.
 * handleMotion then turns the finger's view-pixel movement into bitmap units by comparing the
 * frame's bitmap size with its drawn size. moveBy or growBy then changes cropRect, pushes it back
 * inside imageRect, recomputes drawRect and invalidates the host view.
 */
package com.DraleRel.photoeditor.photocrop.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop frame drawn over a {@link CropImageView}. The frame is kept in bitmap coordinates
 * ({@link #cropRect}) and mapped to the screen with {@link #matrix} into {@link #drawRect}.
 * Hit results are a bit mask: 1 none, 2 left, 4 right, 8 top, 16 bottom edge, 32 inside (move).
 */
public class HighlightView {

    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 1 << 1;
    public static final int GROW_RIGHT_EDGE = 1 << 2;
    public static final int GROW_TOP_EDGE = 1 << 3;
    public static final int GROW_BOTTOM_EDGE = 1 << 4;
    public static final int MOVE = 1 << 5;

    /**
     * Touch tolerance in dp, turned into pixels with the display density; at density 2 a touch
     * counts as on an edge within 48 px of it.
     */
    private static final float HIT_TOLERANCE_DP = 24F;
    /**
     * Smallest frame side in cropRect units (bitmap pixels), because growBy applies it to cropRect
     * and not to the drawn rectangle.
     */
    private static final float MIN_CROP_PX = 25F;

    public enum ModifyMode { None, Move, Grow }

    public Matrix matrix;
    public Rect drawRect;
    public RectF cropRect;

    private RectF imageRect;
    private final View viewContext;
    private boolean maintainAspectRatio;
    private float initialAspectRatio;
    private boolean focused;
    private ModifyMode modifyMode = ModifyMode.None;

    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final Paint handlePaint = new Paint();
    private final float density;

    public HighlightView(View context) {
        viewContext = context;
        density = context.getResources().getDisplayMetrics().density;
        outsidePaint.setARGB(125, 50, 50, 50);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2F * density);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
    }

    /**
     * Copies the matrix and both rectangles, so later changes the caller makes to its own objects
     * do not move the frame.
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
        this.matrix = new Matrix(m);
        this.cropRect = new RectF(cropRect);
        this.imageRect = new RectF(imageRect);
        this.maintainAspectRatio = maintainAspectRatio;
        // The frame's starting ratio is what growBy keeps when maintainAspectRatio is set: 400x300
        // gives 1.333. A zero height falls back to 1 so the ratio never divides by zero.
        this.initialAspectRatio = cropRect.height() == 0 ? 1F : cropRect.width() / cropRect.height();
        this.drawRect = computeLayout();
    }

    public boolean hasFocus() {
        return focused;
    }

    public void setFocus(boolean focus) {
        focused = focus;
    }

    /**
     * Invalidates only on a real change, so repeated calls with the same mode cost no redraw.
     */
    public void setMode(ModifyMode mode) {
        if (mode != modifyMode) {
            modifyMode = mode;
            viewContext.invalidate();
        }
    }

    public void draw(Canvas canvas) {
        if (drawRect == null) return;
        canvas.save();
        Rect viewDrawingRect = new Rect();
        viewContext.getDrawingRect(viewDrawingRect);
        // Clipping out the frame with DIFFERENCE dims only the area outside it; restore drops the
        // clip again so the outline and handles are not clipped away.
        Path path = new Path();
        path.addRect(new RectF(drawRect), Path.Direction.CW);
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(viewDrawingRect, outsidePaint);
        canvas.restore();
        canvas.drawRect(drawRect, outlinePaint);
        // Handles sit at the midpoint of each edge, with a radius of 5 dp, and are drawn only
        // while the frame has focus.
        if (focused) {
            float r = 5F * density;
            canvas.drawCircle(drawRect.left, drawRect.centerY(), r, handlePaint);
            canvas.drawCircle(drawRect.right, drawRect.centerY(), r, handlePaint);
            canvas.drawCircle(drawRect.centerX(), drawRect.top, r, handlePaint);
            canvas.drawCircle(drawRect.centerX(), drawRect.bottom, r, handlePaint);
        }
    }

    /** Which edges (or the inside) a touch at (x, y) in view coordinates falls on. */
    public int getHit(float x, float y) {
        // Works from a freshly mapped rectangle rather than drawRect, so the result follows the
        // current matrix even if drawRect was not refreshed.
        Rect r = computeLayout();
        float hysteresis = HIT_TOLERANCE_DP * density;
        int retval = GROW_NONE;
        // An edge counts only when the touch also lies within the frame's span on the other axis,
        // widened by the tolerance, so a point far beyond a corner hits nothing.
        boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
        boolean horizCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);
        if ((Math.abs(r.left - x) < hysteresis) && verticalCheck) retval |= GROW_LEFT_EDGE;
        if ((Math.abs(r.right - x) < hysteresis) && verticalCheck) retval |= GROW_RIGHT_EDGE;
        if ((Math.abs(r.top - y) < hysteresis) && horizCheck) retval |= GROW_TOP_EDGE;
        if ((Math.abs(r.bottom - y) < hysteresis) && horizCheck) retval |= GROW_BOTTOM_EDGE;
        // With left 100, top 100, right 300, bottom 300 and a tolerance of 48: (110, 200) gives
        // left (2); (105, 105) gives left and top (10); (200, 200) hits no edge but lies inside,
        // so MOVE (32); (500, 500) stays GROW_NONE (1).
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) retval = MOVE;
        else if (retval != GROW_NONE) retval &= ~GROW_NONE;
        return retval;
    }

    /** Moves or resizes the frame by a finger movement (dx, dy) given in view pixels. */
    public void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        // A frame drawn with zero width or height is ignored, which keeps the scale division below
        // from dividing by zero.
        if (r.width() == 0 || r.height() == 0) return;
        // Bitmap units per view pixel: a frame 400 units wide drawn 200 px wide gives 2, so a 10
        // px drag moves it 20 units.
        float xScale = cropRect.width() / r.width();
        float yScale = cropRect.height() / r.height();
        if (edge == MOVE) {
            moveBy(dx * xScale, dy * yScale);
        } else {
            // Drops movement along an axis whose edges were not grabbed, so dragging the left edge
            // never changes the height unless the aspect ratio is kept.
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) dx = 0;
            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) dy = 0;
            // Dragging the left or top edge towards the centre has a positive delta but must
            // shrink the frame, hence the sign flip. growBy applies the delta to both sides.
            float xDelta = dx * xScale * ((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1);
            float yDelta = dy * yScale * ((edge & GROW_TOP_EDGE) != 0 ? -1 : 1);
            growBy(xDelta, yDelta);
        }
    }

    void moveBy(float dx, float dy) {
        Rect invalRect = new Rect(drawRect);
        cropRect.offset(dx, dy);
        // Keep the frame inside the image
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        drawRect = computeLayout();
        invalRect.union(drawRect);
        viewContext.invalidate();
    }

    /** Grows (or shrinks, for negative values) the frame symmetrically about its centre. */
    void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            // When both deltas are set, the horizontal one decides: with a ratio of 2, dx 10
            // forces dy 5.
            if (dx != 0) dy = dx / initialAspectRatio;
            else if (dy != 0) dx = dy * initialAspectRatio;
        }
        RectF r = new RectF(cropRect);
        // Limits growth so the width never passes the image: at width 900 in a 1000-wide image, dx
        // 80 is cut to 50. With a kept ratio, dy follows the new dx.
        if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2F;
            if (maintainAspectRatio) dy = dx / initialAspectRatio;
        }
        if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2F;
            if (maintainAspectRatio) dx = dy * initialAspectRatio;
        }
        // A negative inset widens the frame by dx on each side, so the width grows by 2*dx.
        r.inset(-dx, -dy);
        // A frame shrunk below the minimum is widened again about its centre: width 15 grows by 5
        // on each side to 25.
        if (r.width() < MIN_CROP_PX) r.inset(-(MIN_CROP_PX - r.width()) / 2F, 0F);
        if (r.height() < MIN_CROP_PX) r.inset(0F, -(MIN_CROP_PX - r.height()) / 2F);
        // After growing about the centre, the frame may stick out on one side; it is shifted back
        // without changing its size.
        if (r.left < imageRect.left) r.offset(imageRect.left - r.left, 0F);
        else if (r.right > imageRect.right) r.offset(-(r.right - imageRect.right), 0F);
        if (r.top < imageRect.top) r.offset(0F, imageRect.top - r.top);
        else if (r.bottom > imageRect.bottom) r.offset(0F, -(r.bottom - imageRect.bottom));
        cropRect.set(r);
        drawRect = computeLayout();
        viewContext.invalidate();
    }

    /** The frame in the original photo's pixels, for a bitmap decoded at 1/scale of its size. */
    public Rect getScaledCropRect(float scale) {
        // Each side is scaled and then cut to an int: a left of 100.7 at scale 2 gives 201.
        return new Rect((int) (cropRect.left * scale), (int) (cropRect.top * scale),
                (int) (cropRect.right * scale), (int) (cropRect.bottom * scale));
    }

    /**
     * Maps the frame through the current matrix and rounds each side to whole view pixels.
     */
    private Rect computeLayout() {
        RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * Makes drawRect follow the current matrix, which callers can change directly through the
     * public field.
     */
    public void recomputeDrawRect() {
        drawRect = computeLayout();
    }
}
