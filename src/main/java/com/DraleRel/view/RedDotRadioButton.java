/*
 * Radio button that paints a red dot through a RedDotDrawer after its normal drawing and gives
 * that drawer a horizontal offset based on its top compound icon. The drawer is created in
 * onFinishInflate, so it exists only for buttons inflated from layout XML. Until then, drawing
 * skips the dot and the setters do nothing.
 */
package com.DraleRel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.peldavo.gids.baselibs.UI.RedDotDrawer;

public class RedDotRadioButton extends AppCompatRadioButton implements RedDotDrawer.OffsetProvider {

    private RedDotDrawer redDot;

    public RedDotRadioButton(Context context) {
        super(context);
    }

    public RedDotRadioButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RedDotRadioButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Passes itself as the OffsetProvider, so the drawer can call getRedDotOffset.
        redDot = new RedDotDrawer(getContext(),this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redDot != null) {
            // Drawn after the button itself, so the dot sits on top of its text and icon.
            redDot.draw(canvas, getMeasuredWidth());
        }
    }

    /**
     *： 设置小红点数字
     * */
    public void setMsgNum(int num) {
        if (redDot != null) {
            redDot.setMsgNum(num);
        }
    }

    /**
     *：设置小红点大小
     * */
    public void setRedDotSize(int dip) {
        if (redDot != null) {
            redDot.setRedDotSize(dip);
        }
    }

    public void setShowRed(Boolean showRed) {
        if (redDot != null) {
            redDot.setShowRed(showRed);
        }
    }

    @Override
    public int getRedDotOffset() {
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 1 is
        // the top icon; with no top icon the offset is 0.
        Drawable[] drawablelist = getCompoundDrawables();
        if(drawablelist[1] ==  null )return 0;
        int absWidth = getMeasuredWidth();
        Rect iconBounds =  drawablelist[1].getBounds();
        int iconWidth = iconBounds.width();
        // Half the width plus half the icon width is the icon's right edge when the icon is
        // centered: a width of 120 and an icon of 40 give 80.
        return (absWidth  / 2 ) + (iconWidth / 2);
    }
}
