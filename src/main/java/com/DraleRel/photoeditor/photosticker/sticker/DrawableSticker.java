/*
 * Draws one drawable through the sticker's matrix, with bounds set once to its size. Drawables
 * with no intrinsic size count as 200 pixels on that side.
 */
package com.DraleRel.photoeditor.photosticker.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A picture sticker.
 */
public class DrawableSticker extends Sticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Bounds match getWidth and getHeight, so the drawn area agrees with contains and
        // getMappedBounds.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        int w = drawable.getIntrinsicWidth();
        // A drawable with no intrinsic width reports a non-positive value; 200 keeps the sticker
        // visible and its matrix math from dividing by zero.
        return w > 0 ? w : 200;
    }

    @Override
    public int getHeight() {
        int h = drawable.getIntrinsicHeight();
        return h > 0 ? h : 200;
    }
}
