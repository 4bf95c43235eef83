/*
 * Plays a one-shot Lottie like animation at the touch point inside a container and reports a like
 * for the tapped feed item. showLike takes a view from a small pool or inflates a fresh one,
 * places it with margins clamped to the container bounds, adds it, and attaches a listener. That
 * listener returns the view to the pool when the animation ends or is cancelled. At most five
 * detached views are kept for reuse. setContainer replaces the target container, and later calls
 * use the new one.
 */
package com.DraleRel.feedops;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.airbnb.lottie.LottieAnimationView;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

import java.util.ArrayDeque;
import java.util.Queue;

public class DoubleLikeHelper {
    private ViewGroup container;
    /**
     * Holds detached like views for reuse; recycleView removes a view from the container before
     * queuing it and stops adding at 5.
     */
    private Queue<View> recycledViews;

    public DoubleLikeHelper(ViewGroup container) {
        this.recycledViews = new ArrayDeque<>(5);
        setContainer(container);
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    private LottieAnimationView obtainLikeView(ViewGroup parent) {
        if (!this.recycledViews.isEmpty()) return (LottieAnimationView) this.recycledViews.poll();
        return (LottieAnimationView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_double_like, parent, false);
    }

    private ViewGroup.LayoutParams createLayoutParams(MotionEvent event, ViewGroup parent) {
        final int likeSize = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_160dp);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(likeSize, likeSize);
        // Centres a 160dp square on the touch point, then clamps it inside the parent. For
        // example, with likeSize 480px a touch at y 100 gives 100 - 240 = -140, which is clamped
        // to 0. In a 1000px-tall parent a touch at y 900 gives 660, and since 660 + 480 >= 1000 it
        // becomes 520.
        lp.topMargin = (int) event.getY() - (likeSize / 2);
        if (lp.topMargin < 0) {
            lp.topMargin = 0;
        } else if (lp.topMargin + likeSize >= parent.getHeight()) {
            lp.topMargin = parent.getHeight() - likeSize;
        }

        // The horizontal clamp works the same way against the parent width.
        lp.leftMargin = (int) event.getX() - (likeSize / 2);
        if (lp.leftMargin < 0) {
            lp.leftMargin = 0;
        } else if (lp.leftMargin + likeSize > parent.getWidth()) {
            lp.leftMargin = parent.getWidth() - likeSize;
        }
        return lp;
    }

    public boolean showLike(MotionEvent event, NewsFeedItem feedItem) {
        LottieAnimationView likeView = obtainLikeView(this.container);
        final ViewGroup.LayoutParams lp = createLayoutParams(event, this.container);
        this.container.addView(likeView, lp);
        if (feedItem != null) {
            // A like request is sent only when the item is not already liked (is_like not 1), but
            // the double_like stat is dispatched on every double tap. The item's hashCode travels
            // with the feed id.
            if (feedItem.is_like != 1) {
                FeedUpdataRecevier.sendDoLike(this.container.getContext(), feedItem.feed_id, feedItem.hashCode());
            }
            StatEntity statEntity = new StatEntity("", feedItem.feed_id, feedItem.getItemType().getName());
            StatDispatcher.dispatch("double_like", statEntity);
        }
        // A pooled view still carries the listener from its previous use, so that listener is
        // removed before the new one is added. Without this, listeners would pile up on reused
        // views.
        likeView.removeAllAnimatorListeners();
        likeView.playAnimation();
        likeView.addAnimatorListener(new LikeAnimatorListener(feedItem, likeView));
        return true;
    }

    private void recycleView(final View likeView) {
        // Removal is posted 100 ms later on the view's own queue rather than done inside the
        // animator callback. Once the pool already holds 5 views, the removed view is simply
        // dropped.
        likeView.postDelayed(new Runnable() {
            @Override public void run() {
                DoubleLikeHelper.this.container.removeView(likeView);
                if (DoubleLikeHelper.this.recycledViews.size() >= 5) return;
                try {
                    DoubleLikeHelper.this.recycledViews.add(likeView);
                } catch (Exception e) {
                }
            }
        }, 100);
    }

    private class LikeAnimatorListener implements Animator.AnimatorListener {
        private NewsFeedItem feedItem;
        private View likeView;

        public LikeAnimatorListener(NewsFeedItem feedItem, View likeView) {
            this.feedItem = feedItem;
            this.likeView = likeView;
        }

        @Override public void onAnimationStart(Animator animation) {
        }

        @Override public void onAnimationEnd(Animator animation) {
            releaseView();
        }

        @Override public void onAnimationCancel(Animator animation) {
            releaseView();
        }

        @Override public void onAnimationRepeat(Animator animation) {
        }

        private void releaseView() {
            // likeView is cleared after the first release, so a cancel followed by an end recycles
            // the view only once.
            if (this.likeView == null) return;
            recycleView(this.likeView);
            this.likeView = null;
        }
    }
}
