/*
 * Shows an avatar that pulses between two sizes, driven by a looping 0-to-1 ValueAnimator that
 * reverses each cycle. Each frame resizes the avatar and passes the same fraction to the
 * StoryCircleView ring. The animation runs while the view is attached and visible. When it stops,
 * the avatar returns to full size and the outer ring is hidden. Sizes, radii, duration and the
 * live icon come from XML attributes, with dp defaults.
 */
package com.DraleRel.banner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class StoryView extends ConstraintLayout {

    //大小
    private int maxSize;
    private int minSize;
    //动画圈的最小半径
    private int ringRadius;
    //固定圈半径
    private int circleRadius;
    /**
     * Set true when the avatar is at maxSize, which makes the size move down toward minSize. It
     * flips only when the width lands exactly on an endpoint.
     */
    private boolean growing;
    //是否显示文本
    private boolean showName;
    //动画时间
    private int animDuration;
    //动画
    private ValueAnimator animator;
    private SimpleDraweeView avatarView;
    private ViewGroup.LayoutParams avatarParams;
    private StoryCircleView circleView;
    private int liveIconRes;

    public StoryView(Context context) {
        this(context, null);
    }

    public StoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StoryView);
        // Defaults: 51 dp max, 45 dp min, 31 dp ring, 28 dp circle and 500 ms per half cycle.
        maxSize = (int) typedArray.getDimension(R.styleable.StoryView_story_max_size, DensityUtils.dp2px(getContext(), 51f));
        minSize = (int) typedArray.getDimension(R.styleable.StoryView_story_min_size, DensityUtils.dp2px(getContext(), 45f));
        showName = typedArray.getBoolean(R.styleable.StoryView_story_show_name, true);
        ringRadius = (int) typedArray.getDimension(R.styleable.StoryView_story_ring_radius, DensityUtils.dp2px(getContext(), 31f));
        circleRadius = (int) typedArray.getDimension(R.styleable.StoryView_story_circle_radius, DensityUtils.dp2px(getContext(), 28f));
        animDuration = typedArray.getInt(R.styleable.StoryView_story_anim_duration, 500);
        liveIconRes = typedArray.getResourceId(R.styleable.StoryView_story_live_icon, R.drawable.live_story_icon);
        typedArray.recycle();
        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.story_view_layout, this, true);
        circleView = root.findViewById(R.id.story_circle_view);
        // The ring radius becomes the outer stroke's minimum, and the circle radius becomes its
        // fixed ring.
        circleView.setRadii(ringRadius, circleRadius);
        avatarView = root.findViewById(R.id.story_avatar);
        avatarParams = avatarView.getLayoutParams();
        // The avatar starts at maxSize, so the first frame enters the shrinking branch.
        avatarParams.width = maxSize;
        avatarParams.height = avatarParams.width;
        View txt = root.findViewById(R.id.story_name);
        txt.setVisibility(showName ? View.VISIBLE : View.GONE);
        ((ImageView) root.findViewById(R.id.iv_live)).setImageResource(liveIconRes);
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        // With REVERSE and INFINITE repeats, the value runs 0 to 1, then 1 to 0, forever.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(animDuration);
        animator.addUpdateListener(this::onAnimationUpdate);
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        // Example at 3x density, min 135 and max 153: in the growing branch, alpha 0.5 gives 153 -
        // 9 = 144. In the other branch it gives 135 + 9 = 144.
        if(avatarParams.width ==  maxSize) {
            growing = true;
        } else if(avatarParams.width == minSize) {
            growing = false;
        }
        int size;
        if(growing) {
            size = (int) (maxSize - alpha * (maxSize - minSize));//size变小
            if(size < minSize) {
                size = minSize;
            }
        } else {
            size = (int) (minSize + (1 - alpha) * (maxSize - minSize));//size变大
            if(size > maxSize) {
                size = maxSize;
            }
        }
        // The ring narrows while the avatar grows and widens while it shrinks.
        circleView.animateRing(true, alpha, !growing);
        setAvatarSize(size);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateAnimation(false);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation(visibility == View.VISIBLE);
    }

    /**
     * Start is skipped while a run is already going, so repeated visible events do not restart the
     * cycle. Hiding cancels the animator, then restores the full size and hides the outer ring.
     */
    private void updateAnimation(boolean visible) {
        if(animator == null) {
            return;
        }
        if(visible) {
            if(!animator.isStarted() && !animator.isRunning()) {
                animator.start();
            }
        } else {
            if(animator.isRunning() || animator.isStarted()) {
                animator.cancel();
                setAvatarSize(maxSize);
                circleView.animateRing(false, 0, false);
            }
        }
    }

    /**
     * Passing the same params back triggers a new layout at the new size.
     */
    private void setAvatarSize(int size) {
        avatarParams.height = size;
        avatarParams.width = size;
        avatarView.setLayoutParams(avatarParams);
    }
}
