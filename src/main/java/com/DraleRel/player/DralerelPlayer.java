/*
 * Hosts one video player inside a RelativeLayout, with a cover image and a state overlay
 * (PlayerNormal) on top, and routes playback events to stats, audio focus and the overlay. After
 * inflation, onFinishInflate finds the child views and asks PlayerManager's provider for a
 * PlayerView, which goes into the container at index 0. bindFeedItem or bindVideo store the data
 * and draw the cover. showAndPlay or playNow then go through onRetryRequested and onNetworkReady
 * to onMobileDataAllowed, which registers this object on the player view and calls play. Event
 * callbacks such as onRenderStart, onComplete and onError share the videoItem, feedItem,
 * pendingFeedItem and playbackStarted fields. The methods after the marker comment are thin
 * aliases over the core methods.
 */
package com.DraleRel.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.feedops.PlayStatsTracker;
import com.DraleRel.gesture.FeedItemListener;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.navigation.DetailRouter;
import com.DraleRel.player.audiofocus.AudioFocusControl;
import com.DraleRel.player.audiofocus.AudioFocusManager;
import com.DraleRel.player.control.PlayCtrlBase;
import com.DraleRel.player.touch.BaseTouchHandler;
import com.DraleRel.supplier.player.GestureCallback;
import com.DraleRel.supplier.player.PlaybackReporter;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerProvider;
import com.DraleRel.supplier.player.PlayerView;
import com.DraleRel.supplier.player.listener.PlayerEventListener;
import com.DraleRel.supplier.player.listener.PlayerTag;
import com.DraleRel.supplier.video.VideoItem;
import com.DraleRel.view.imageview.PlayMaskImageView;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;

public class DralerelPlayer extends RelativeLayout implements View.OnClickListener, PlayerNormal.PlayerListener, PlayerTag,
        PlayerEventListener {

    private PlayerContainer playerContainer;
    private PlayMaskImageView coverImage;
    private PlayerView playerView;
    private GestureCallback playerCtrl;
    private PlayerNormal playerNormal;
    private VideoItem videoItem;
    private String videoUrl;
    /**
     * Set false just before play and true on the first render; onStart and onStop only touch the
     * stats tracker once it is true.
     */
    private boolean playbackStarted;
    /**
     * When true, onComplete restarts the video instead of showing the end state. setLooping writes
     * it too.
     */
    private boolean replayMode = false;
    private AudioFocusControl audioFocus;
    private PlayStatsTracker statsTracker;
    /**
     * Holds the first non-empty source passed to onPrepareResult. Later sources never replace it.
     */
    private String sourceFrom = "";
    private NewsFeedItem feedItem;
    /**
     * Either null or a video-type feed, because setPendingFeedItem drops other types. onComplete
     * offers it in the end state.
     */
    private NewsFeedItem pendingFeedItem;
    private FeedItemListener feedItemListener;
    private boolean useBlur;
    private boolean fullScreen;
    private View playerLayout;
    private BaseTouchHandler gestureHandler;

    public DralerelPlayer(Context context) {
        this(context, null);
    }

    public DralerelPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DralerelPlayer(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null when the layout's root view is not a DralerelPlayer.
     */
    public static DralerelPlayer create(Context context) {
        // Inflates with no parent, so the result is this player only when the layout's root
        // element is this class.
        View view = inflate(context, R.layout.dralerel_player, null);
        if (view instanceof DralerelPlayer) {
            return (DralerelPlayer) view;
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created before initViews so that any bind call after inflation finds a tracker.
        statsTracker = new PlayStatsTracker();
        initViews(getContext());
    }

    private void initViews(Context mContext) {
        playerContainer = findViewById(R.id.adapter_video_container);
        playerLayout = findViewById(R.id.player_layout);
        if (playerLayout != null){
            playerLayout.setOnClickListener(this);
        }
        coverImage = findViewById(R.id.adapter_video_iv_cover);
        gestureHandler = new BaseTouchHandler();
        // Must run after playerContainer is found, because attachPlayerView puts the new player
        // view into that container. playerNormal is still null at this point, and initPlayer does
        // not use it.
        initPlayer(mContext);
        playerNormal = findViewById(R.id.play_normal_state);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 绑定视频播放数据
     *
     * @param videoItem 视频播放数据
     * @param maskDisplayWidth 封面展示宽
     */
    public void bindVideo(VideoItem videoItem,int maskDisplayWidth) {
        //播放数据
        this.videoItem = videoItem;
        // A null item leaves the previous videoUrl in place, while videoItem itself becomes null.
        if (this.videoItem != null) {
            this.videoUrl = this.videoItem.getVideoUrl();
        }
        if (statsTracker != null) {
            statsTracker.setVideo(videoItem);
        }
        if (playerNormal != null) {
            playerNormal.setVideoDuration(videoItem);
            playerNormal.setEventListener(this);
        }

        // setVideoMask reads the feedItem field as well. That is why bindFeedItem stores the feed
        // before it calls here.
        setVideoMask(maskDisplayWidth);
    }

    public void setPlayerData(VideoItem videoItem) {
        // The cover width is the display width in pixels.
        bindVideo(videoItem, ScreenUtils.getDisplayMetrics(getContext()).widthPixels);
    }

    public DralerelPlayer setReplayMode(boolean replayMode) {
        this.replayMode = replayMode;
        return this;
    }

    public DralerelPlayer bindFeedItem(NewsFeedItem feedItem,int maskDisplayWidth) {
        this.feedItem = feedItem;
        if (statsTracker != null) {
            statsTracker.setFeedItem(feedItem);
        }
        if (playerNormal != null) {
            playerNormal.setFeedItem(feedItem);
        }
        if (playerContainer != null){
            playerContainer.setFeedItem(feedItem);
        }
        // The feed is converted to a VideoItem only after it is stored, so the cover takes the
        // feed path in setVideoMask.
        bindVideo(DetailRouter.toVideoItem(feedItem), maskDisplayWidth);
        return this;
    }

    public void setPendingFeedItem(NewsFeedItem feedItem, FeedItemListener listener) {
        // A null feed passes the check and clears the pending item. A non-video feed returns early
        // and keeps the previous pending item and listener.
        if (feedItem != null && feedItem.getItemType() != HomeItemType.TYPE_VIDEO) {
            return;
        }
        this.pendingFeedItem = feedItem;
        this.feedItemListener = listener;
    }

    public DralerelPlayer setUseBlur(boolean useBlur) {
        this.useBlur = useBlur;
        return this;
    }

    public DralerelPlayer setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public void showAndPlay() {
        startPlayback(true);
    }

    public void playNow() {
        startPlayback(false);
    }

    /**
     * Both public entry points share the network check in onRetryRequested. Only showAndPlay
     * switches the overlay to its normal state first.
     */
    private void startPlayback(boolean autoShow) {
        if (autoShow) {
            if (playerNormal != null) {
                playerNormal.showNormal();
            }
        }
        onRetryRequested();
    }

    public void setGesturePolicy(BaseTouchHandler handler) {
        this.gestureHandler = handler;
        if (playerContainer != null) {
            playerContainer.setTouchHandler(this.gestureHandler);
        }
    }

    /**
     * 设置播放器控制接口
     */
    public void attachPlayerCtrl(GestureCallback ctrl, int layoutIndex) {
        // Attaching the same controller again does nothing. A different controller first has its
        // view removed from the container.
        if (playerCtrl != null && playerCtrl == ctrl) return;
        if (playerCtrl != null) detachPlayerCtrl(playerContainer, playerCtrl);

        this.playerCtrl = ctrl;
        // Stays null when no player view was created, and the controller and gesture handler then
        // receive a null entity.
        PlayerEntity entity = null;
        if (this.playerView != null) {
            entity = this.playerView.getPlayerEntity();
        }
        if (playerCtrl != null) {
            if (playerView != null) playerView.setPlayerCtrl(this.playerCtrl);
            playerCtrl.setPlayerEntity(entity);
            // Adds the controller's view at layoutIndex, above the player view that
            // attachPlayerView put at index 0.
            attachPlayerCtrl(this.playerContainer, this.playerCtrl, layoutIndex);
        }

        // Runs even when ctrl is null, so the gesture handler is re-bound with a null callback.
        if (playerContainer != null){
            if (gestureHandler != null) {
                gestureHandler.setPlayer(entity).setCallback(playerCtrl);
            }
            playerContainer.setTouchHandler(gestureHandler);
        }
    }

    public void attachPlayerCtrl(GestureCallback player) {
        // Index 1 places the controller directly above the player view at index 0.
        attachPlayerCtrl(player,1);
    }

    public void reset() {
        if (playerNormal != null) {
            playerNormal.reset();
        }

        // Passing nulls clears the pending feed and its listener, because null skips the type
        // check.
        setPendingFeedItem(null, null);
    }

    public void setSurfaceReuse(boolean reuse) {
        if (playerView != null) {
            playerView.setSurfaceViewReuse(reuse);
        }
    }


    public void setVideoMask(int maskDisplayWidth) {
        if (coverImage == null) return;

        setBackgroundResource(R.color.transparent);
        coverImage.setItem(feedItem, maskDisplayWidth, this);
        coverImage.setUseBlur(useBlur);
        coverImage.setFullScreen(fullScreen);
        coverImage.setVisibility(View.VISIBLE);
        // A feed takes priority. The VideoItem's image is used only when no feed is bound and the
        // image string is non-empty.
        if (feedItem != null) {
            applyFeedCover(feedItem, maskDisplayWidth);
        } else if (videoItem != null && !TextUtils.isEmpty(videoItem.getImage())) {
            setVideoMask(videoItem.getImage());
        }
    }

    public void setVideoMask(String url) {
        if (coverImage == null) return;
        coverImage.loadUrl(url);
    }

    public void applyFeedCover(NewsFeedItem feed, int maskDisplayWidth) {
        Size mask = null;
        // The cover size is only asked for when the feed has positive dimensions. Otherwise
        // loadCover gets null.
        if (feed.width > 0 && feed.height > 0) {
            mask = coverImage.getVideoSize();
        }
        // For a portrait cover, the surface keeps the cover's height and takes the feed's aspect
        // ratio. For example, a 720x1280 feed with a 540x960 cover gives a height of 960 and a
        // width of 960*720/1280 = 540. The integer division truncates.
        if (playerView != null && mask != null && mask.getHeight() > mask.getWidth()) {
            int targetHeight = mask.getHeight();
            int targetWidth = targetHeight * feed.width / feed.height;
            playerView.setSurfaceSize(new Size(targetWidth, targetHeight));
        }
        coverImage.loadCover(mask);
    }

    public void setFrom(String from) {
        if (statsTracker != null) {
            statsTracker.setFrom(from);
        }
    }

    private boolean initPlayer(Context ctx) {
        // Without a reporter or provider, playerView stays null. Every later play attempt then
        // ends in the "load failed" toast in onRetryRequested.
        PlaybackReporter reporter = PlayerManager.getInstance().getPlayer();
        if (reporter == null) return false;

        PlayerProvider provider = reporter.getPlayerProvider();
        if (provider == null) return false;

        playerView = provider.createPlayerView(ctx, NetworkManager.getInstance().getClient());
        attachPlayerView(playerContainer, playerView);

        // Audio focus is bound to this player view's entity. Pause, stop, complete and render
        // start all go through it.
        audioFocus = new AudioFocusManager(getContext(), playerView.getPlayerEntity());

        boolean enabled = false;
        if (playerView != null) {
            enabled = true;
        }
        return enabled;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public boolean addEventListener(PlayerEventListener listener) {
        if (playerView == null) return false;
        return playerView.addEventListener(listener);
    }

    public void removeEventListener(PlayerEventListener listener) {
        if (playerView == null) return;
        playerView.removeEventListener(listener);
    }

    @Override
    public void onMobileDataAllowed() {
        // The listeners and root view are set on each play call, just before play, so the events
        // of this run reach this object.
        if (playerView == null) return;

        if (playerCtrl != null) {
            playerCtrl.setVideo(videoItem);
        }
        playerView.addEventListener(this);
        playerView.setPlayCtrlListener(this);
        playerView.setPlayerRootView(playerContainer);
        playerView.setVideo(videoItem);
        if (statsTracker != null) {
            statsTracker.markStart();
        }
        // Reset before play so that onRenderStart of this run is the one that marks playback as
        // started.
        playbackStarted = false;
        // Plays the URL taken from the last non-null VideoItem passed to bindVideo.
        playerView.play(videoUrl);
        if (statsTracker != null) {
            statsTracker.fetchPlayFeedback(getContext());
        }
    }

    @Override
    public void onRetryRequested() {
        if (playerView == null) {
            ToastUtils.show(getContext(), R.string.load_player_failed);
            return;
        }

        // Without a network, the overlay shows its no-network state and nothing is played.
        if (NetworkManager.isNetworkAvailable(true)) {
            onNetworkReady();
        } else {
            playerNormal.showNoNetwork();
        }
    }

    private void onNetworkReady() {
        // On mobile data, if more than 604800 seconds (7 days) have passed since the stored tip
        // time, the overlay shows a mobile-data tip with the video size and the method returns.
        // Playback then waits until onMobileDataAllowed is invoked. Otherwise a toast with the
        // formatted size is shown and playback goes on. On a non-mobile network, play is called
        // directly.
        if (NetworkManager.isMobileNetwork()) {
            //提示移动数据流量
            long lastToastTime = AppPrefsCache.getMobilePlayTip();
            long now = System.currentTimeMillis();
            long betweenSeconds = (now - lastToastTime) / 1000;
            if (betweenSeconds > 60 * 60 * 24 * 7) {
                int videoSize = Integer.valueOf(videoItem.getSize());
                playerNormal.showMobileDataTip(videoSize);
                return;
            }
            String videoSize = ScreenUtils.formatFileSize(videoItem.getSize());
            String msg = String.format(getResources().getString(R.string.player_tip_mobile_data),
                    videoSize);
            ToastUtils.show(getContext(), msg);
        }

        onMobileDataAllowed();
    }

    @Override
    public void onReplay() {
        replayPlayback(false);
    }

    /**
     * Returns 0 when no video is bound.
     */
    @Override
    public int getVideoSize() {
        if (videoItem != null) {
            return Integer.valueOf(videoItem.getSize());
        }
        return 0;
    }

    @Override
    public PlayerEntity getPlayerEntity() {
        if (playerView != null) {
            return playerView.getPlayerEntity();
        }
        return null;
    }

    @Override
    public void onNextFeed() {
        setPendingFeedItem(null, null);
    }

    /**
     * Stops the entity before releasing the view, then unregisters the overlay.
     */
    public void releasePlayer(){
        if (this.playerView != null) {
            PlayerEntity entity = getPlayerEntity();
            if (entity!=null) {
                entity.stop();
            }
            this.playerView.release();
        }
        if (playerNormal != null) {
            playerNormal.unregister();
        }
    }

    /**
     * Asks the provider directly. The tracker is not used here.
     */
    public void fetchPlayFeedback(Context ctx) {
        PlaybackReporter reporter = PlayerManager.getInstance().getPlayer();
        if (reporter == null) return;

        PlayerProvider provider = reporter.getPlayerProvider();
        if (provider == null) return;
        provider.fetchPlayFeedback(ctx);
    }

    @Override
    public void onRenderStart() {
        // The first rendered frame hides the cover, puts the overlay into idle, marks resume,
        // clears the pause mark and requests audio focus.
        playbackStarted = true;
        showPlayStarted();
        reportStage("RenderStart", sourceFrom);
    }

    /**
     * Same steps as onStopPlayback: report the stop, then give up audio focus.
     */
    @Override
    public void onPause() {
        reportStop();
        if (audioFocus != null) {
            audioFocus.abandonFocus();
        }
    }

    @Override
    public void onResume() {

        if (statsTracker != null) {
            // Passes false here. The first-render path in showPlayStarted passes true.
            statsTracker.markResume(false);
        }
        if (audioFocus != null) {
            audioFocus.requestFocus();
        }
    }

    @Override
    public void onStopPlayback() {

        reportStop();
        if (audioFocus != null) {
            audioFocus.abandonFocus();
        }
    }

    @Override
    public void onComplete() {
        // Without replay mode, the overlay shows the end state with the share flag
        // (end_share_support equal to 1), the pending feed and its listener, and audio focus is
        // dropped. In replay mode the video restarts at once and keeps focus. In both cases the
        // end and the stop are reported.
        if (!replayMode) {
            if (playerNormal != null) {
                boolean endShareSupported = feedItem != null && feedItem.end_share_support == 1;
                playerNormal.showEndState(endShareSupported, pendingFeedItem, feedItemListener);
            }
            if (audioFocus != null) {
                audioFocus.abandonFocus();
            }
        } else {
            replayPlayback(true);
        }
        if (statsTracker != null) {
            statsTracker.reportPlayEnd();
        }
        reportStop();
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onPrepareResult(boolean success, String sourceFrom) {
        // Only the first non-empty source is kept. A later different source is ignored.
        if (TextUtils.isEmpty(this.sourceFrom)) {
            if (!TextUtils.isEmpty(sourceFrom)) {
                this.sourceFrom = sourceFrom;
            }
        }
        // The stage is reported as "Prepared" on success and as "Prepare" on failure.
        reportStage(success ? "Prepared" : "Prepare", this.sourceFrom);
    }

    @Override
    public void onStart() {
        // Hides the controller and shows loading. The pause mark is taken only after the first
        // frame has rendered.
        if (playerCtrl != null) {
            playerCtrl.setControllerVisible(false);
        }
        if (playerNormal != null) {
            playerNormal.showLoading();
        }
        if (playbackStarted) {
            if (statsTracker != null) {
                statsTracker.markPause();
            }
        }
    }

    @Override
    public void onStop() {
        if (playerNormal != null) {
            playerNormal.hidePlayer();
        }
        // Load time is recorded only once rendering has started.
        if (playbackStarted) {
            if (statsTracker != null) {
                statsTracker.recordLoadTime();
            }
        }
    }

    @Override
    public void onError(int what, String msg, String url) {
        if (playerNormal !=null) {
            playerNormal.showErrorWithUrl(what, msg, url);
        }
        if (statsTracker !=null) {
            // The numeric error code is reported as a string, together with the failing URL.
            statsTracker.reportError(String.valueOf(what), url);
        }
    }

    private void reportStop() {
        if (statsTracker != null) statsTracker.onStop(getContext());
    }

    private void reportStage(String stage, String source) {
        if (statsTracker != null) statsTracker.reportStage(stage, source);
    }


    private void showPlayStarted() {
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }
        if (playerNormal != null) {
            playerNormal.showIdle();
        }
        if (statsTracker != null) {
            statsTracker.markResume(true);
            statsTracker.clearPause();
        }
        if (audioFocus != null) {
            audioFocus.requestFocus();
        }
    }

    /**
     * completed is true when called from onComplete in replay mode and false when called from
     * onReplay.
     */
    private void replayPlayback(boolean completed) {
        PlayerEntity entity = getPlayerEntity();
        if (entity != null) {
            entity.replay();
        }
        if (statsTracker != null) {
            statsTracker.reportReplay(completed);
        }
    }

    /**
     * 设置播放器view
     *
     * @param root 播放器容器
     * @param view 当前的播放器view
     */
    private void attachPlayerView(ViewGroup root, PlayerView view) {
        // Does nothing when the view is already in root. A view held by another ViewGroup is
        // removed first, since Android lets a view have only one parent. Index 0 keeps it beneath
        // the cover and controls.
        if (view == null || root == null) {
            return;
        }
        ViewParent viewParent = view.getParent();
        if (viewParent != null) {
            if (viewParent == root) {
                return;
            }
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
        root.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void detachPlayerCtrl(ViewGroup root, GestureCallback ctrl) {
        if (ctrl == null || root == null) {
            return;
        }
        // Removal works only if getView returns the same instance that was added.
        View ctrlView = ctrl.getView(getContext());
        root.removeView(ctrlView);
    }

    private void attachPlayerCtrl(ViewGroup root, GestureCallback ctrl, int layoutIndex) {
        if (ctrl == null || root == null) {
            return;
        }
        View ctrlView = ctrl.getView(getContext());
        root.addView(ctrlView, layoutIndex,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setFullscreen(boolean enable) {
        // When fullscreen is disabled through setFullscreenEnabled, requests are dropped here.
        if (fullscreenEnabled && playerCtrl != null) {
            playerCtrl.onFullScreenChanged(enable);
        }
    }

    @Override
    public void onStopAll() {
    }

    /**
     * Clicks on player_layout, which initViews registers, end here with no action.
     */
    @Override
    public void onClick(View v) {
    }


    // ---- the forms in which hosts (activities, fragments) call this player ----

    private boolean autoPlay = true;
    /**
     * Only written and read back by the two feedStyle accessors.
     */
    private boolean feedStyle;
    /**
     * Checked by setFullscreen before the controller is told about a fullscreen change.
     */
    private boolean fullscreenEnabled = true;
    /**
     * Applied to the current controller right away and to any controller set later through
     * setController.
     */
    private boolean showTopBar = true;

    /**
     * Can return null, like create.
     */
    public static DralerelPlayer obtain(Context context) {
        return create(context);
    }

    /**
     * The four tag setters all write the same tracker field, so the last call wins.
     */
    public void setPlayTag(String tag) {
        setFrom(tag);
    }

    public void setPlayerTag(String tag) {
        setFrom(tag);
    }

    public void setPlayScene(String scene) {
        setFrom(scene);
    }

    public void setStatPage(String page) {
        setFrom(page);
    }

    public boolean addPlayerEventListener(PlayerEventListener listener) {
        return addEventListener(listener);
    }

    public boolean addPlayerListener(PlayerEventListener listener) {
        return addEventListener(listener);
    }

    /**
     * Adds a listener and does not replace earlier ones.
     */
    public boolean setPlayerListener(PlayerEventListener listener) {
        return addEventListener(listener);
    }

    public void removePlayerEventListener(PlayerEventListener listener) {
        removeEventListener(listener);
    }

    /**
     * Objects that are not PlayerEventListeners are ignored.
     */
    public void removeListener(Object listener) {
        if (listener instanceof PlayerEventListener) {
            removeEventListener((PlayerEventListener) listener);
        }
    }

    public void setController(GestureCallback ctrl) {
        attachPlayerCtrl(ctrl);
        // Runs after attaching so the stored showTopBar value reaches the new controller.
        applyTopBar();
    }

    public void setPlayerControl(GestureCallback ctrl) {
        setController(ctrl);
    }

    public void setPlayerController(GestureCallback ctrl) {
        setController(ctrl);
    }

    /**
     * Binds a feed to play; the cover is laid out for the screen width.
     */
    public void setFeedItem(NewsFeedItem feedItem, int playIndex) {
        bindFeedItem(feedItem, ScreenUtils.getDisplayMetrics(getContext()).widthPixels);
    }

    /**
     * A feed bound below the playing one becomes the next item offered at the end.
     */
    public void bindFeedItem(NewsFeedItem feedItem, FeedItemListener host) {
        // Does not bind this feed for playback. It only becomes the pending item, and only if it
        // is a video.
        setPendingFeedItem(feedItem, host);
    }

    public void play() {
        playNow();
    }

    public void startPlay() {
        playNow();
    }

    public void release() {
        releasePlayer();
    }

    public void destroy() {
        // Releases playback before the view leaves its parent.
        releasePlayer();
        detachFromParent();
    }

    public void destroy(Context context) {
        destroy();
    }

    public void detach(Context context) {
        detachFromParent();
    }

    /**
     * Takes the player out of the host's window when the host is going away.
     */
    public void removeHost(Object host) {
        // Detaches only when host is the same object as this view's context, for example the
        // Activity it was inflated with.
        if (host != null && host == getContext()) {
            detachFromParent();
        }
    }

    private void detachFromParent() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    public void setLooping(boolean looping) {
        setReplayMode(looping);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setFeedStyle(boolean feedStyle) {
        this.feedStyle = feedStyle;
    }

    public boolean isFeedStyle() {
        return feedStyle;
    }

    public void setGestureEnabled(boolean enabled) {
        if (playerContainer != null) {
            // Disabling passes null to the container. Re-enabling reattaches the stored
            // gestureHandler.
            playerContainer.setTouchHandler(enabled ? gestureHandler : null);
        }
    }

    public void setFullscreenEnabled(boolean enabled) {
        this.fullscreenEnabled = enabled;
    }

    public void setShowFullScreenButton(boolean show) {
        setFullscreenEnabled(show);
    }

    /**
     * Also kept for a controller attached later.
     */
    public void setShowTopBar(boolean show) {
        this.showTopBar = show;
        applyTopBar();
    }

    private void applyTopBar() {
        // Has an effect only when the controller is itself a View containing small_top_header.
        if (playerCtrl instanceof View) {
            View top = ((View) playerCtrl).findViewById(R.id.small_top_header);
            if (top != null) {
                top.setVisibility(showTopBar ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setControlsEnabled(boolean enabled) {
        // Controllers that are not PlayCtrlBase are left unchanged.
        if (playerCtrl instanceof PlayCtrlBase) {
            ((PlayCtrlBase) playerCtrl).setControlsHidden(!enabled);
        }
    }

}
