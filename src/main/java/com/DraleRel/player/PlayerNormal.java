/*
 * Gives a video player an overlay that switches between idle, hidden, loading, playing,
 * error-prompt and end-of-video panels, and turns overlay clicks and connectivity changes into
 * calls on a PlayerListener. Each public show method goes through setState, which records the
 * previous state, picks one visibility per panel and hands the change to ThreadUtils.execute. The
 * end panel can offer share buttons and a next-feed card with a five-second Timer countdown that
 * calls playNext when it runs out. The error panel's button stores an integer type as a view tag,
 * and onClick reads that tag back to choose the action.
 */
package com.DraleRel.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.gesture.FeedItemListener;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.video.VideoItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.network.NetworkMonitor;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 视频播放时的默认内容层，包含播放状态下显示的相关界面
 */
public class PlayerNormal extends RelativeLayout implements View.OnClickListener, NetworkMonitor.ConnectivityListener {
    /**
     * 闲置状态
     */
    private final static int STATE_IDLE = 0;
    /**
     * 正常状态
     */
    private final static int STATE_NORMAL = 1;

    /**
     * 加载状态
     */
    private final static int STATE_LOADING = 2;

    /**
     * 错误按钮状态
     */
    private final static int STATE_ERROR_BUTTON = 3;

    /**
     * 起始状态
     */
    private final static int STATE_INITIAL = 4;

    /**
     * 播放结束
     */
    private final static int STATE_END = 5;

    /**
     * 隐藏状态
     */
    private final static int STATE_HIDDEN = 6;


    /**
     * 播放中的用户行为监听
     */
    public interface PlayerListener {
        /**
         * Called from the play icon, from error buttons of type 1, and from a tap on the overlay
         * itself while in the normal state.
         */
        void onRetryRequested();

        /**
         * 用户允许在非wifi环境下播放视频
         */
        void onMobileDataAllowed();

        /**
         * Size passed to showMobileDataTip when a mobile network appears in the initial state.
         */
        int getVideoSize();

        PlayerEntity getPlayerEntity();

        /**
         * 重播监听
         */
        void onReplay();

        /**
         * 播放下一个视频
         */
        void onNextFeed();
    }

    /**
     * May stay null; every call site checks it before use.
     */
    private PlayerListener listener;

    /**
     * One of the STATE_ constants; the connectivity handlers act only when it matches the state
     * they expect.
     */
    private int state = STATE_IDLE;

    /**
     * The state before the latest setState; onRetry uses it to return to the initial layer instead
     * of the playing panel.
     */
    private int previousState = STATE_IDLE;

    // 倒计时剩余时间
    private AtomicLong countdown = new AtomicLong(0L);

    // 倒计时
    private Timer timer;

    /**
     * Must be set before showEndState offers a next item, because that path reads its feed_id
     * without a null check.
     */
    private NewsFeedItem feedItem;

    /**
     * Stays set while the countdown runs; playNext clears it after handing it to the callback.
     */
    private NewsFeedItem nextFeedItem;

    private FeedItemListener nextCallback;

    public void setEventListener(PlayerListener listener) {
        this.listener = listener;
    }

    private ImageView playIcon;

    private ProgressBar loadingBar;

    private TextView durationText;

    private View normalStateView;

    private View errorStateView;

    // 重播
    private TextView replayText;

    // WhatsApp 分享
    private TextView whatsAppShareText;

    private TextView facebookShareText;

    private TextView instagramShareText;

    private TextView twitterShareText;

    // 结束状态
    private View endStateView;


    /**
     * The one- and two-argument constructors delegate here with null attrs and style 0.
     */
    public PlayerNormal(Context context) {
        this(context, null);
    }

    public PlayerNormal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PlayerNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true puts the layout's children directly under this
        // RelativeLayout, so findViewById below searches them.
        inflater.inflate(R.layout.detail_player_idle_layout, this, true);
        playIcon = findViewById(R.id.img_ic_play);
        if (null != playIcon) {
            playIcon.setOnClickListener(this);
        }

        //错误按钮
        Button errorButton = findViewById(R.id.error_donext);
        if (null != errorButton) {
            errorButton.setOnClickListener(this);
        }

        loadingBar = findViewById(R.id.img_ic_loding);
        durationText = findViewById(R.id.video_duration);


        normalStateView = findViewById(R.id.normal_state);
        errorStateView = findViewById(R.id.error_state);

        // 重播按钮
        replayText = findViewById(R.id.video_end_replay);
        if (null != replayText) {
            replayText.setOnClickListener(this);
        }

        // WhatsApp分享
        whatsAppShareText = findViewById(R.id.video_end_share);
        if (null != whatsAppShareText) {
            whatsAppShareText.setOnClickListener(this);
        }

        // facebook分享
        facebookShareText = findViewById(R.id.video_end_fb_share);
        if (null != facebookShareText) {
            facebookShareText.setOnClickListener(this);
        }

        // instagram分享
        instagramShareText = findViewById(R.id.video_end_ins_share);
        if (null != instagramShareText) {
            instagramShareText.setOnClickListener(this);
        }

        // twitter分享
        twitterShareText = findViewById(R.id.video_end_twitter_share);
        if (null != twitterShareText) {
            twitterShareText.setOnClickListener(this);
        }

        endStateView = findViewById(R.id.end_state);

        // 关闭下一个视频
        ImageView close = findViewById(R.id.close_next_play);
        if (close != null) {
            close.setOnClickListener(this);
        }

        // 播放下一个视频
        View nextFeedLayout = findViewById(R.id.next_feed_layout);
        if (nextFeedLayout != null) {
            nextFeedLayout.setOnClickListener(this);
        }
        // reset hides the next-feed card and sets the idle state; setNextFeedVisible has no null
        // checks, so the layout must contain next_feed_layout and auto_play_timer.
        reset();

        // Makes the whole overlay clickable; onClick treats a tap on this view as a retry only in
        // the normal state.
        setOnClickListener(this);
        // The constructor registers the listener, and only unregister removes it.
        NetworkMonitor.getInstance().addListener(this);
    }

    /**
     * Null or empty text leaves the previous duration label unchanged.
     */
    public void setDurtion(String durtionText) {
        if (null != this.durationText && !TextUtils.isEmpty(durtionText)) {
            this.durationText.setText(durtionText);
        }
    }

    /**
     * 视频时长
     *
     * @param videoItem
     */
    public void setVideoDuration(VideoItem videoItem) {
        // A null item is ignored; otherwise getDuration goes through ScreenUtils.formatSeconds
        // before reaching the label.
        if (null != videoItem) {
            int duration = videoItem.getDuration();
            setDurtion(ScreenUtils.formatSeconds(duration));
        }
    }

    public void setFeedItem(NewsFeedItem newsFeedItem) {
        this.feedItem = newsFeedItem;
    }

    /**
     * 点击缩微图的初始状态
     */
    public void showIdle() {
        setState(STATE_INITIAL);
    }

    /**
     * 视频加载
     */
    public void showLoading() {
        setState(STATE_LOADING);
    }

    /**
     * 隐藏默认页面
     */
    public void hidePlayer() {
        setState(STATE_HIDDEN);
    }

    /**
     * 视频开始播放
     */
    public void showNormal() {
        setState(STATE_NORMAL);
    }


    /**
     * 视频播放结束
     *
     * @param isShowShareView 是否显示分享
     * @param nextFeedItem    下一个播放视频
     * @param listener        点击下一个视频回调接口
     */
    public void showEndState(boolean isShowShareView, NewsFeedItem nextFeedItem, FeedItemListener listener) {
        // One flag sets all four share buttons, so they are either all shown or all gone.
        int flag = isShowShareView ? VISIBLE : GONE;
        if (null != whatsAppShareText) {
            whatsAppShareText.setVisibility(flag);
        }
        if (null != facebookShareText) {
            facebookShareText.setVisibility(flag);
        }
        if (null != instagramShareText) {
            instagramShareText.setVisibility(flag);
        }
        if (null != twitterShareText) {
            twitterShareText.setVisibility(flag);
        }
        setState(STATE_END);
        // The callback and next item are stored even when the card stays hidden, so playNext can
        // still use them.
        this.nextCallback = listener;
        this.nextFeedItem = nextFeedItem;

        // The card needs a next item and a listener whose isAvailable is true; if any is missing,
        // the card is hidden and no countdown starts.
        boolean available = (nextFeedItem != null && listener != null && listener.isAvailable());

        // 非同一个feedItem
        boolean sameFeedItem = true;
        // Feed ids are compared ignoring case, so current "a1" and next "A1" count as the same
        // item and no card is shown; a null next id never counts as the same.
        if (available) {
            String currentFeedId = feedItem.feed_id;
            String nextFeedId = nextFeedItem.feed_id;
            sameFeedItem = nextFeedId != null && nextFeedId.equalsIgnoreCase(currentFeedId);
        }
        setNextFeedVisible(available && !sameFeedItem);
        if (!available || sameFeedItem) {
            return;
        }
        // play next view event
        reportNextPlay("show");
        // 封面图
        SimpleDraweeView draweeView = findViewById(R.id.next_feed_image);
        // Cover and title are looked up by id on each call, with no null checks.
        ImageLoader.load(draweeView, nextFeedItem.vedio.front_pic);
        TextView textView = findViewById(R.id.next_play_title);
        textView.setText(nextFeedItem.title);

        // initial countdown 默认5秒，countdown
        countdown.set(5);
        // With the counter at 5, the timer shows 5, 4, 3, 2, 1, 0 over about five seconds and
        // calls playNext at 0.
        startCountdown();
    }

    /**
     * Shows or hides the next-feed card and its countdown text together.
     */
    public void setNextFeedVisible(boolean visible) {
        View nativeView = this.findViewById(R.id.next_feed_layout);
        View timerView = this.findViewById(R.id.auto_play_timer);
        nativeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        timerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置倒计时时间
     *
     * @param seconds
     */
    public void setAutoPlayCountdown(long seconds) {
        // The resource string is a format pattern whose single argument is the seconds value.
        TextView timerView = this.findViewById(R.id.auto_play_timer);
        String format = getResources().getString(R.string.auto_play_Countdown);
        timerView.setText(String.format(format, seconds));
    }

    /**
     * Cancels any countdown and hides the next card before returning to idle, so no timer survives
     * a reset.
     */
    public void reset() {
        stopCountdown(true);
        setState(STATE_IDLE);
    }

    /**
     * 显示错误链接按钮文字
     *
     * @param errorCode
     * @param url
     * @param errorExtra
     */
    public void showErrorWithUrl(int errorCode, String url, String errorExtra) {
        // Builds text such as "404-extra\nurl: link" for error code 404, extra "extra" and url
        // "link".
        String title = String.format("%d-%s\nurl: %s", errorCode, errorExtra, url);
        String actionText = getResources().getString(R.string.ok);
        // Type 3 has no branch in onClick, so pressing this button triggers no listener call.
        showErrorButton(title, actionText, 3);
        setState(STATE_ERROR_BUTTON);
    }

    /**
     * 显示无网络播放视频文本提示
     */
    public void showNoNetwork() {
        String title = getResources().getString(R.string.player_no_network);
        String buttonText = getResources().getString(R.string.player_continue);
        // Type 1 makes the button ask the listener to retry.
        showErrorButton(title, buttonText, 1);
        setState(STATE_ERROR_BUTTON);
    }

    /**
     * 显示流量网络播放视频文本提示
     *
     * @param videoSize 视频大小
     */
    public void showMobileDataTip(int videoSize) {
        String title = String.format(getResources().getString(R.string.player_tip_mobile_data), ScreenUtils.formatFileSize(videoSize));
        String buttonText = getResources().getString(R.string.player_continue);
        // Type 2 makes the button record the consent time and tell the listener mobile data is
        // allowed.
        showErrorButton(title, buttonText, 2);
        setState(STATE_ERROR_BUTTON);
    }

    /**
     * 显示错误文本和按钮文本
     *
     * @param errorText  错误文本
     * @param buttonText 按钮文本
     * @param buttonType 按钮点击的行为：1=播放视频;2=移动网络下继续播放;3=url链接
     */
    private void showErrorButton(String errorText, String buttonText, int buttonType) {
        // Both views are optional; the button's type tag is read back in onClick under the same
        // key.
        TextView tipText = findViewById(R.id.error_text);
        if (tipText != null) {
            tipText.setText(errorText);
        }
        Button actionButton = findViewById(R.id.error_donext);
        if (actionButton != null) {
            actionButton.setText(buttonText);
            actionButton.setTag(R.id.detail_normal_button_type, buttonType);
        }
    }

    /**
     * previousState is overwritten on every call, so only the most recent state before the current
     * one is kept.
     */
    private void setState(int state) {
        previousState = this.state;
        this.state = state;
        // Every panel starts as GONE and the layer as VISIBLE, so idle shows an empty layer and
        // each other case turns on one panel at most.
        int normalVisibility = View.GONE, loadingVisibility = View.GONE, errorVisibility = View.GONE,
                endVisibility = View.GONE, layerVisibility = View.VISIBLE;
        switch (state) {
            case STATE_IDLE:
                break;
            case STATE_HIDDEN:
            // Hidden and initial differ only in the state value; both hide the whole layer, but
            // the connectivity handlers treat only initial as active.
            case STATE_INITIAL:
                layerVisibility = View.GONE;
                break;
            case STATE_NORMAL:
                normalVisibility = View.VISIBLE;
                break;
            case STATE_LOADING:
                loadingVisibility = View.VISIBLE;
                break;
            case STATE_END:
                endVisibility = View.VISIBLE;
                break;
            case STATE_ERROR_BUTTON:
                errorVisibility = View.VISIBLE;
                break;
            default:
                break;
        }
        // Copies into effectively final locals so the lambda can capture them.
        int finalNormal = normalVisibility, finalLoading = loadingVisibility, finalError = errorVisibility,
                finalEnd = endVisibility, finalLayer = layerVisibility;
        // Visibility is applied in a task given to ThreadUtils, not in this call.
        ThreadUtils.execute(() -> apply(finalNormal, finalLoading, finalError, finalEnd, finalLayer));
    }

    /**
     * Assumes all four panel views were found in the inflated layout; none is null-checked.
     */
    private void apply(int normalVisibility, int loadingVisibility, int errorVisibility, int endVisibility, int layerVisibility) {
        normalStateView.setVisibility(normalVisibility);
        loadingBar.setVisibility(loadingVisibility);
        errorStateView.setVisibility(errorVisibility);
        endStateView.setVisibility(endVisibility);
        this.setVisibility(layerVisibility);

        // The WhatsApp button is animated only when the end panel is shown on a visible layer.
        if (layerVisibility == View.VISIBLE && endVisibility == View.VISIBLE) {
            if (null != whatsAppShareText) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.video_end_anim);
                whatsAppShareText.startAnimation(animation);
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v == null) {
            return;
        }
        int id = v.getId();

        // Kept apart from the chain below; the play icon's id matches none of its branches and the
        // final branch needs the overlay itself, so no second action runs.
        if (id == R.id.img_ic_play && null != listener) {
            listener.onRetryRequested();
        }
        //错误按钮处理
        if (id == R.id.error_donext) {
            // 按钮
            Object tag = v.getTag(R.id.detail_normal_button_type);
            // A button with no Integer tag yet, before any showErrorButton, ignores the click.
            if (!(tag instanceof Integer)) {
                return;
            }

            int buttonType = ((Integer) tag).intValue();
            if (buttonType == 1) {
                // 无网络
                if (null != listener) {
                    listener.onRetryRequested();
                }
                return;
            }

            // The consent time is stored only when a listener exists to receive
            // onMobileDataAllowed.
            if (buttonType == 2 && listener != null) {
                AppPrefsCache.setMobilePlayTip(System.currentTimeMillis());
                listener.onMobileDataAllowed();
            }
        } else // 重播
            if (id == R.id.video_end_replay) {
                if (null != listener) {
                    listener.onReplay();
                }
                // 取消自动播放下个视频
                this.stopCountdown(true);
            } else // WhatsApp分享
                if (id == R.id.video_end_share) {
                    shareFeed(feedItem, SharePlatform.WHATS_APP);
                } else // facebook分享
                    if (id == R.id.video_end_fb_share) {
                        shareFeed(feedItem, SharePlatform.FACEBOOK);
                    } else // instagram分享
                        if (id == R.id.video_end_ins_share) {
                            shareFeed(feedItem, SharePlatform.INSTAGRAM);
                        } else // twitter分享
                            if (id == R.id.video_end_twitter_share) {
                                shareFeed(feedItem, SharePlatform.TWITTER);
                            } else {// 关闭下一个视频播放
                                if (id == R.id.close_next_play) {
                                    reportNextPlay("close");
                                    this.stopCountdown(true);
                                } else {
                                    // 播放下一个视频
                                    if (id == R.id.next_feed_layout) {
                                        playNext("click");
                                    } else {
                                        // A tap on an empty part of the overlay counts only while
                                        // playing.
                                        if (v == this && state == STATE_NORMAL && null != listener) {
                                            listener.onRetryRequested();
                                        }
                                    }
                                }
                            }
    }

    /**
     * A null item or platform does nothing; otherwise the share flow opens and a share stat
     * carries the feed id and platform name.
     */
    public void shareFeed(NewsFeedItem newsFeedItem, SharePlatform platform) {
        if (newsFeedItem == null || platform == null) {
            return;
        }
        Navigator.shareNews(getContext(), newsFeedItem, platform, new ShareReport("player"), null, true);
        StatDispatcher.dispatch("share",
                new StatEntity(newsFeedItem.feed_id, "player",
                        "click", "", platform.name()));
    }


    /**
     * Owners must call this when finished with the view, because onDetachedFromWindow only stops
     * the countdown.
     */
    public void unregister() {
        NetworkMonitor.getInstance().removeListener(this);
    }

    /**
     * 恢复播放
     */
    private void onRetry() {
        // Runs only while an error prompt is shown, so a network return during normal play does
        // nothing.
        if (state != STATE_ERROR_BUTTON) {
            return;
        }
        if (listener != null) {
            PlayerEntity entity = listener.getPlayerEntity();
            if (entity != null) {
                entity.retry();
            }
        }
        // Any earlier state except initial leads to the playing panel.
        if (previousState == STATE_INITIAL) {
            showIdle();
        } else {
            showNormal();
        }
    }


    /**
     * 准备播放在移动网络下播放
     */
    private void onMobileDataContinue() {
        // Only the initial state reacts to mobile data; the listener's size is used when it
        // exists, otherwise a fixed fallback.
        if (state != STATE_INITIAL) {
            return;
        }
        // 取必要的参数
        int videoSize = listener != null ? listener.getVideoSize() : 10086;

        // 暂停播放
        if (state == STATE_INITIAL && listener != null) {
            // Pauses the entity before showing the prompt.
            PlayerEntity entity = listener.getPlayerEntity();
            if (entity != null) {
                entity.pause();
            }
        }

        // 提示用户
        showMobileDataTip(videoSize);
    }

    /**
     * 网络错误
     */
    private void onNetworkDenied() {
        // Disconnects during loading, end or error states are ignored; in normal state the prompt
        // shows but nothing is paused.
        if (state != STATE_INITIAL && state != STATE_NORMAL) {
            return;
        }
        // 暂停播放
        if (state == STATE_INITIAL && null != listener) {
            PlayerEntity entity = listener.getPlayerEntity();
            if (entity != null) {
                entity.pause();
            }
        }
        // 提示用户
        showNoNetwork();
    }

    /**
     * 网络状态改变时更新状态显示
     *
     * @param connected
     */
    @Override
    public void onConnectivityChanged(boolean connected) {
        // Mobile networks lead to the data prompt, other connected networks to a retry, and
        // disconnection to the no-network prompt.
        if (connected) {
            if (NetworkManager.isMobileNetwork()) {
                onMobileDataContinue();
            } else {
                onRetry();
            }
        } else {
            onNetworkDenied();
        }

    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // Cancels a running timer without hiding the card, so repeated calls keep one timer.
        stopCountdown(false);
        timer = new Timer();
        CountdownTask task = new CountdownTask();
        // No initial delay, so the first tick shows the starting number at once, then one tick per
        // second.
        timer.schedule(task, 0, 1000);
    }

    /**
     * 取消倒计时
     */
    public void stopCountdown(boolean hideNext) {
        // Cancelling and clearing the field lets later calls tell that no timer runs.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }


        // false is used only when a new countdown replaces the old one and the card must stay
        // visible.
        if (hideNext) {
            setNextFeedVisible(false);
        }
    }

    /**
     * The countdown stops first so the timer cannot fire playNext again while the next item plays.
     */
    private void playNext(String trace) {
        this.stopCountdown(true);
        // The stat is reported before nextFeedItem is cleared, so it still carries the target feed
        // id.
        if (nextCallback != null) {
            reportNextPlay(trace);
            nextCallback.onItemClicked(nextFeedItem);
            nextFeedItem = null;
        }
        // onNextFeed runs even when no next callback was given.
        if (listener != null) {
            listener.onNextFeed();
        }
    }

    private void reportNextPlay(String trace) {
        // Missing items are reported with empty ids instead of failing.
        String fromFeedId = feedItem != null ? feedItem.feed_id : "";
        String toFeedId = nextFeedItem != null ? nextFeedItem.feed_id : "";
        StatDispatcher.dispatch("play_next",
                new StatEntity(trace, fromFeedId, toFeedId));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the Timer before detaching so it does not keep ticking and firing playNext for a
        // view that is gone.
        stopCountdown(true);
        super.onDetachedFromWindow();
    }

    /**
     * Timer calls run on its own thread; each tick is passed to ThreadUtils so the counter, label
     * and playNext are handled there.
     */
    private class CountdownTask extends TimerTask {

        @Override
        public void run() {
            ThreadUtils.execute(this::handle);
        }

        private void handle() {
            // getAndDecrement returns the old value, so starting at 5 the ticks display 5 down to
            // 0 while the counter reaches -1.
            long sec = countdown.getAndDecrement();
            setAutoPlayCountdown(sec);
            // Only the tick that reads exactly 0 starts the next item; playNext then stops the
            // timer.
            if (sec == 0) {
                playNext("timer_end");
            }
        }
    }
}
