/*
 * Measures itself to the status bar's height when immersive mode is supported, otherwise as a
 * plain View, with the height looked up once and cached for all instances.
 */
package com.DraleRel.view.immersive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.peldavo.gids.baselibs.utils.DensityUtils;

public class ImmersiveView extends View {

    /**
     * -1 means not yet looked up; static, so one query serves every instance.
     */
    private static int cachedStatusBarHeight = -1;

    public ImmersiveView(Context context) {
        this(context, null);
    }

    public ImmersiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (StatusBarUtils.isImmersiveSupported()) {
            setMeasuredDimension(widthMeasureSpec, getStatusBarHeight(getContext().getApplicationContext()));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Falls back to 25 dp in pixels when the query gives a negative value; either result is cached
     * and returned from then on.
     */
    public static int getStatusBarHeight(Context context) {
        if (cachedStatusBarHeight != -1) {
            return cachedStatusBarHeight;
        }
        cachedStatusBarHeight = StatusBarUtils.queryStatusBarHeight(context);
        if (cachedStatusBarHeight < 0) {
            cachedStatusBarHeight = DensityUtils.dp2px(25.0F);
        }
        return cachedStatusBarHeight;
    }
}
