/*
 * Uses the inflated stub as a video player, binds a feed item to it with a player control, and
 * switches its layout between two states. zoomOut, triggered by comments, sets fullscreen true and
 * animates with a comment reset afterwards. zoomIn, triggered by close or slide-down, sets it
 * false. Lifecycle callbacks resume a paused entity on start and resume, pause a playing one on
 * pause and stop, and release the player on destroy.
 */
package com.DraleRel.detail.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.DraleRel.feed.FeedHelper;
import com.DraleRel.video.mask.MaskValidator;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.player.DralerelPlayer;
import com.DraleRel.player.control.LemonFeedPlayerControl;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.listener.PlayerListener;
import com.DraleRel.supplier.player.listener.PlayerListenerAdapter;
import com.DraleRel.supplier.video.VideoInfo;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.dralerel.wegoo.funny.R;

public class VideoDetailFragment extends DetailFragment {
    private DralerelPlayer player;
    private VideoInfo videoInfo;
    private LemonFeedPlayerControl playerControl;
    /**
     * Holds the last value given to setFullscreen, and starts as isOwnedByUser.
     */
    private boolean fullscreen;
    /**
     * True when onCreateView had no feed item, so that onFeedLoaded calls loadFeed later.
     */
    private boolean pendingFeed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        fullscreen = isOwnedByUser;
        player = (DralerelPlayer) stubView;
        if (player != null) {
            player.setPlayerListener(playerListener);

        }
        if (player != null) {
            // The first layout is applied without animation.
            applyLayout(false, fullscreen);
        }

        if (feedItem != null) {
            loadFeed(feedItem.feed_id, feedItem);

        } else {
            // When no item exists yet, a mask from the arguments is applied only if it is
            // non-empty and MaskValidator accepts it.
            String mask = FeedHelper.getVideoMask(getBundle());
            if (player != null && !TextUtils.isEmpty(mask) && MaskValidator.isValid(mask)) {
                player.setVideoMask(mask);
            }
            pendingFeed = true;
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onContentReady() {
        zoomIn("close");
    }

    @Override
    public void onComment() {
        super.onComment();
        zoomOut("comment");
    }

    @Override
    void onFeedLoaded(NewsFeedItem feedItem) {
        if (feedItem != null && pendingFeed) {
            loadFeed(feedItem.feed_id, feedItem);
        }
        if (playerControl != null) playerControl.bindFeed(this.feedItem);
    }

    @Override
    public boolean onDragMove(float delta) {
        if (player == null) return false;
        // The drag delta is truncated to an int before it reaches the player.
        return player.dragBy((int) delta);
    }


    @Override
    public boolean onDragRelease(int yVelocity) {
        // A small drag offset or a velocity of -1 settles through animateHeight(true, false). Its
        // runnable skips resetComments because zoomOut is false. An offset of 150 with any other
        // velocity calls zoomIn.
        if (Math.abs(player.getDragOffset()) < 100 || yVelocity == -1) {
            animateHeight(true, false);
        } else {
            zoomIn("slidedown");
        }
        return true;
    }

    /**
     * The runnable resets comments only when both flags are true, which happens through
     * applyLayout(true, true) called from zoomOut.
     */
    private void animateHeight(final boolean resetComment, boolean zoomOut) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (resetComment && zoomOut) {
                    resetComments();
                }
            }
        };

        player.animateZoom(resetComment, rootView.getHeight(), r);
    }

    private void zoomIn(String source) {
        setFullscreen(false);
        reportPlayExchange("zoom on", source);
    }

    private void zoomOut(String source) {
        setFullscreen(true);
        reportPlayExchange("zoom off", source);
    }

    private void setFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
        applyLayout(true, isFullscreen);
        if (playerControl != null) playerControl.setFullscreen(isFullscreen);
    }

    private void applyLayout(boolean animate, boolean zoomOut) {
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int height = DisplayUtils.dip2px(getContext(), 270f);
        // The width and the 270dp height are used only by the non-animated path.
        int width = zoomOut ? screenWidth : ViewGroup.LayoutParams.MATCH_PARENT;

        if (!animate) {
            player.initLayoutSize(screenWidth, height, width);
        } else {
            animateHeight(zoomOut, true);
        }
    }



    public void loadFeed(String feedId, NewsFeedItem item) {
        if (player != null && item != null) player.bindFeed(item);
        // videoInfo is set on the first call, so the control setup runs once while later calls
        // still rebind the item to the player.
        if (videoInfo == null && getContext() != null) {
            videoInfo = FeedHelper.createVideoInfo(item);

            if (player != null && item != null) {
                final String location = "feed_detail";

                player.setPlayLocation(location);
                playerControl = LemonFeedPlayerControl.create(getContext());

                playerControl.init(item, isOwnedByUser);
                playerControl.setDetailFragment(this);
                player.setPlayerControl(playerControl);
                // Autoplay is turned off, so playback waits for the control or the user to start
                // it.
                player.setAutoPlay(false);
            }
        }
    }

    /**
     * The back button follows the visibility of the player controls and is hidden when playback
     * starts.
     */
    private PlayerListener playerListener = new PlayerListenerAdapter() {
        @Override
        public void onControlsHidden() {
            if (backButton != null) backButton.setVisibility(View.GONE);
        }

        @Override
        public void onControlsShown() {
            if (backButton != null) backButton.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPlayStarted() {
            onControlsHidden();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        resumePlayer();
    }

    @Override
    public void onPause() {
        // The entity is paused before the base onPause runs, and only while it is playing.
        if (player != null) {
            PlayerEntity entity = player.getPlayerEntity();
            if (entity != null && entity.isPlaying()) {
                entity.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        resumePlayer();
        super.onResume();
    }

    @Override
    public void onStop() {
        pausePlayer();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (player != null) player.release();
        super.onDestroy();
    }

    private void resumePlayer() {
        if (player == null) return;
        PlayerEntity playerEntity = player.getPlayerEntity();
        if (playerEntity != null && playerEntity.isPaused()) playerEntity.resume();
    }

    private void pausePlayer() {
        if (player == null) return;
        PlayerEntity playerEntity = player.getPlayerEntity();
        if (playerEntity != null && playerEntity.isPlaying()) playerEntity.pause();
    }


    @Override
    void onStubReady(ViewStub stub) {

    }

    @Override
    int getStubLayoutId() {
        return R.id.a2a;
    }
}
