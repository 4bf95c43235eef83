/*
 * A base activity for feeds that play video inline. It creates one DralerelPlayer when canPlayInto
 * first receives a video item, and then moves that player between feed containers. playerContainer
 * tracks the view that currently holds the player, and containerSize keeps the last size so
 * switchContainer can reuse it. playerDelegate attaches gesture handling to containers that
 * implement GestureCallback. The activity lifecycle pauses, resumes, stops and destroys playback.
 * Activity results go to MediaPickerHandler first, then to EditResultHandler, and only if neither
 * handles them do they reach the base share forwarding.
 */
package com.DraleRel.Base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.DraleRel.audio.player.AudioPlayerManager;
import com.DraleRel.feedops.EditResultHandler;
import com.DraleRel.feedops.MediaPickerHandler;
import com.DraleRel.gesture.FeedItemListener;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.navigation.DetailRouter;
import com.DraleRel.player.DralerelPlayer;
import com.DraleRel.player.PlayerManager;
import com.DraleRel.player.control.DefaultPlayerController;
import com.DraleRel.supplier.impl.PlayerContainerBinder;
import com.DraleRel.supplier.player.GestureCallback;
import com.DraleRel.supplier.player.PlaybackReporter;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerView;
import com.DraleRel.supplier.player.listener.PlayerEventListener;
import com.peldavo.dralerel.callback.permission.ActivityResultHandler;
import com.peldavo.dralerel.callback.permission.ExternalLauncher;
import com.peldavo.dralerel.callback.permission.MediaPickCallback;

public abstract class VideoActivity extends BunBaseActivity implements
        FeedPlayerCallback, ExternalLauncher, ActivityResultHandler {
    /**
     * This is the view that holds the player, or null after clearContainer.
     */
    private ViewGroup playerContainer;
    /**
     * The last size passed to attachPlayerToContainer, which switchContainer reuses.
     */
    private Size containerSize;
    protected DralerelPlayer player;
    protected PlayerContainerBinder playerDelegate;
    /**
     * Holds a listener only until the player exists. Only one is kept, so a second call before
     * creation replaces the first.
     */
    private PlayerEventListener playerEventListener;

    private EditResultHandler intentResultHandler;

    private ActivityResultHandler activityResultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityResultHandler = new MediaPickerHandler();
        intentResultHandler = new EditResultHandler();
    }

    @Override
    protected boolean interceptBackPress() {
        // The comment editor gets the first chance at the back press, and the player view only
        // gets it if the editor declines.
        if (super.interceptBackPress()) {
            return true;
        }
        DralerelPlayer videoPlayer = player;
        if (videoPlayer != null) {
            PlayerView playerView = videoPlayer.getPlayerView();
            if (playerView != null && playerView.consumeBackPress()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        if (null != player) {
            // The player is destroyed before it is unregistered from this host.
            player.destroy();
        }
        if (null != player) {
            player.removeHost(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Playback is paused or stopped before the base class pauses.
        pausePlayback();
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumePlayback();
        super.onResume();
    }

    @Override
    protected void onStop() {
        onPlayerStopped();
        // The subclass hook runs first, then the shared audio player is stopped along with the
        // video.
        AudioPlayerManager.getInstance().stop();
        super.onStop();
    }

    @Override
    public boolean canPlayInto(ViewGroup container, Size containerSize, NewsFeedItem feedItem, int playIndex) {
        // Only video items in a non-null container can play; anything else returns false without
        // creating the player.
        if (container == null || feedItem == null || feedItem.getItemType() != HomeItemType.TYPE_VIDEO) {
            return false;
        }

        if (null == player) {
            // The player takes its view from the engine when built; a screen reached before the app's delayed start
            // (MainApplication.initModules) starts the engine itself, as FullScreenMediaActivity does.
            PlayerManager.getInstance().init(getApplicationContext(), false, AppHelper.getAppName());
            player = DralerelPlayer.create(this);
            player.setPlayTag(getPlayerTag());
            // A listener that was registered before the player existed is attached here.
            if (playerEventListener != null) {
                player.addPlayerEventListener(playerEventListener);
            }

            // Player options are set before the controller is installed.
            configurePlayer(player);
            GestureCallback delegate = createPlayerDelegate();
            player.setController(delegate);
        }

        if (container == playerContainer) {
            // If the player is already in this container, playback continues and false is
            // returned.
            return false;
        }

        // Stops the current playback and empties the old container before the new item is bound.
        onPlayerStop();

        // The item is set before the player is attached and play is called.
        player.setFeedItem(feedItem, playIndex);
        attachPlayerToContainer(container, containerSize); //设置容器
        player.play();
        return true;
    }

    protected String getPlayerTag() {
        return "feed_play";
    }

    @Override
    public void onFeedBindWithView(NewsFeedItem feedItem, FeedItemListener host) {
        if (null == player) {
            return;
        }
        player.bindFeedItem(feedItem, host);
    }

    @Override
    public void onPlayerStop() {
        if (player != null) {
            PlayerEntity ps = player.getPlayerEntity();
            if (ps != null) {
                ps.stop();
            }
            player.reset();
        }
        // The container is cleared even when no player exists.
        clearContainer(playerContainer);
    }

    @Override
    public ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    @Override
    public boolean isPlaying() {
        return true;
    }

    @Override
    public void onFeedBind(NewsFeedItem item) {
        // The report goes to the player that PlayerManager currently holds, not through
        // this.player.
        PlaybackReporter currentPlayer = PlayerManager.getInstance().getPlayer();
        if (currentPlayer != null) {
            currentPlayer.report(DetailRouter.toVideoItem(item));
        }
    }

    protected void switchContainer(ViewGroup targetContainer) {
        // The player is moved without changing the item, and the last known containerSize is
        // reused.
        clearContainer(playerContainer);
        attachPlayerToContainer(targetContainer, containerSize);
    }

    protected void resumePlayback() {
        if (player != null) {
            PlayerEntity ps = player.getPlayerEntity();
            // Only a paused player is resumed; a stopped player stays stopped.
            if (ps != null && ps.isPaused()) {
                ps.resume();
            }
        }
    }

    protected void pausePlayback() {
        if (player != null) {
            PlayerEntity ps = player.getPlayerEntity();
            if (ps != null){
                // Any state other than playing ends in stop, so a player that was already paused
                // when onPause runs gets stopped.
                if (ps.isPlaying()){
                    ps.pause();
                }
                else{
                    ps.stop();
                }
            }
        }
    }

    protected void clearContainer(ViewGroup container) {
        // Gestures are detached before the views are removed.
        detachDelegate(container);
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        // The reference is cleared even when the container is null, so a later canPlayInto never
        // treats an old container as current.
        playerContainer = null;
    }

    protected void attachPlayerToContainer(ViewGroup container, Size containerSize) {
        playerContainer = container;
        this.containerSize = containerSize;
        // Attaching gestures requires playerDelegate, which only exists after canPlayInto has
        // created the player.
        attachDelegate(container);

        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        // A View can have only one parent, so the player is removed from its previous parent
        // before addView is called.
        ViewParent oldParent = player.getParent();
        if (oldParent != null && oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(player);
        }

        if (null != containerSize) {
            // A non-positive dimension becomes MATCH_PARENT, which is -1. The check below then
            // skips resizing. For example, Size(1080, 0) leaves the container's layout params
            // unchanged, and only Size(1080, 608) resizes the container.
            int containerWidth = containerSize.getWidth() > 0 ? containerSize.getWidth()
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            int containerHeight = containerSize.getHeight() > 0 ? containerSize.getHeight()
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            if (containerWidth > 0 && containerHeight > 0) {
                // The container must already have layout params, which is the case once it is part
                // of a laid-out view tree.
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.width = containerWidth;
                layoutParams.height = containerHeight;
                container.setLayoutParams(layoutParams);
            }
        }

        container.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected boolean isPlayerTouchTarget(View touchTarget) {
        return false;
    }

    protected void onPlayerStopped() {

    }

    @Override
    public void onPlayerAttached(PlayerEventListener listener) {
        if (player != null) {
            // A player that already exists gets the listener directly; otherwise the listener
            // waits in playerEventListener.
            player.addPlayerEventListener(listener);
        } else {
            playerEventListener = listener;
        }
    }

    @Override
    public void onPlayerDetached(PlayerEventListener listener) {
        if (player != null) {
            player.removePlayerEventListener(listener);
        }
        // The pending listener is cleared only when it is the same instance, so detaching some
        // other listener leaves it in place.
        if (playerEventListener == listener) {
            playerEventListener = null;
        }
    }

    protected GestureCallback createPlayerDelegate() {
        DefaultPlayerController builder = DefaultPlayerController.create(this);
        // Only the first call creates the binder; later calls return that same instance.
        if (null == playerDelegate) {
            playerDelegate = new PlayerContainerBinder(builder);
        }
        return playerDelegate;
    }

    protected void attachDelegate(ViewGroup container) {
        // Only containers that implement GestureCallback get gestures attached.
        if (null != playerDelegate && container != null && container instanceof GestureCallback) {
            playerDelegate.attach((GestureCallback) container);
        }
    }

    protected void detachDelegate(ViewGroup container) {
        if (null != playerDelegate && container != null && container instanceof GestureCallback) {
            playerDelegate.detach((GestureCallback) container);
        }
    }


    protected void configurePlayer(DralerelPlayer player) {
        // These are the inline feed defaults: feed style, gestures on and fullscreen off. They are
        // applied once, when the player is created.
        player.setFeedStyle(true);
        player.setGestureEnabled(true);
        player.setFullscreenEnabled(false);
    }

    private boolean handleLegacyResult(Context context, int requestCode, int resultCode, Intent data) {
        if (intentResultHandler != null) {
            // This falls back to EditResultHandler for results that MediaPickerHandler did not
            // handle.
            return intentResultHandler.handleResult(context, requestCode, resultCode, data);
        } else {
            return false;
        }
    }

    @Override
    public void launchExternal(String url, Context context) {
        if (intentResultHandler != null) {
            intentResultHandler.launchExternal(url, context);
        }
    }

    @Override
    public void launchActivity(Activity activity, int requestCode, int callbackId,
                               MediaPickCallback callback) {
        if (activityResultHandler != null) {
            activityResultHandler.launchActivity(this, requestCode, callbackId, callback);
        }
    }

    @Override
    public boolean handleActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
        if (activityResultHandler != null) {
            return activityResultHandler.handleActivityResult(activity, requestCode, resultCode, data);
        } else {
            return false;
        }
    }

    @Override
    public void launchActivity(Activity activity, int requestCode, int callbackId, int permCode,
                               int errorCode, MediaPickCallback callback) {
        if (activityResultHandler != null) {
            activityResultHandler.launchActivity(
                    this, requestCode, callbackId, permCode, errorCode, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once a handler consumes a result, super is skipped, so the share CallbackManager never
        // sees that result.
        if (handleActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        if (handleLegacyResult(this, requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
