/*
 * Owns one live stream player for a room. initPlayer takes a PlayerView from the shared
 * PlayerManager provider, mounts it with a cover view in the container, and registers this object
 * for player events and a PlayerStreamCallback for progress. It then computes the live offset and
 * sets the item. play must follow a successful initPlayer, because it plays currentItem from its
 * stored offset. Player events hide the cover and stamp buffer start; the inner callback turns
 * that stamp into a buffer duration, reports the live_buffer stat and fires the completion
 * listener.
 */
package com.dralerel.live.room;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.DraleRel.player.PlayerManager;
import com.DraleRel.supplier.player.GestureCallback;
import com.DraleRel.supplier.player.PlaybackReporter;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.PlayerProvider;
import com.DraleRel.supplier.player.PlayerView;
import com.DraleRel.supplier.player.listener.PlayerEventListener;
import com.DraleRel.supplier.video.VideoItem;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.LiveStreamBean;
import com.dralerel.live.data.bean.LiveStreamItem;

/**
 * 播放器生命周期管理辅助类
 *
 * 职责：
 *   1. 封装 initPlayer / play / stopPlayer / destroy 播放器操作
 *   2. 实现 PlayerEventListener 接口，处理播放状态回调
 *   3. 记录播放进度和缓冲时间埋点
 */
public class PlayerHelper implements PlayerEventListener {
    /** 日志标签 */
    private final String logTag = "player";
    // ==================== 依赖 ====================

    /** 播放器 View */
    private PlayerView playerView;

    /** 播放控制器 */
    private PlayerHelper.PlayerStreamCallback playerCtrl;

    /** 封面占位 View */
    private View coverView;

    /** 播放器容器 ViewGroup */
    private ViewGroup container;

    /** 播放来源 */
    private String playSource;

    /** 当前播放项 */
    private LiveStreamItem currentItem;

    // ==================== 状态 ====================

    /** 当前播放进度 */
    private long playPosition;

    /** 总时长 */
    private long totalDuration;

    /** 播放请求时间（用于直播缓冲时间埋点） */
    private long requestTime;

    /** 缓冲开始时间，播放开始后换算为缓冲时长（毫秒） */
    private long bufferDuration;

    /** 当前播放开始时间（毫秒） */
    private long playStartTime;


    // ==================== 构造函数 ====================

    public PlayerHelper(ViewGroup container, CompletionListener completionCallback) {
        // The container is kept for initPlayer, which mounts the player view and the cover into
        // it.
        this.container = container;
        this.completionListener = completionCallback;
    }

    // ==================== 回调 ====================

    /**
     * 播放完成回调接口。
     */
    public interface CompletionListener {
        /** 播放完成回调 */
        void onComplete();
    }


    /**
     * Called from PlayerStreamCallback.onPlayComplete, not from this class's own onPlayComplete;
     * it may be null.
     */
    private CompletionListener completionListener;


    /**
     * 创建播放器并挂载到容器，然后设置播放项。
     *
     * @param context 上下文
     * @return 播放器是否就绪
     */
    public boolean initPlayer(Context context, LiveStreamBean streamInfo, String from) {
        // A missing stream URL or feed id is rejected before the shared player is touched.
        if (streamInfo == null || TextUtils.isEmpty(streamInfo.stream_url) || TextUtils.isEmpty(streamInfo.stream_feed_id))
            return false;

        // Fails when the shared manager has no player or no provider; no view is created in that
        // case.
        PlaybackReporter player = PlayerManager.getInstance().getPlayer();
        if(player == null)return false;
        PlayerProvider providerFact = player.getPlayerProvider();
        if(providerFact == null)return false;

        // 创建播放器 View
        playerView = providerFact.createPlayerView(context, NetworkManager.getInstance().getNetworkState());
        attachPlayerView( container, playerView);
        // 注册播放事件回调
        playerView.addListener(this);

        playerCtrl = new PlayerHelper.PlayerStreamCallback();
        // The controller must be set before setup so that progress and start callbacks reach
        // PlayerStreamCallback.
        playerView.setPlayerCtrl(playerCtrl);
        playerView.setup();
        // 记录数据源
        this.playSource = from;
        // 计算起播位置，直播已结束则失败
        if(seekToLive(streamInfo) == false)return false;

        // Only reached when seekToLive accepted the offset; on a false return above, the view
        // stays mounted with this listener registered.
        return playerView != null;
    }

    /**
     * 从当前播放项记录的进度开始播放。
     */
    public void play() {
        // Needs an item with an id and a URL, so a successful initPlayer must come first. The long
        // offset is cast to int for the start position.
        if (playerView == null || !isValidItem(currentItem)) return;
        playerView.play(currentItem.getVideoUrl(), (int) currentItem.getPlayProgress());

        // 记录播放请求时间（用于直播缓冲时间埋点）
        requestTime = System.currentTimeMillis();
        LogUtils.d(logTag, " play "+ currentItem.getId()+" pos="+currentItem.getPlayProgress()
                +" "+currentItem.getVideoUrl());
    }

    /**
     * 停止播放器播放。
     */
    public void stopPlayer(Context context) {
        // Stops through the shared provider rather than playerView, so it works even if no view
        // was created; a null context does nothing.
        if (context == null) return;
        PlaybackReporter player = PlayerManager.getInstance().getPlayer();
        if(player == null)return ;
        PlayerProvider providerFact = player.getPlayerProvider();
        if(providerFact == null)return ;
        providerFact.stop(context);
    }

    /**
     * 播放器完全销毁，释放播放器资源。
     *
     * @param context 上下文
     */
    public void destroy(Context context) {
        // Does nothing if initPlayer never created a view. The entity is released before the view,
        // and the provider is stopped after the listener is removed.
        if (playerView != null) {
            PlayerEntity entity = playerView.getPlayerEntity();
            if (entity != null) {
                entity.release();
            }

            playerView.release();
            // 移除播放事件回调
            playerView.removeListener(this);

            stopPlayer(context);

            // The final position and duration are logged only when an item with an id was set.
            if (currentItem != null && !TextUtils.isEmpty(currentItem.getId())) {
                LogUtils.d(logTag, "destroy pos=" + playPosition + " dur=" + totalDuration );
            }
        }
    }

    private boolean isValidItem(LiveStreamItem item) {
        return item != null && !TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getVideoUrl());
    }

    // ==================== 播放控制器 ====================
    /**
     * 播放控制器：记录播放进度、缓冲时间埋点，并在播放完成时通知。
     */
    public class PlayerStreamCallback implements GestureCallback {

        /**
         * 记录当前播放进度和总时长。
         */
        @Override
        public void onProgress(long current, long total, int s) {
            // The first positive total wins; for example, totals 0, 120000 and then 125000 leave
            // totalDuration at 120000.
            if (totalDuration == 0 && total > 0) {
                totalDuration = total;
            }
            // playPosition is only read by the log in destroy and is overwritten on completion.
            playPosition = current;
        }


        /**
         * 播放开始：计算缓冲时长并上报缓冲埋点，记录播放开始时间。
         */
        @Override
        public void onPlayStart() {
            LogUtils.d(logTag, "StreamController onPlayStart ");
            // 计算直播缓冲时间
            if (bufferDuration > 0) {
                bufferDuration = System.currentTimeMillis() - bufferDuration;
            }
            // The first value is milliseconds since play() set requestTime, and the second is the
            // buffer duration computed above.
            StatDispatcher.dispatch("live_buffer",
                    new StatEntity("video", String.valueOf(System.currentTimeMillis() - requestTime), String.valueOf(bufferDuration)));
            // 记录播放开始时间
            playStartTime = System.currentTimeMillis();
        }

        @Override
        public void onPlayPaused() {
            LogUtils.d(logTag, "StreamController OnPlayPaused ");
        }

        @Override
        public void onPlayResume() {
            LogUtils.d(logTag, "StreamController OnPlayResume ");
        }

        @Override
        public void onPlayStopped() {
            LogUtils.d(logTag, "StreamController OnPlayStoped ");
        }

        @Override
        public void onPlayComplete() {  // 播放结束
            LogUtils.d(logTag, "StreamController OnPlayComplete ");
            // The position is set to the full length before the completion listener is told.
            playPosition = totalDuration;
            if(completionListener!=null)completionListener.onComplete(); // 通知播放完成
        }

        @Override
        public void onReplay() {

        }

        /**
         * This and the remaining overrides are inert: the callback has no view of its own, is
         * never showing or locked, and ignores the entity, video, reset and completion calls.
         */
        @Override
        public View createView(Context context) {
            return null;
        }

        @Override
        public void setFullScreen(boolean isFullScreen) {

        }

        @Override
        public boolean isShowing() {
            return false;
        }

        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public void setPlayerEntity(PlayerEntity playerEntity) {

        }

        @Override
        public void setVideo(VideoItem data) {

        }

        @Override
        public void reset() {

        }

        @Override
        public void setCompleted(boolean isCompleted) {

        }

        @Override
        public void onPrepared(boolean isLiving, String url) {

        }
    }

    /**
     * The offset is now minus the start time corrected by mTimeDistance. For example, start
     * 1,000,000, distance 5,000 and now 1,065,000 give a seekPos of 60,000 ms.
     */
    private boolean seekToLive(LiveStreamBean streamInfo) {
        // 按直播开始时间计算起播位置
        long startTime = streamInfo.stream_start_time + streamInfo.mTimeDistance;
        long seekPos = System.currentTimeMillis() - startTime;
        LogUtils.d(logTag, "seekPos="+seekPos+" start_time="+streamInfo.stream_start_time+" Distance="
                +streamInfo.mTimeDistance);

        // An offset past stream_duration means the stream has ended; currentItem is left unchanged
        // and initPlayer reports failure.
        if(seekPos> streamInfo.stream_duration)return false;
        // 构建 LiveStreamItem
        currentItem = new LiveStreamItem(
                streamInfo.stream_feed_id,
                streamInfo.stream_url,
                seekPos); // 起跳位置

        // 设置播放项到播放器
        playerView.setVideo(currentItem);
        return true;
    }

    // ==================== 视图管理 ====================

    /**
     * 挂载 playerView 到 container，并添加封面占位 view。
     *
     * 封面 view 在播放开始或恢复时由 hideCover() 隐藏。
     */
    private void attachPlayerView(ViewGroup container, PlayerView playerView) {
        // Returns early if the view is already in this container, in which case coverView keeps
        // its earlier value. A view under another parent is detached first.
        if (playerView == null || container == null) return;
        ViewParent parent = playerView.getParent();
        if (parent != null) {
            if (parent == container) return;
            else if (parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(playerView);
        }
        // 封面占位 view
        coverView = new View(container.getContext());
        coverView.setBackgroundResource(R.drawable.live_room_bg);
        // The cover is added at index 0 first, then the player at index 0 pushes the cover to
        // index 1, so the cover is drawn above the player until hidden.
        container.addView(coverView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 播放器放在 container index0
        container.addView(playerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 隐藏封面 view（非主线程时切换到主线程执行） */
    private void hideCover() {
        // Acts only while the cover is visible; player callbacks may arrive off the main thread,
        // so the view change is posted to the main thread.
        if (coverView != null && coverView.getVisibility() == View.VISIBLE) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ThreadUtils.runOnMainThread(this::hideCoverNow);
            } else {
                hideCoverNow();
            }
        }
    }

    private void hideCoverNow() {
        // The background is cleared as well as the view being hidden, so the drawable is dropped
        // too.
        coverView.setBackgroundResource(0);
        coverView.setVisibility(View.GONE);
    }

    public long getPlayStartTime() {
        return playStartTime;
    }

    /**
     * onPlayStart overwrites this value at the next play start.
     */
    public void setPlayStartTime(long playStartTime) {
        this.playStartTime = playStartTime;
    }


    // ==================== PlayerEventListener 接口实现 ====================

    @Override
    public void setFullscreen(boolean isFullscreen) {
        LogUtils.d(logTag, "onFullScreenChange " + isFullscreen);
    }

    @Override
    public void onStart() {
        // 记录缓冲开始时间，关闭封面
        LogUtils.d(logTag, "OnVideoBufferStart ");
        // Stamps the buffer start time that PlayerStreamCallback.onPlayStart later converts into a
        // duration.
        bufferDuration = System.currentTimeMillis();
        hideCover();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        LogUtils.d(logTag, "OnVideoBuffering " + percent);

    }

    @Override
    public void onStop() {
        LogUtils.d(logTag, "OnVideoBufferStop ");

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        LogUtils.d(logTag, "onVideoSizeChange " + width + " " + height);

    }

    @Override
    public void onError(int errorCode, String detail, String videoId) {
        // Errors are only logged; no state is reset and the completion listener is not called.
        LogUtils.d(logTag, "onVideoError " + errorCode );
    }

    @Override
    public void onStarted() {
        LogUtils.d(logTag, "onPlayStart ");
        // 播放开始，关闭封面
        hideCover();
    }

    @Override
    public void onPause() {
        LogUtils.d(logTag, "OnPlayPaused ");
    }

    @Override
    public void onPlayResume() {
        LogUtils.d(logTag, "OnPlayResume ");
        // 继续播放，关闭封面
        hideCover();
    }

    @Override
    public void onStopped() {
        LogUtils.d(logTag, "OnPlayStoped ");

    }

    @Override
    public void onPlayComplete() {
        // Only logs; completion handling goes through PlayerStreamCallback.onPlayComplete.
        LogUtils.d(logTag, "OnPlayComplete ");
    }

    @Override
    public void onRestarted() {
        LogUtils.d(logTag, "OnReplay ");
    }

    @Override
    public void onPrepareResult(boolean isLiving, String url) {
        LogUtils.d(logTag, "OnPrepared ");
    }
}
