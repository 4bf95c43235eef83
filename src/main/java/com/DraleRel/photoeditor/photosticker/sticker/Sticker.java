package com.DraleRel.photoeditor.photosticker.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One item placed on a {@link StickerView}: its content in its own coordinates (0,0)-(width,height)
 * and the matrix that places it on the view.
 */
public abstract class Sticker {

    protected final Matrix matrix = new Matrix();

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public void release() {
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** Whether a point in view coordinates falls on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] pts = {x, y};
        inverse.mapPoints(pts);
        return pts[0] >= 0 && pts[1] >= 0 && pts[0] <= getWidth() && pts[1] <= getHeight();
    }

    /** The sticker's bounds on the view. */
    public RectF getMappedBounds() {
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(r);
        return r;
    }

    /** The sticker's centre on the view. */
    public float[] getMappedCenter() {
        float[] c = {getWidth() / 2F, getHeight() / 2F};
        matrix.mapPoints(c);
        return c;
    }
}
