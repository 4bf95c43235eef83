/*
 * A full-screen RelativeLayout that slides a CommentLayout panel up from below by animating the
 * panel's bottom margin between -layoutHeight (off screen) and 0 (fully shown). The root becomes
 * VISIBLE when a slide-in starts and GONE when a slide-out ends, through fixed DelegateRunnable
 * fields that also run the actions callers supply. Drags and releases reported by the panel move
 * it or settle it, and a down touch outside the visible panel slides it out. initialize must run
 * after inflation, because it sizes the panel, places it off screen and wires its listeners.
 */
package com.DraleRel.comment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.comment.model.CommentInfo;
import com.DraleRel.comment.policy.BaseCommentProvider;
import com.DraleRel.comment.view.CommentLayout;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.impl.SimpleAnimatorListener;
import com.DraleRel.utils.DelegateRunnable;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class CommentRootLayout extends RelativeLayout implements CommentLayout.TouchListener {

    public CommentRootLayout(Context context) {
        super(context);
    }

    public CommentRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Stays null if the inflated layout has no R.id.commentlayout, which is why most methods
        // check it.
        commentLayout = (CommentLayout) findViewById(R.id.commentlayout);
    }

    private void setPolicy(BaseCommentProvider policy) {
        this.policy = policy;
        if (commentLayout != null) {
            commentLayout.setProvider(this.policy);
        }
    }

    /**
     * A null context returns early and sets nothing. Otherwise policy must be non-null, because it
     * supplies the panel height from the screen height. Example: a preferred height of 1200 gives
     * height 1200 and bottomMargin -1200, which places the panel fully below the screen.
     */
    public void initialize(Context context, BaseCommentProvider policy) {
        if (context == null) {
            return;
        }

        setPolicy(policy);
        setVisibility(GONE);

        layoutHeight = ScreenUtils.getDisplayMetrics(context).heightPixels;
        layoutHeight = policy.getPreferredHeight(layoutHeight);

        if (commentLayout != null) {
            commentLayout.setTouchListenner(this);
            commentLayout.setOnCloseListner(view -> onCloseClicked(view));

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) commentLayout.getLayoutParams();
            params.height = layoutHeight;
            params.bottomMargin = -params.height;
            commentLayout.setLayoutParams(params);
        }
    }

    private void onCloseClicked(View view) {
        hideWithAnimation();
    }

    /**
     * Builds the same layout the fragment inflates, but also gives it the black_50 background.
     */
    public static CommentRootLayout inflateWithPolicy(Context context, BaseCommentProvider policy) {
        if (context == null) {
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        CommentRootLayout commentRootLayout = (CommentRootLayout) inflater.inflate(R.layout.dialog_comment, null);
        commentRootLayout.setBackgroundResource(R.color.black_50);
        commentRootLayout.initialize(context, policy);
        return commentRootLayout;
    }

    /**
     * Caller runnables become delegates of the fixed fields. The fields' own steps, such as
     * changing visibility and clearing ids, still run, and animations already holding these fields
     * pick up the new delegates.
     */
    public void setActionCallbacks(Runnable showAction, Runnable showEndAction, Runnable hideStartAction, Runnable hideEndAction) {
        this.showEndAction.setDelegate(showEndAction);
        this.showAction.setDelegate(showAction);
        this.hideStartAction.setDelegate(hideStartAction);
        this.hideEndAction.setDelegate(hideEndAction);
    }

    public void setCommentParamter(CommentInfo params) {
        if (commentLayout != null) {
            commentLayout.setCommentInfo(params);
        }
    }

    public void setFeedItem(NewsFeedItem item) {
        if (commentLayout != null) {
            commentLayout.bindFeedItem(item);
        }
    }

    public void refreshComments() {
        if (commentLayout != null) {
            commentLayout.clearComments();
        }
    }

    public void setListViewBKColor(int color) {
        if (commentLayout != null) {
            commentLayout.setListBackground(color);
        }
    }

    /**
     * GONE means hidden: loads more comments, then slides in. A call during a slide-out, while the
     * layout is still VISIBLE, starts another slide-out instead.
     */
    public void toggleVisibility(boolean showGuide) {
        if (getVisibility() == GONE) {
            if (commentLayout != null) {
                commentLayout.loadMoreComments();
            }

            slideIn(showGuide);
        } else {
            slideOut();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        slideOut();
    }

    @Override
    public boolean onDrag(float offset) {
        // The offset is subtracted from the margin, so a positive offset moves the panel down. The
        // margin is clamped to [-layoutHeight, 0]. Returns true only when the new margin is
        // strictly inside that range. Example: layoutHeight 1200, margin 0, offset 30.6 gives -30
        // and true; margin -1190 with offset 20 gives -1210, clamped to -1200, and false.
        int iOffset = (int) offset;
        if (iOffset == 0) {
            return false;
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) commentLayout.getLayoutParams();
        params.bottomMargin -= iOffset;
        if (params.bottomMargin > 0) {
            params.bottomMargin = 0;
        } else if (params.bottomMargin <= -layoutHeight) {
            params.bottomMargin = -layoutHeight;
        } else {
            commentLayout.setLayoutParams(params);
            return true;
        }

        commentLayout.setLayoutParams(params);
        return false;
    }

    @Override
    public boolean onRelease(int velocity) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) commentLayout.getLayoutParams();
        // Example: a panel dragged 80 px down, or a velocity of -1, snaps back to 0 with no
        // callbacks; a panel dragged 150 px slides out. Always reports the release as handled.
        int margin = Math.abs(params.bottomMargin);

        if (margin < 100 || velocity == -1) {
            animateMargin(commentLayout, 0, null, null);
        } else {
            slideOut();
        }
        return true;
    }

    /**
     * Acts only on ACTION_DOWN while the panel is showing. A touch outside the panel slides it out
     * and is consumed; a touch inside it is not consumed.
     */
    public boolean handleOutsideTouch(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        if (!isShowing()) {
            return false;
        }

        if (!ScreenUtils.isTouchInside(commentLayout, event)) {
            slideOut();
            return true;
        }
        return false;
    }

    private void hideWithAnimation() {
        slideOut();
    }

    /**
     * hideStartAction runs when the slide-out starts. hideEndAction runs when it ends, which sets
     * the root GONE and clears the policy's comment ids.
     */
    private void slideOut() {
        animateMargin(commentLayout, -layoutHeight, hideStartAction, hideEndAction);
    }

    private void slideIn(boolean showGuide) {
        Runnable runnable = () -> onSlideInEnd(showGuide);
        // showAction sets the root VISIBLE when the animation starts, so the panel can be seen
        // while it slides in.
        animateMargin(commentLayout, 0, showAction, runnable);
    }

    private void onSlideInEnd(boolean showGuide) {
        if (showEndAction != null) {
            showEndAction.run();
        }

        if (showGuide) {
            // The guide closes 500 ms after the slide-in ends.
            commentLayout.postDelayed(() -> finishLayout(), 500);
        }
    }

    private void finishLayout() {
        commentLayout.closeGuide();
    }

    /**
     * Animates from the view's current bottom margin to target over 500 ms and writes each frame
     * back into the layout params. Works on any view whose layout params are MarginLayoutParams.
     * The start action runs as the animation begins, and the end action after it finishes.
     */
    public static void animateMargin(View view, int target, Runnable startAction, Runnable endAction) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(params.bottomMargin, target);
        animator.addUpdateListener(animation -> applyAnimatedMargin(view, animation));
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (endAction != null) {
                    endAction.run();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (startAction != null) {
                    startAction.run();
                }
            }
        });

        animator.setDuration(500);
        animator.start();
    }

    private static void applyAnimatedMargin(final View view, ValueAnimator animation) {
        // ofInt produces Integer values, so this cast unboxes them.
        int margin = (int) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = margin;
        view.setLayoutParams(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only while the panel is showing can an outside down touch be consumed before any child
        // sees it; every other touch follows normal dispatch.
        if (isShowing()) {
            boolean consume = handleOutsideTouch(ev);
            if (consume) {
                return consume;
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    private CommentLayout commentLayout;
    private BaseCommentProvider policy;
    /**
     * Stays 0 until initialize sets it, so drag clamping and slide-out target a margin of 0 before
     * then.
     */
    private int layoutHeight = 0;
    private DelegateRunnable showAction = new DelegateRunnable() {
        @Override
        public void run() {
            super.run();
            setVisibility(VISIBLE);
        }
    };
    private DelegateRunnable showEndAction = new DelegateRunnable() {
        @Override
        public void run() {
            super.run();
        }
    };
    /**
     * Runs when a slide-out ends. After the base run, it hides the whole root and clears the ids
     * the policy has collected.
     */
    private DelegateRunnable hideEndAction = new DelegateRunnable() {
        @Override
        public void run() {
            super.run();
            setVisibility(GONE);

            if (policy != null) {
                policy.clearCommentIds();
            }
        }
    };
    private DelegateRunnable hideStartAction = new DelegateRunnable() {
        @Override
        public void run() {
            super.run();
        }
    };
}
