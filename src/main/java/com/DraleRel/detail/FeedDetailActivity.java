/*
 * Fullscreen, swipeable feed detail screen that hosts a FeedDetailListFragment, a looping player,
 * a lazily created comment panel and an interstitial ad. Page changes from the list update
 * currentItemView. The more button and a left swipe caught in dispatchTouchEvent use that view to
 * show or hide the item's mask. Every fourth page asks the ad controller to show an ad, and
 * shouldLoad allows loads only until two ads have been shown. A one-time drag hint is shown,
 * animated and hidden on timers unless a preference records it was already seen, and back presses
 * close the comment panel before leaving.
 */
package com.DraleRel.detail;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.VideoActivity;
import com.DraleRel.R;
import com.DraleRel.comment.CommentRootLayout;
import com.DraleRel.comment.model.CommentInfo;
import com.DraleRel.comment.policy.FeedCommentProvider;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.detail.callback.VisibilityListener;
import com.DraleRel.detail.feed.FeedDetailListFragment;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.callback.FeedItemCallback;
import com.DraleRel.home.view.FeedItemView;
import com.DraleRel.income.AdDisplayController;
import com.DraleRel.income.AdManager;
import com.DraleRel.income.FeedAdUnits;
import com.DraleRel.income.provider.AdProvider;
import com.DraleRel.player.DralerelPlayer;
import com.DraleRel.player.control.NewFeedCtrlView;
import com.DraleRel.player.touch.PlayPauseTouchHandler;
import com.DraleRel.supplier.impl.PlayerContainerBinder;
import com.DraleRel.supplier.impl.SimpleAnimatorListener;
import com.DraleRel.supplier.player.GestureCallback;
import com.peldavo.gids.baselibs.UI.recyclerview.BunPageRecycleView;

public class FeedDetailActivity extends VideoActivity implements View.OnClickListener, FeedItemCallback, AdDisplayController.AdCallback, BunPageRecycleView.OnPageChangeListener {
    private ImageView moreButton, dragIcon;
    private View currentItemView;
    private AdDisplayController adController;
    protected CommentRootLayout commentRoot;
    /**
     * Handle, startX/startY and endX/endY track the current touch gesture between ACTION_DOWN and
     * ACTION_UP in dispatchTouchEvent.
     */
    private boolean Handle = false;
    float startX = 0;
    float startY = 0;
    float endX = 0;
    float endY = 0;
    /**
     * Counts the interstitials shown on this screen; shouldLoad stops allowing loads once it
     * reaches 2.
     */
    private int adShowCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(false);
        enterFullscreen();
        ImageView imageView = findViewById(R.id.page_return_icon);
        if (imageView != null) {
            imageView.setOnClickListener(v -> onReturnClick(v));
        }
        moreButton = findViewById(R.id.detail_more);
        if (moreButton != null) {
            moreButton.setOnClickListener(this);
        }
        dragIcon = findViewById(R.id.drag_icon);
        if (dragIcon != null) {
            // The hint appears 3000 ms after creation, starts sliding 500 ms later for 300 ms, and
            // hides after a further 500 ms, about 4300 ms in all.
            scheduleDragIconShow();
        }
        // This activity is both the controller's context and its callback, and the controller is
        // released in onDestroy.
        adController = new AdDisplayController(this, FeedAdUnits.getInstance().getFdInterstitialId(), this);
    }

    private void onReturnClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerKeyboardListener(this);
    }

    private Runnable showDragIconTask = new Runnable() {
        @Override
        public void run() {
            dragIcon.setVisibility(View.VISIBLE);
            postDragIconAnimation();
        }
    };
    private Runnable hideDragIconTask = new Runnable() {
        @Override
        public void run() {
            // Storing the preference before hiding the icon makes scheduleDragIconShow skip the
            // hint on every later visit.
            dragIcon.postDelayed(() -> {
                AppPrefsCache.setFeedDetailDrag(true);
                dragIcon.setVisibility(View.GONE);
            }, 500);
        }
    };

    private void scheduleDragIconShow() {
        // Once the preference is set, no task is posted, so the icon's visibility is never changed
        // here.
        if (AppPrefsCache.isFeedDetailDrag()) return;
        dragIcon.postDelayed(showDragIconTask, 3000);
    }

    private void postDragIconAnimation() {
        dragIcon.postDelayed(() -> animateDragIconDown(), 500);
    }

    private void animateDragIconDown() {
        int targetMargin = getResources().getDimensionPixelSize(R.dimen.dimen_207dp);
        // Animates the icon's bottom margin from its current value to the dimen_207dp size, then
        // runs the hide task.
        MaginBottom(dragIcon, targetMargin, hideDragIconTask);
    }

    @Override
    public Fragment getInitialFragment() {
        Bundle extras = getIntent().getExtras();
        // The intent extras are passed unchanged as the fragment's arguments.
        Fragment fragment = new FeedDetailListFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    private void onCommentClick(NewsFeedItem feedItem) {
        // Items without a feed_id are ignored, because the comment parameters are built from it.
        if (feedItem == null || TextUtils.isEmpty(feedItem.feed_id)) return;
        if (commentRoot == null) {
            // The panel is inflated on first use and attached through isCommentTouchTarget, which
            // in this class always returns true.
            commentRoot = CommentRootLayout.inflateWithPolicy(this, new FeedCommentProvider());
            if (!isCommentTouchTarget(commentRoot)) return;
        }
        commentRoot.setCommentParamter(new CommentInfo(feedItem.feed_id));
        commentRoot.setFeedItem(feedItem);
        commentRoot.refreshComments();
        // Each call reloads comments for the given item before toggling visibility, so switching
        // items reuses the same panel.
        commentRoot.toggleVisibility(false);
    }

    @Override
    public void onFeedItemClicked(NewsFeedItem newsFeedItem) {
        onCommentClick(newsFeedItem);
    }

    public boolean closeCommentIfShowing() {
        boolean isShowing = commentRoot != null && commentRoot.isShowing();
        if (isShowing) {
            commentRoot.hide();
        }
        return isShowing;
    }

    @Override
    public boolean isFeedEnabled() {
        // Reports whether the comment panel is on screen, and returns false before the panel is
        // first created.
        return commentRoot != null ? commentRoot.isShowing() : false;
    }

    @Override
    protected boolean isPlayerTouchTarget(View view) {
        final ViewGroup group = findViewById(R.id.activitylayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        group.addView(view, params);
        return false;
    }

    @Override
    protected boolean isCommentTouchTarget(View view) {
        final ViewGroup group = findViewById(R.id.activitylayout);
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof ViewGroup && parent != group)
            ((ViewGroup) parent).removeView(view);
        if (parent == null || parent != group) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            group.addView(view, params);
        }
        return true;
    }

    @Override
    protected void onPlayerStopped() {
    }

    @Override
    protected void configurePlayer(DralerelPlayer player) {
        if (player == null)
            return;
        player.setLooping(true);
        player.setShowTopBar(false);
        player.setShowFullScreenButton(false);
        player.setAutoPlay(true);
        player.setGesturePolicy(new PlayPauseTouchHandler());
    }

    @Override
    protected GestureCallback createPlayerDelegate() {
        NewFeedCtrlView ctrlView = NewFeedCtrlView.create(this);
        // A control view is built on every call, but only the first one is bound; later calls
        // return the cached playerDelegate.
        if (playerDelegate == null) {
            playerDelegate = new PlayerContainerBinder(ctrlView);
        }
        return playerDelegate;
    }

    @Override
    protected String getPlayerTag() {
        return "full";
    }

    /**
     * Animates the view's bottom margin to bottom pixels over 300 ms, then runs run when the
     * animation ends, unless run is null. The view must carry RelativeLayout.LayoutParams or the
     * cast fails. For example, a margin going from 0 to 600 writes each intermediate value back
     * through setLayoutParams.
     */
    public static void MaginBottom(final View view, int bottom, Runnable run) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(params.bottomMargin, bottom);
        animator.addUpdateListener(animation -> {
            int v = (int) animation.getAnimatedValue();
            params.bottomMargin = v;
            view.setLayoutParams(params);
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (run != null)
                    run.run();
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        // The more button reveals the mask of the current page, but only when that page is a
        // FeedItemView whose feed_mask_layout implements VisibilityListener.
        if (v == moreButton) {
            if (currentItemView instanceof FeedItemView) {
                View maskView = currentItemView.findViewById(R.id.feed_mask_layout);
                if (maskView != null && maskView instanceof VisibilityListener) {
                    ((VisibilityListener) maskView).onShow();
                }
            }
        }
    }

    @Override
    public void onPageChanged(int nextIndex, View nextItemView, boolean playNow) {
        // The page view is kept so that the more button and swipe handling can look up its mask.
        currentItemView = nextItemView;
        // Every fourth page shows an interstitial.
        if (nextIndex % 4 == 3) {
            // With zero-based indexes this fires on 3, 7, 11 and so on, which are the 4th, 8th and
            // 12th pages.
            adController.show();
        }
    }

    @Override
    protected void onDestroy() {
        adController.release(true);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAction is used without masking, so multi-pointer action codes match none of the cases
        // and only reach super.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Handle = true;
                startX = event.getRawX();
                startY = event.getRawY();
                // The end point is reset to the start so that a tap without movement yields zero
                // deltas.
                endX = startX;
                endY = startY;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (Handle) {
                    endX = event.getRawX();
                    endY = event.getRawY();
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                Handle = false;
                float deltX = endX - startX;
                float deltY = endY - startY;
                // Movement counts as horizontal only when the horizontal distance exceeds the
                // vertical one; equal distances count as vertical.
                boolean missDrag = Math.abs(deltY) >= Math.abs(deltX);
                if (!missDrag) {
                    // A horizontal swipe to the left over a third of the item width hides the mask.
                    if (currentItemView instanceof FeedItemView && !(deltX > (-(currentItemView.getWidth() / 3f)))) {
                        // With a width of 1080 the threshold is -360, so a deltX of -400 hides the
                        // mask and -300 does not.
                        View maskView = currentItemView.findViewById(R.id.feed_mask_layout);
                        if (maskView != null && maskView instanceof VisibilityListener) {
                            ((VisibilityListener) maskView).onHide();
                        }
                    }
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
                Handle = false;
                break;
        }
        // The event is always passed on, so this tracking never stops child views from receiving
        // it.
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected boolean interceptBackPress() {
        // The superclass gets the first chance; only if it declines is an open comment panel
        // closed and the back press consumed.
        boolean superHandled = super.interceptBackPress();
        if (superHandled) {
            return superHandled;
        }
        if (closeCommentIfShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public AdProvider getAdProvider() {
        return AdManager.getMoreInterstitial();
    }

    @Override
    public void onAdShown() {
        // Each shown ad is recorded in the app preferences and also counted here for shouldLoad.
        AppPrefsCache.recordFdInterstitialAd();
        adShowCount++;
    }

    @Override
    public boolean shouldLoad() {
        return adShowCount < 2;
    }

    @Override
    public int getContainerId() {
        return R.id.common_content_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feeds_detial;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }
}
