package com.peldavo.dralerel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose left compound drawable stays next to the text: with horizontally centred
 * gravity, the drawable and the text are centred together instead of the drawable sitting at the
 * view's left edge.
 */
public class DrawableTextView extends AppCompatTextView {
    private int offsetX;
    private int offsetY;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Moves the drawn drawable and text by (x, y) pixels. */
    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(offsetX, offsetY);
        Drawable left = getCompoundDrawables()[0];
        boolean centred = (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL;
        if (left != null && centred && getText() != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
            float available = getWidth() - getPaddingLeft() - getPaddingRight();
            if (contentWidth < available) {
                // the text is already centred in the space right of the drawable; move only the drawable
                int shift = Math.round((available - contentWidth) / 2f);
                Rect bounds = left.copyBounds();
                // without its callback the drawable's bounds change does not invalidate this view again
                Drawable.Callback callback = left.getCallback();
                left.setCallback(null);
                left.setBounds(bounds.left + shift, bounds.top, bounds.right + shift, bounds.bottom);
                super.onDraw(canvas);
                left.setBounds(bounds);
                left.setCallback(callback);
                return;
            }
        }
        super.onDraw(canvas);
    }
}
