/*
 * Feed video control overlay inflated from view_player_ctrl_lemonfeed. It has a topic mode that
 * adds an info header, a one-time slide tip and a chat button that slides in near the end of
 * playback. bindFeed stores the feed item, binds the title, topic header and avatars, then
 * switches topic mode, which reflows the header, the bottom bar margin and the top-inset padding.
 * Showing and hiding fade the views collected in findViews, and hiding first retracts a visible
 * chat button. onApplyWindowInsets records how far the top inset exceeds 22dp, and the inset
 * adjustments do nothing while that excess is zero.
 */
package com.DraleRel.player.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.impl.ViewAnimations;
import com.DraleRel.view.TopicAvatarList;
import com.DraleRel.view.feeddetail.DetailBottomButtons;
import com.DraleRel.view.feeddetail.DetailSmallTopHeader;
import com.DraleRel.view.feeddetail.FeedInfoHeader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.InsetsUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放控件
 */
public class LemonFeedPlayerControl extends PlayCtrlBase {

    /**
     * Seeded from AppPrefsCache in findViews and written back when the tip first appears, so the
     * tip stays marked as shown after the control is recreated.
     */
    private boolean tipShown;// slide_close_tip_layout 是否显示过
    /**
     * Set by setTopicMode. It decides the more menu, info header visibility, inset padding, the
     * slide tip, and whether updateProgress may offer the chat button.
     */
    private boolean topicMode;
    private NewsFeedItem feedItem;

    // Chat button.
    private TopicAvatarList avatarList;// 话题头像列表
    /**
     * Set by the show animation's callback and reset on every play start and stop. While it is
     * true, updateProgress skips all chat button work, so the button is offered at most once per
     * playback.
     */
    private boolean chatButtonShown;// chatLayout chat按钮 是否已经显示
    private View chatLayout;// chat按钮
    /**
     * Measured once in updateProgress while the chat layout is INVISIBLE, then used as the
     * slide-in's start (-width) and target (left); 0 means not yet measured.
     */
    private int chatButtonWidth = 0;//chat控件width
    private int chatButtonLeft = 0;//chat控件Left

    // Header.
    private FeedInfoHeader infoHeader;
    private RelativeLayout slideCloseTip;// 左右滑动切换视频提示
    private DetailSmallTopHeader topHeader;
    private View bottomLayout;

    private View headerBackground;
    private DetailBottomButtons.ButtonActionListener bottomButtonsListener;
    /**
     * The part of the window's top inset beyond 22dp, or 0. While it is 0, initReturnButton and
     * setProgressVisible return at once.
     */
    private int insetTop = 0;

    /**
     * Filled in findViews in the order info header, bottom layout, header background, top header
     * text, slide tip, skipping any that are absent.
     */
    private List<View> controlViews = new ArrayList<>();//隐藏显示执行动画的View
    private ImageView scrollRightImage;// slide_close_tip_layout -> 左右滑动切换视频 图标

    public LemonFeedPlayerControl(Context context) {
        super(context);
    }

    public LemonFeedPlayerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LemonFeedPlayerControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static LemonFeedPlayerControl create(Context context) {
        return (LemonFeedPlayerControl)LemonFeedPlayerControl.inflate(context, R.layout.view_player_ctrl_lemonfeed, null);
    }

    /**
     * Only looks up the avatar list. bindAvatars does nothing until this has run from findViews.
     */
    private void resetProgress() {
        avatarList = (TopicAvatarList)findViewById(R.id.chat_avatar_list);
    }
    
    /**
     * 底栏标题
     */
    private void bindItem(NewsFeedItem feed) {
        // The title is set for any non-null feed, while the info header is rebound only when the
        // feed has topic_info.
        if (topHeader != null && feed != null) {
            topHeader.setTitle(feed.title);
        }

        if (feed != null && feed.topic_info != null) {
            if (infoHeader != null) {
                infoHeader.bindTopic(feed);
            }
        }
    }

    /**
     * chat按钮头像
     */
    private void bindAvatars(NewsFeedItem feed) {
        // If there's no active topic, there's no need to bind the avatars.
        if (feed == null || feed.topic_info == null || avatarList == null || !hasAvatars(feed)) {
            return;
        }
        avatarList.setAvatars(feed.topic_info.avatars, 3, feed.topic_info.total);
    }

    /**
     * True only when the feed, its topic_info and a non-empty avatars list all exist.
     * showChatButton uses the same test, so a topic without avatars never gets the chat button.
     */
    private boolean hasAvatars(NewsFeedItem feed) {
        if (feed == null) {
            return false;
        } else if (feed.topic_info == null) {
            return false;
        }else if (feed.topic_info.avatars == null) {
            return false;
        }else if (feed.topic_info.avatars.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Topic mode turns the more menu off, turns the inset padding on and shows the info header;
     * ordinary mode reverses all three. setHeaderVisible also re-checks the slide tip, so entering
     * topic mode is what can reveal it.
     */
    private void setTopicMode(boolean isSet) {
        topicMode = isSet;
        if (topHeader != null) {
            topHeader.setMoreModel(!topicMode);
        }
        setProgressVisible(topicMode);
        setHeaderVisible(isSet);
    }

    private void setHeaderVisible(boolean visible) {
        // This path uses infoHeader, bottomBar and slideCloseTip without null checks, so the
        // layout must provide all three before topic mode is set.
        infoHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateSlideTip();
        // Change the bottom margin of the bottomBar.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)bottomBar.getLayoutParams();
        // With the header visible, the bottom bar's bottom margin becomes the dimen_55dp resource;
        // otherwise it is 0.
        params.bottomMargin = visible ? getContext().getResources().
                getDimensionPixelOffset(R.dimen.dimen_55dp) : 0;
        bottomBar.setLayoutParams(params);
    }

    /**
     * slide_close_tip_layout 左右滑动切换视频的提示只显示一次，再次进来则不显示
     */
    private void updateSlideTip() {
        // Both offsets are converted from dp to px. Example: at density 2, 66dp is 132px, of which
        // half (66px) is passed, and 77dp is 154px.
        int imageOffset = ScreenUtils2.dipToPx(getContext(), 66);
        int roundOffset = ScreenUtils2.dipToPx(getContext(), 77);
        // Shown only in topic mode when neither this instance nor the saved preference has
        // recorded it; any other call hides the tip.
        if (topicMode && !tipShown) {
            slideCloseTip.setVisibility(VISIBLE);//左右滑动切换视频
            tipShown = true;
            AppPrefsCache.setShowVideoSlideClose(true);
    
            ViewAnimations.animateSlideTip(scrollRightImage,
                    30,
                    imageOffset / 2,
                    roundOffset,
                    null,
                    null);
            // Hides the tip 3000 ms after it is shown, independent of any later mode change.
            slideCloseTip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (slideCloseTip != null) {
                        slideCloseTip.setVisibility(GONE);
                    }
                }
            }, 3000);
        } else {
            slideCloseTip.setVisibility(GONE);//左右滑动切换视频
        }
    }

    /**
     * Same batching as in DefaultPlayerController: only view 0 gets the first runnable, and only
     * the last view gets the second.
     */
    private void animateControlViews(boolean visible, Runnable onFirstAnimationEnd, Runnable onLastAnimationEnd) {
        for (int i = 0; i < controlViews.size(); i++) {

            Runnable startAction = null;
            Runnable endAction = null;
            if (i == 0) {
                startAction = onFirstAnimationEnd;
            }else if (i == controlViews.size() - 1) {
                endAction = onLastAnimationEnd;
            }

            if (visible){
                ViewAnimations.fadeIn(controlViews.get(i), startAction, endAction);
            }else {
                ViewAnimations.fadeOut(controlViews.get(i), startAction, endAction);
            }
        }
    }
    
    /**
     * Fades one view in or out, passing the start and end callbacks straight to ViewAnimations.
     */
    private void animateView(View view, boolean visible,
                             Runnable onAnimationStart, Runnable onAnimationEnd) {
        if (visible) {
            ViewAnimations.fadeIn(view, onAnimationStart, onAnimationEnd);
        } else {
            ViewAnimations.fadeOut(view, onAnimationStart, onAnimationEnd);
        }
    }

    /**
     * Slides the chat button in and logs a show event. It returns false on every path, so callers
     * cannot tell whether the animation started.
     */
    private boolean showChatButton() {
        if (chatLayout == null) {
            return false;
        }
        boolean visible = chatLayout.getVisibility() == View.VISIBLE;
        if (visible) {
            // Already visible.
            return false;
        } else if (!hasAvatars(feedItem)) {
            return false;
        }
        // Slides from the measured -chatButtonWidth to chatButtonLeft. The callback, not this
        // method, makes the button visible and sets chatButtonShown.
        ViewAnimations.translateX(chatLayout, -chatButtonWidth, chatButtonLeft, new Runnable() {
            @Override
            public void run() {
                chatLayout.setVisibility(View.VISIBLE);
                chatButtonShown = true;
            }
        }, null);
        // feedItem is non-null here because hasAvatars has just passed for it.
        trackChatEvent("show",
                String.valueOf(feedItem.topic_id), feedItem.feed_id);
        return false;
    }

    /**
     * Returns true only when a visible button was slid left by its own width and then set GONE;
     * hideControls uses this to consume one hide request.
     */
    private boolean hideChatButton() {
        if (chatLayout == null) {
            return false;
        }
        boolean visible = chatLayout.getVisibility() == View.VISIBLE;
        if (visible) {
            ViewAnimations.translateX(chatLayout, chatLayout.getTranslationX(), -chatLayout.getWidth(),
                    null, new Runnable() {
                        @Override
                        public void run() {
                            chatLayout.setVisibility(View.GONE);
                        }
                    });
            return true;
        }
        return false;
    }

    @Override
    protected void findViews() {
        super.findViews();
        infoHeader = (FeedInfoHeader)findViewById(R.id.header_layout);
        if (infoHeader != null) {
            infoHeader.bindViews();
            controlViews.add(infoHeader);
        }
        bottomLayout = findViewById(R.id.bottom_laout);
        if (bottomLayout != null) {
            controlViews.add(bottomLayout);
        }
        chatLayout = findViewById(R.id.chat_laout);
        if (chatLayout != null) {
            // The chat layout gets clicks but is kept out of controlViews, because its own slide
            // animations move it.
            chatLayout.setOnClickListener(this);
        }
        headerBackground = findViewById(R.id.header_layout_bg);
        if (headerBackground != null) {
            controlViews.add(headerBackground);
        }
        topHeader = (DetailSmallTopHeader)findViewById(R.id.small_top_header);
        if (topHeader != null) {
            // The more action looks up bottomButtonsListener at click time, so
            // setBottomButtonsListener may be called after findViews.
            topHeader.initialize(new Runnable() {
                @Override
                public void run() {
                    if (bottomButtonsListener != null) {
                        bottomButtonsListener.onMoreClick();
                    }
                }
            });
            View textView = topHeader.getTextView();
            if (textView != null) {
                // Only the header's text view is faded, not the whole top header.
                controlViews.add(textView);
            }
        }
        slideCloseTip = (RelativeLayout)findViewById(R.id.slide_close_tip_layout);//左右滑动切换视频
        if (slideCloseTip != null) {
            controlViews.add(slideCloseTip);
        }
        scrollRightImage = (ImageView)findViewById(R.id.scroll_right_img);// slide_close_tip_layout -> 左右滑动切换视频 图标
        resetProgress();
        tipShown = AppPrefsCache.isShowVideoSlideClose();// slide_close_tip_layout 是否显示过
    }

    @Override
    protected void setBottomShown(boolean shown) {
        // Only alpha changes here; unlike DefaultPlayerController, no view's visibility is
        // switched.
        super.setBottomShown(shown);
        float k = shown ? 1f : 0f;
        for (View view : controlViews) {
            if (view != null) {
                view.setAlpha(k);
            }
        }
    }

    /**
     * Fades the controls in, as in DefaultPlayerController; the chat button is closed first.
     */
    @Override
    protected void showControls() {
        super.showControls();
        // 关闭Chat按钮
        hideChatButton();

        Runnable endAction1 = new Runnable() {
            @Override
            public void run() {
                setBottomShown(true);
            }
        };
        if (isBottomShown()) {
            endAction1.run();
        } else {
            animateControlViews(true, endAction1, null);
        }
    }

    @Override
    protected void hideControls() {
        // 关闭Chat按钮
        if (hideChatButton()) {
            // The chat button was visible; only hide it this time.
            return;
        }

        super.hideControls();

        // self names this control inside the anonymous Runnable, where this would refer to the
        // Runnable.
        final LemonFeedPlayerControl self = this;
        Runnable endAction1 = new Runnable() {
            @Override
            public void run() {
                self.setBottomShown(false);
            }
        };
        if (!isBottomShown()) {
            endAction1.run();
        } else {
            animateControlViews(false, null, endAction1);
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        final WindowInsets result = super.onApplyWindowInsets(insets);
        // Example: a 24dp status inset at density 2 is 48px against a 44px allowance, giving
        // insetTop 4. Insets of 44px or less give 0.
        int inset = InsetsUtils.getTopInset(result);

        // Compute the top inset.
        int toolbarHeight = ScreenUtils2.dipToPx(getContext(), 22);
        if (inset > toolbarHeight) {
            insetTop = inset - toolbarHeight;
        } else {
            insetTop = 0;
        }
        // Reapplies the header margins each time the insets change.
        initReturnButton();
        return result;
    }

    @Override
    public void onFullScreenChanged(boolean fullScreen) {
        super.onFullScreenChanged(fullScreen);
        if (topHeader != null) {
            topHeader.setFullScreenModel(fullScreen);
            // Outside topic mode, the more menu is shown only when not in full screen; in topic
            // mode it stays off, as setTopicMode left it.
            if (!topicMode) {
                topHeader.setMoreModel(!fullScreen);
            }
        }
        // Full screen hides the topic header and drops the inset padding, and leaving full screen
        // restores the topic-mode layout.
        if (topicMode) {
            setHeaderVisible(!fullScreen);
        }
        if (fullScreen) {
            setProgressVisible(false);
        } else {
            setProgressVisible(topicMode);
        }
    }

    @Override
    public void updateProgress(long position, long duration, int percent) {
        super.updateProgress(position, duration, percent);
        if (chatButtonShown) {
            // Already been shown.
            return;
        }

        // Get the chat button's width and left for animation.
        if (chatLayout.getVisibility() == View.INVISIBLE) {
            // Width and left are read while the layout is INVISIBLE, which means laid out but not
            // shown. Once both are nonzero it becomes GONE, which also ends the measuring, since
            // this branch checks for INVISIBLE.
            if (chatButtonWidth == 0) {
                chatButtonWidth = chatLayout.getWidth();
            }
            if (chatButtonLeft == 0) {
                chatButtonLeft = chatLayout.getLeft();
            }
            if (chatButtonLeft != 0 && chatButtonWidth != 0) {
                // Hide the button if we have got the width and left for animation.
                chatLayout.setVisibility(View.GONE);
            }
        }

        // Near the end means within 15 s for clips over 30 s, within 10 s for clips over 10 s, and
        // at any point for shorter clips. Example: with duration 60000 and position 46000, 46 + 15
        // = 61 > 60, so nearEnd is true; at 45000, 60 <= 60 and it is false.
        long seconds = position / 1000;
        long durationSeconds = duration / 1000;
        boolean nearEnd;
        if (durationSeconds > 30) {
            nearEnd = !(seconds + 15 <= durationSeconds);
        } else if (durationSeconds > 10) {
            nearEnd = !(seconds + 10 <= durationSeconds);
        } else {
            nearEnd = true;
        }

        if (nearEnd && topicMode) {
            // Show the chat button.
            showChatButton();
        }
    }

    @Override
    public void onPlayStart() {
        super.onPlayStart();
        // Reset on every start and stop so the chat button can be offered again for the next
        // playback.
        chatButtonShown = false;
    }

    @Override
    public void onPlayStop() {
        super.onPlayStop();
        chatButtonShown = false;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Opens the topic's circle detail using its im_id and logs a click event; feedItem and its
        // topic_info must be set.
        if (view == chatLayout) {
            Navigator.openCircleDetail(getContext(), String.valueOf(feedItem.topic_id),
                    feedItem.topic_info.im_id, "", false);
            trackChatEvent("click",
                    String.valueOf(feedItem.topic_id), feedItem.feed_id);
        } else {
            super.onClick(view);
        }
    }

    /**
     * Content is bound before the mode switch so the header and tip react to the new feed; noTopic
     * true selects ordinary mode.
     */
    public void bindFeed(NewsFeedItem feed, boolean noTopic) {
        setFeedItem(feed);
        setTopicMode(!noTopic);
    }
    
    public void setFeedItem(NewsFeedItem feedItem) {
        this.feedItem = feedItem;
        bindItem(feedItem);
        bindAvatars(feedItem);
    }

    /**
     * Places the info header 22dp plus insetTop from the top, then reapplies the padding for the
     * current mode. Layout params are set only when the margin changed, since setLayoutParams
     * requests a new layout.
     */
    public void initReturnButton() {
        if (insetTop == 0) {
            // No top inset.
            return;
        }

        // Adjust the title's top margin.
        if (infoHeader != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)infoHeader.getLayoutParams();
            int topMargin = ScreenUtils2.dipToPx(getContext(), 22) + insetTop;
            if (params.topMargin != topMargin) {
                params.topMargin = topMargin;
                infoHeader.setLayoutParams(params);
            }
        }
        setProgressVisible(topicMode);
    }

    /**
     * When visible, the header background grows by insetTop and the top header moves down by
     * insetTop. Example: at density 2 with insetTop 4, the background is 154 + 4 = 158px and the
     * margin is 44 + 4 = 48px; when not visible they are 154px and 44px.
     */
    public void setProgressVisible(boolean visible) {
        if (insetTop == 0) {
            // No top inset, nothing to adjust.
            return;
        }

        // Adjust the layout's height.
        if (headerBackground != null) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams)headerBackground.getLayoutParams();
            int barHeight = ScreenUtils2.dipToPx(getContext(), 77);
            int requiredHeight;
            if (visible) {
                requiredHeight = barHeight + insetTop;
            } else {
                requiredHeight = barHeight;
            }
            if (params.height != requiredHeight) {
                params.height = requiredHeight;
                headerBackground.setLayoutParams(params);
            }
        }

        // Adjust the top margin.
        if (topHeader != null) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams)topHeader.getLayoutParams();
            int topMargin = ScreenUtils2.dipToPx(getContext(), 22);
            if (visible) {
                topMargin += insetTop;
            }
            if (params.topMargin != topMargin) {
                params.topMargin = topMargin;
                topHeader.setLayoutParams(params);
            }
        }
    }

    public void setBottomButtonsListener(DetailBottomButtons.ButtonActionListener listener) {
        bottomButtonsListener = listener;
    }

    /**
     * 是否显示话题栏
     */
    public void toggleChatPanel(boolean isShowChat) {
        // Opening the chat panel fades the controls out, and the last fade's end leaves topic mode
        // and hides them. Closing it re-enters topic mode and shows the controls through the first
        // view's start callback.
        Runnable onAnimationStart = new Runnable() {
            @Override
            public void run() {
                setTopicMode(!isShowChat);
                setBottomShown(!isShowChat);
            }
        };
    
        Runnable onAnimationEnd;
        if (isShowChat) {
            onAnimationEnd = onAnimationStart;
            onAnimationStart = null;
        } else {
            onAnimationEnd = null;
        }
        animateControlViews(!isShowChat, onAnimationStart, onAnimationEnd);
        if (!isShowChat) {
            return;
        }
        // Only when opening the panel: a visible chat button fades out and is then removed from
        // the layout.
        boolean v = chatLayout.getVisibility() == View.VISIBLE;
        if (v) {
            animateView(chatLayout, false,
                    null, new Runnable() {
                        @Override
                        public void run() {
                            chatLayout.setVisibility(GONE);
                        }
                    });
        }
    }

    /**
     * Sends a play_chatintopic stat with the action ("show" or "click"), the topic id and the feed
     * id.
     */
    private void trackChatEvent(String audienceFunction, String parentCatid, String feedId) {
        StatDispatcher.dispatch("play_chatintopic", new StatEntity(audienceFunction, parentCatid, feedId));
    }
}
