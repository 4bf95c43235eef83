package com.sdk.imp;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 该类是VideoCardAd视频播放器的抽象类,继承自RelativeLayout
 * 包含视频播放View视图
 */
public abstract class AdVideoView extends RelativeLayout {


    /**
     * Subclasses must supply the video, progress, replay, learn-more, sponsored, mute and skip
     * views, and must implement start, stop and the aspect ratio. pause, reset and
     * setClickListener do nothing unless overridden. The context is passed straight to
     * RelativeLayout.
     */
    public AdVideoView(Context context) {
        super(context);
    }

    /**
     * 获取播放器播放视频视图
     *
     * @return 播放器播放视频视图
     */
    public abstract View getVideoView();



    /**
     * 获取播放器显示进度视图
     *
     * @return 播放器显示进度视图
     */
    public abstract View getProgressBarView();

    /**
     * 获取重播按钮视图
     *
     * @return 重播按钮视图
     */
    public abstract View getReplayView();

    /**
     * 获取了解详情视图
     *
     * @return 了解详情视图
     */
    public abstract View getLearnMoreView();

    /**
     * 设置视频比例
     *
     * @param aspectRatio 视频宽高比
     */
    public abstract void setVideoAspectRatio(float aspectRatio);

    /**
     * 设置video界面点击事件
     *
     * @param clickListener 点击监听
     */
    /** Told when the ad is clicked; isWebClick is true for the "learn more" (landing page) click. */
    public interface ClickListener {
        void push(boolean isWebClick);
    }

    protected ClickListener adClickListener;

    public void setClickListener(ClickListener clickListener) {
        this.adClickListener = clickListener;
    }

    public void setClickListener(OnClickListener clickListener) {

    }

    /**
     * 获取视频播放控制类,该类包含了VAST 广告相关的信息
     *
     * @return AdController 视频播放操作类
     */
    public abstract AdController getVastAgent();

    /**
     * 开始播放视频
     */
    public abstract void start();

    /**
     * 暂停播放视频
     */
    public void pause() {

    }

    /**
     * 停止播放视频
     */
    public abstract void stop();

    /**
     * 重新播放
     */
    public void reset() {

    }

    /**
     * 获取 供应方标题
     */
    public abstract View getSponsoredView();

    /**
     * 获取 静音按钮
     */
    public abstract View getMuteView();

    /**
     * 获取 跳过广告按钮
     */
    public abstract View getSkipView();

}
