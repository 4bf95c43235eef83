/*
 * Text view that draws its text centred, filled with a horizontal linear gradient from
 * `startColor` to `endColor` across the measured width. The colours come from styled attributes.
 * The gradient is first built while the width is still 0 and is rebuilt in `onDraw` whenever the
 * measured width changes.
 */
package com.DraleRel.circle.activities.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.DraleRel.R;

public class GradientTextView extends AppCompatTextView {

    private int viewWidth = 0;

    private Paint paint;

    private LinearGradient gradient;

    private Rect textBounds = new Rect();
    private int startColor, endColor;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
            // Start colour comes from styleable index 1 and end colour from index 0, each
            // defaulting to white. Without attrs both keep the int default 0.
            startColor = a.getColor(1, Color.WHITE);
            endColor = a.getColor(0, Color.WHITE);
            a.recycle();
        }

        initPaint();
    }

    private void initPaint() {
        // This is the `TextView`'s own paint, so the shader applies to its text drawing.
        paint = getPaint();
        // The shader is built here using the current viewWidth, and rebuilt when the width changes.
        gradient = new LinearGradient(0, 0, viewWidth, 0,
                new int[]{startColor, endColor}, null,
                Shader.TileMode.REPEAT);
        paint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At construction `viewWidth` is 0, so the first draw with a real width rebuilds the
        // shader to span it.
        if (this.viewWidth != this.getMeasuredWidth()) {
            this.viewWidth = this.getMeasuredWidth();
            initPaint();
        }
        String string = getText().toString();
        paint.getTextBounds(string, 0, string.length(), textBounds);
        // `super.onDraw` is not called, so only this single `drawText` appears. x = width/2 −
        // textWidth/2 and y = height/2 + textHeight/2 using integer division; e.g. width 200 and
        // text 80 wide gives x 60.
        canvas.drawText(string, getMeasuredWidth() / 2 - textBounds.width() / 2, getMeasuredHeight() / 2 + textBounds.height() / 2, paint);
    }
}
