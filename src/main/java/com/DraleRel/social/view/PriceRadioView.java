/*
 * Radio button that, after the normal drawing, sizes its start drawable to a 20 dp square and,
 * when the gravity is exactly CENTER, moves that drawable so the icon and text sit in the middle.
 */
package com.DraleRel.social.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.DraleRel.R;

public class PriceRadioView extends AppCompatRadioButton {

    public PriceRadioView(Context context) {
        super(context);
    }

    public PriceRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable drawableStart = getCompoundDrawables()[0];
        int gravity = getGravity();
        int imageWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
        int textWidth = 0;
        if (Gravity.CENTER == gravity) {
            // Half of the width left over after the icon and text becomes the offset; a width of
            // 300 px, a 40 px icon and 60 px of text give (300 − 40 − 60) / 2 = 100, so the bounds
            // become 100..140.
            textWidth = (int) (getWidth() - imageWidth - getPaint().measureText(getText().toString())) / 2;
        }
        drawableStart.setBounds(0 + textWidth, 0, imageWidth + textWidth, imageWidth);
    }
}
