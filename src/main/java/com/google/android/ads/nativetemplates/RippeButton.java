/*
 * Button that plays a one-shot ripple followed by a background colour fade. startRipple animates a
 * circle radius, and onDraw draws that circle from the centre set in onSizeChanged. A background
 * colour animation follows the ripple. The startRipple flag gates both drawing and re-entry, and
 * the set's end listener clears it along with the radius.
 */
package com.google.android.ads.nativetemplates;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import com.google.ads.nativetemplates.R;

public class RippeButton extends AppCompatButton {
    public RippeButton(Context context) {
        super(context);
        init();
    }

    public RippeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int radius;
    /** 控件宽度 */
    private int width;
    /** 控件高度 */
    private int height;
    /** x轴方向中心点 */
    private int cx;
    /** y轴方向中心点 */
    private int cy;
    /** 画笔 */
    private Paint mPaint;
    private boolean startRipple;


    /**
     * One Paint serves every ripple frame; setAlpha after setColor replaces the colour resource's
     * own alpha with 100 out of 255.
     */
    private void init(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getContext().getResources().getColor(R.color.white_50));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAlpha(100);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        //初始化时 画笔着力点为button 中心
        cx = width/2;
        cy = height/2;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(startRipple){
            canvas.drawCircle(cx,cy,radius,mPaint);
        }

    }

    public void startRipple() {
        if(startRipple){
            return;
        }
        //创建水波动画
        ValueAnimator rippleAnim = ValueAnimator.ofFloat(0f, 0.5f,0f);
        // Three runs in total (the first plus two repeats) of 650 ms each, so about 1950 ms of
        // ripple before the colour animation starts.
        rippleAnim.setRepeatCount(2);
        rippleAnim.setDuration(650);
        rippleAnim.setInterpolator(new LinearInterpolator());
        rippleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The value goes from 0 to 0.5 and back, so with a width of 300 the radius peaks
                // at 150, half the width, then shrinks to 0.
                Float value = (Float) valueAnimator.getAnimatedValue();
                //定义最大半径
                radius = (int) (width * value);
                //通知重绘
                invalidate();
            }
        });

        rippleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setTextColor(Color.parseColor("#333333"));
            }
        });

        //设置背景变色动画
        ValueAnimator mRippleColorAnim = ObjectAnimator.ofInt(this,
                "backgroundColor", 0xFFFA6400,0xFFFFDF34);
        mRippleColorAnim.setDuration(1000);
        mRippleColorAnim.setEvaluator(new ArgbEvaluator());

        AnimatorSet animatorSet = new AnimatorSet();
        // The colour animation starts only once the ripple animation has ended.
        animatorSet.play(mRippleColorAnim).after(rippleAnim);
        animatorSet.start();
        // The set ends asynchronously, so this listener is still in place when it ends; clearing
        // the flag stops onDraw drawing the circle and lets the next startRipple run.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startRipple = false;
                radius = 0;
            }
        });
        // Set after starting, so later calls return early until the set's end listener clears it.
        startRipple = true;
    }
}
