/*
 * Stretches and shrinks a header view's height in place of scrolling the layout, once a header, a
 * positive natural height and the enable flag are all set. scrollBy turns upward drags at the top
 * into extra header height, and turns downward scrolling into shrinking that extra height back
 * first; everything else goes to the parent scroll logic. resetHeaderHeight snaps the header back
 * at once, while the overridden animateHeaderCollapse hook animates it back through
 * HeightAnimation.
 */
package com.DraleRel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * ： 滑动时能放大缩小 header view 的布局
 * ：如果要控制这个滑动的view, 需要调用layout的setHeaderView方法
 */
public class OverScrollLayout extends ScrollableLayout {

    /**
     * Header whose layout height is changed directly; while null, scrolling behaves exactly as in
     * the parent.
     */
    private View headerView;
    private boolean overScrollEnabled = false;
    /**
     * Natural header height in pixels; zero or below turns off header stretching and the collapse
     * animation.
     */
    private int drawableHeight;

    public OverScrollLayout(Context context) {
        super(context);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     *： 设置这个滑动view
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     *： 设置这个滑动view 的原始高度(图片的原始高度)
     */
    public void setDrawAbleHeight(int height) {
        this.drawableHeight = height;
    }

    /**
     * ：设置能否over Scroll, 如果没有设置header view或者设置图片原始高度，是不会生效的
     */
    public void setEnableOverScroll(boolean enable) {
        overScrollEnabled = enable;
    }

    /**
     *：判断能否overscroll
     */
    public boolean isOverScrollEnabled() {
        return overScrollEnabled;
    }

    public void resetHeaderHeight() {
        // Only shrinks, never grows: the header must already be taller than its natural height.
        if (overScrollEnabled && headerView != null && drawableHeight > 0 && headerView.getHeight() > drawableHeight) {
            headerView.getLayoutParams().height = drawableHeight;
            headerView.requestLayout();
        }
    }

    /**
     * A negative dy while isAtTop reports true adds -dy to the header height. A dy of zero or more
     * first removes the extra height, clamped so it never drops below drawableHeight. Example:
     * height 300, natural 250 and dy 80 give max(250, 220) = 250, and the content does not scroll
     * for that step.
     */
    @Override
    /**
     * ： 从这里可以拿到滑动距离, 判断View的滑动方式及参数，如果设置了headerview 的话,
     * ： 滑动的应该是headerview 的高度；如果没有设置，应该走它的父类逻辑
     */
    public void scrollBy(int dx, int dy) {
        if (!overScrollEnabled || headerView == null || drawableHeight <= 0) {
            super.scrollBy(dx, dy);
        } else {
            if (dy < 0 && isAtTop()) {
                //：dy 是负值，所以这里是增加高度
                headerView.getLayoutParams().height = headerView.getHeight() - dy;
                headerView.requestLayout();
            } else if (dy >= 0 && headerView.getHeight() > drawableHeight) {
                headerView.getLayoutParams().height = Math.max(drawableHeight, headerView.getHeight() - dy);
                headerView.requestLayout();
            } else {
                super.scrollBy(dx, dy);
            }
        }
    }

    @Override
    public void scrollTo(int dx, int dy) {
        super.scrollTo(dx, dy);
    }

    /**
     * ：header view 高于原始高度时，播放收缩回原始高度的动画
     */
    @Override
    protected boolean animateHeaderCollapse() {
        // Runs whenever the header is taller than a positive natural height, regardless of the
        // enable flag; it returns true only when an animation was started.
        if(headerView != null && drawableHeight > 0 && headerView.getHeight() > drawableHeight) {
            HeightAnimation heightAnimation = new HeightAnimation(headerView, drawableHeight);
            heightAnimation.setDuration(200);
            headerView.startAnimation(heightAnimation);
            return true;
        }
        return false;
    }

    /**
     *： 高度改变的动画
     * */
    public class HeightAnimation extends Animation {
        //：高度差值与起始高度
        private int heightDelta, startHeight;

        //：构造函数，通过布局view与最终的高度，就可以计算出高度差值
        public HeightAnimation(View view, int newHeight) {
            // Example: start 400 and target 250 give a delta of 150; at interpolated time 0.5 the
            // header is 400 - 75 = 325, and at 1 it is 250.
            this.startHeight = view.getHeight();
            this.heightDelta = startHeight - newHeight;
        }

        //：动态设置View的高度
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Writes to the outer layout's headerView rather than the view passed in, and requests
            // layout on every frame so the new height takes effect.
            headerView.getLayoutParams().height = (int) (startHeight - interpolatedTime * heightDelta);
            headerView.requestLayout();
            super.applyTransformation(interpolatedTime, transformation);
        }
    }
}
