/*
 * Binds one mood feed entry into a list cell and handles its taps. provideView passes the item to
 * FeedItemView when the cell is one, then fills author, title, actions, publish time and
 * report/more buttons in that order. Subclasses call it first and then add extra views under the
 * title through addBelowTitle. The FeedConfig given at construction sets line limits, margins,
 * button visibility and whether taps open the detail page. Like, favorite and comment changes are
 * written back into the bound item so a later rebind shows the latest values.
 */
package com.DraleRel.home.mood;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.home.bean.feeditem.FeedAuthor;
import com.DraleRel.home.bean.feeditem.MoodFeedItem;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.feed.picture.animation.SvgaItemAnimator;
import com.DraleRel.home.feed.config.FeedConfig;
import com.DraleRel.home.feed.holder.config.FeedMoreMenu;
import com.DraleRel.home.view.FeedFavoriteTextView;
import com.DraleRel.home.view.FeedItemView;
import com.DraleRel.home.view.FeedLikeTextView;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.reciver.event.EventReporter;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.expand.ExpandTextView;
import com.DraleRel.view.imageview.DgImageView;
import com.airbnb.lottie.LottieAnimationView;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.ui.view.DrawableTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * 心情列表条目
 */
public class MoodViewHolder extends FeedItemViewHolder implements FeedItemView.FeedItemListener, EventReporter {

    /**
     * Assigned only when the bound view is a FeedItemView; otherwise it keeps its earlier value,
     * null at first.
     */
    protected FeedItemView feedItemView;
    protected FeedConfig feedConfig;
    /**
     * Created once per holder; starts the chat button animation in onRecycle and stops it in
     * onRecycled.
     */
    private SvgaItemAnimator chatAnimHelper;

    public MoodViewHolder(View itemView, BaseItemViewHolder.ItemActions listener, FeedConfig builder) {
        super(itemView, listener);
        // Stored as reportPage and passed along with cell data, like and favorite views, report,
        // share and comment-click tracking.
        setReportPage("mood");
        init();
        setFeedConfig(builder);
        chatAnimHelper = new SvgaItemAnimator();
    }

    @Override
    public void onItemVisibilityChanged(View itemView, int listState) {
    }

    @Override
    public void onProgress(long time, long duration) {
    }

    @Override
    public void onRelease() {
    }

    private void setFeedConfig(FeedConfig builder) {
        this.feedConfig = builder;
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        if (!(item instanceof MoodFeedItem)) {
            return convertView;
        }
        final MoodFeedItem feedItem = (MoodFeedItem) item;
        if (convertView instanceof FeedItemView) {
            feedItemView = (FeedItemView) convertView;
            feedItemView.setFeedData(feedItem, reportPage, "", this);
            applyMargin(feedItemView);
        }
        //用户信息
        bindAuthor(convertView, feedItem);
        //标题(音频，图片)
        bindTitle(convertView, feedItem);
        //互动
        bindActions(convertView, feedItem);
        //日期
        bindPublishTime(convertView, feedItem);
        //举报，更多
        bindReportMore(convertView);

        return convertView;
    }

    @Override
    public void onItemAttached(View itemView) {
        // Each attach tries to open the detail page with a shared element; openDetail returns at
        // once unless the config marks details clickable.
        openDetail(itemView, true);
    }

    /**
     * 打开详情页
     *
     * @param itemView
     * @param shareElement 是否共享元素
     */
    protected boolean openDetail(View itemView, boolean shareElement) {
        // With no config, nothing opens and false is returned, so callers such as the comment
        // button fall through to their own action.
        if (feedConfig == null || !feedConfig.isDetailClickable()) {
            return false;
        }
        final MoodFeedItem feedItem = (MoodFeedItem) item;
        Navigator.openMoodDetail(itemView.getContext(), feedItem, shareElement);
        trackItem("feed_click", feedItem, null);
        return true;
    }

    protected void bindAuthor(View convertView, MoodFeedItem feedItem) {
        if (feedItem == null || feedItem.author_info == null) {
            return;
        }
        FeedAuthor authorInfo = feedItem.author_info;
        // Official items load the avatar through ImageLoader instead of DgImageView, show the
        // pendant and animated badge, and use color_e02020 for the name.
        final boolean bOfficialNews = feedItem.isOfficial();
        SimpleDraweeView userHead = (SimpleDraweeView) convertView.findViewById(R.id.user_avatar);
        if (userHead != null && !TextUtils.isEmpty(authorInfo.avatar)) {
            if (bOfficialNews) {
                ImageLoader.loadImage(userHead, authorInfo.avatar);
            } else {
                DgImageView.loadImage(userHead, authorInfo.avatar);
            }
            userHead.setOnClickListener(this);
        }
        SimpleDraweeView vipView = (SimpleDraweeView) convertView.findViewById(R.id.vip_endant);
        if (vipView != null) {
            vipView.setVisibility(bOfficialNews ? View.VISIBLE : View.GONE);
            if (bOfficialNews) {
                ImageLoader.loadDrawable(vipView, R.drawable.mood_official_pendant);
            } else {
                ImageLoader.loadImage(vipView, "");
            }
        }
        TextView userName = (TextView) convertView.findViewById(R.id.user_name);
        if (userName != null) {
            String author = authorInfo.name != null ? authorInfo.name : "";
            // With this debug flag set, the name field shows the feed id instead of the author
            // name.
            if (AppPrefsCache.isDebugDetailShowFeedInfo()) {
                author = feedItem.feed_id;
            }
            final boolean visitSelf = User.getInstance().isMine(authorInfo.id);
            final int color;
            // Color precedence: official first, then the viewer's own post, then color_666; an
            // official post by the viewer still gets color_e02020.
            if (bOfficialNews) {
                color = R.color.color_e02020;
            } else if (visitSelf) {
                color = R.color.color_f87b7b;
            } else {
                color = R.color.color_666;
            }
            userName.setTextColor(convertView.getResources().getColor(color));
            userName.setText(author);
            userName.setOnClickListener(this);
        }

        ImageView userSex = (ImageView) convertView.findViewById(R.id.user_sex);
        if (userSex != null) {
            // Sex codes: 0 hides the icon, 1 shows the male icon and -1 the female one; any other
            // value leaves the icon as a reused cell last had it.
            if (authorInfo.sex == 0) {
                //不显示
                userSex.setVisibility(View.GONE);
            } else if (authorInfo.sex == -1 || authorInfo.sex == 1) {
                //显示
                userSex.setVisibility(View.VISIBLE);
                userSex.setImageResource(authorInfo.sex == 1 ? R.drawable.icon_sex_male : R.drawable.icon_sex_female);
            }
        }

        LottieAnimationView symbleView = convertView.findViewById(R.id.symble_view);
        if (symbleView != null) {
            symbleView.setVisibility(bOfficialNews ? View.VISIBLE : View.GONE);
            if (bOfficialNews) {
                symbleView.setAnimation("animation/mood_symble.json");
                symbleView.playAnimation();
                symbleView.setRepeatCount(10);
            } else {
                // A reused cell that last showed an official item may still be animating, so the
                // animation is cancelled here.
                if (symbleView.isAnimating()) {
                    symbleView.cancelAnimation();
                }
            }
        }
    }

    private void applyMargin(View convertView) {
        ViewGroup.MarginLayoutParams layoutParams = null;
        // If the cast to MarginLayoutParams fails, the exception is swallowed and the margin step
        // is skipped.
        try {
            layoutParams = (ViewGroup.MarginLayoutParams) convertView.getLayoutParams();
        } catch (Exception e) {
        }
        if (layoutParams == null) {
            return;
        }
        layoutParams.leftMargin = feedConfig.getLeftMargin();
        layoutParams.leftMargin = feedConfig.getLeftMargin();
        convertView.setLayoutParams(layoutParams);
    }

    private void bindTitle(View convertView, MoodFeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        ExpandTextView titleView = (ExpandTextView) convertView.findViewById(R.id.title);
        if (titleView == null) {
            return;
        }
        final String theme = feedItem.title;
        // The limit comes from getMaxLines, so a subclass changes it by overriding that one
        // method.
        titleView.setMaxLines(getMaxLines());
        final int leftDistance = ScreenUtils.getDisplayMetrics(convertView.getContext()).widthPixels;
        final float wPadding = convertView.getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
        final float left = wPadding;
        final float right = wPadding;
        // Text width is the screen width minus dimen_20dp on each side; e.g. if dimen_20dp is 60
        // px on a 1080 px screen, the width is 960.
        titleView.setLayoutWidth((int) (leftDistance - left - right));
        titleView.setCloseText(theme);
        titleView.setOnClickListener(this);
        // The text is set even when empty; only the view's visibility depends on it.
        if (TextUtils.isEmpty(theme)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    private void bindActions(View convertView, final MoodFeedItem item) {
        FeedLikeTextView zanView = (FeedLikeTextView) convertView.findViewById(R.id.zan);
        if (zanView != null) {
            zanView.setEnableZanAnim(true);
            zanView.setIconRes(R.drawable.icon_mood_unzan, R.drawable.icon_mood_zaned);
            // Like changes reported by the view are written back to the item, so rebinding the
            // same item keeps the new count and state.
            zanView.setup(item.like_num, item.is_like == 1, item.feed_id, (like_num, is_like) -> updateLike(item, like_num, is_like));
            zanView.setReportInfo(reportPage, "");
        }
        FeedFavoriteTextView favorView = (FeedFavoriteTextView) convertView.findViewById(R.id.btn_favor);
        if (favorView != null) {
            favorView.setIconRes(R.drawable.icon_mood_unfavor, R.drawable.icon_mood_favored);
            favorView.setup(item.collect_num, item.is_collect == 1, item.feed_id, (collect_num, is_collect) -> updateCollect(item, collect_num, is_collect));
            favorView.setReportInfo(reportPage, "");
        }

        bindCommentCount(item.comment_num);

        // Own posts hide the chat button and its SVGA view with INVISIBLE, so they keep their
        // space, and never schedule the chat animation.
        final boolean visitSelf = item.author_info != null && User.getInstance().isMine(item.author_info.id);
        View chatBtn = convertView.findViewById(R.id.btn_chat);
        if (chatBtn != null) {
            chatBtn.setOnClickListener(this);
            chatBtn.setVisibility(visitSelf ? View.INVISIBLE : View.VISIBLE);
        }
        SVGAImageView svgaView = convertView.findViewById(R.id.svga_view);
        if (svgaView != null) {
            svgaView.setVisibility(visitSelf ? View.INVISIBLE : View.VISIBLE);
        }

        if (!visitSelf && feedConfig != null && feedConfig.isChatAnimEnabled()) {
            // After one second, delayedChatAnim runs onRecycle, which checks whichever item is
            // bound at that moment, not necessarily the one bound here.
            ThreadUtils.postDelayed(() -> delayedChatAnim(), 1000L);
        }
    }

    /**
     * Static because it touches only the item; unlike updateCollect it shows no toast.
     */
    private static void updateLike(MoodFeedItem item, int like_num, boolean is_like) {
        item.like_num = like_num;
        item.is_like = is_like ? 1 : 0;
    }

    private void updateCollect(MoodFeedItem item, int collect_num, boolean is_collect) {
        item.collect_num = collect_num;
        item.is_collect = is_collect ? 1 : 0;
        // The toast follows the new state: the done message when collected, the cancel message
        // otherwise.
        final int message = is_collect ? R.string.mood_favorite_done : R.string.mood_favorite_cancel;
        ToastUtils.showToast(itemView.getContext(), message);
    }

    private void delayedChatAnim() {
        onRecycle();
    }

    /*
     * 绑定评论数
     * */
    private void bindCommentCount(long commentNum) {
        // The comment button is looked up on itemView, not on a passed view, which lets
        // reportStart refresh it from a count alone.
        DrawableTextView zanView = (DrawableTextView) itemView.findViewById(R.id.btn_comment);
        if (zanView != null) {
            zanView.setText(ScreenUtils.formatCount(commentNum));
            zanView.setOnClickListener(this);
        }
    }

    /*
     * 举报，更多
     * */
    protected void bindReportMore(View convertView) {
        View reportView = convertView.findViewById(R.id.iv_report);
        if (reportView != null) {
            reportView.setOnClickListener(this);
            // A null config leaves both buttons visible; only a config that says hidden removes
            // them.
            reportView.setVisibility(feedConfig != null && !feedConfig.isReportVisible() ? View.GONE : View.VISIBLE);
        }
        View moreView = convertView.findViewById(R.id.iv_more);
        if (moreView != null) {
            moreView.setOnClickListener(this);
            moreView.setVisibility(feedConfig != null && !feedConfig.isMoreVisible() ? View.GONE : View.VISIBLE);
        }
    }

    /*
     * 聊天
     * */
    public void onChatClick(MoodFeedItem feedItem) {
        Context context = itemView.getContext();
        // The click is recorded before the login check, so it is counted even when checkLogin
        // returns false and no chat opens.
        StatDispatcher.dispatch("", new StatEntity("click", feedItem.feed_id));

        if (!LoginHelper.getInstance().checkLogin(context)) {
            return;
        }

        String authorName = "";
        String authorId = "";
        // Missing author data leaves the name and id as empty strings.
        if (feedItem != null && feedItem.author_info != null) {
            authorName = feedItem.author_info.name != null ? feedItem.author_info.name : "";
            authorId = feedItem.author_info.id != null ? feedItem.author_info.id : "";
        }
        String moodMessage = feedItem.mood.nickname != null ? feedItem.mood.nickname : "";

        // The day is marked only once; later chats on the same day skip the write.
        if (!AppPrefsCache.isTodayMoodChat()) {//标记当天进入过心情聊天的时间点
            AppPrefsCache.markTodayMoodChat();
        }
        Navigator.openChatSession(context, 1, authorName, authorId, "mood_item", moodMessage);
    }

    /*
     * 日期
     * */
    private void bindPublishTime(View convertView, MoodFeedItem feedItem) {
        TextView publishTime = convertView.findViewById(R.id.publish_time);
        if (publishTime != null) {
            // publish_time is in seconds; multiplying by 1000L in long arithmetic gives
            // milliseconds, e.g. 90 becomes 90000.
            final long time = feedItem.publish_time * 1000L;
            publishTime.setText(TimeFormatUtils.formatTime(time, false));
        }
    }

    /*
     * 更多
     * */
    private void onMoreClick() {
        trackEvent("feed_more");
        // The more menu uses this cell's reportPage; choosing dislike in it calls onDislikeClick,
        // which only records an event.
        share(itemView.getContext(), new FeedMoreMenu(), (NewsFeedItem) item, reportPage, null, () -> onDislikeClick());
    }

    /*
     * 更多菜单中不感兴趣的回调
     * */
    private void onDislikeClick() {
        trackEvent("feed_dislike");
    }

    @Override
    protected void trackEvent(String eventId) {
        // Every event tracked through this method carries the bound item and a null extra value.
        NewsFeedItem feedItem = (NewsFeedItem) item;
        trackItem(eventId, feedItem, null);
    }

    /**
     * 将view添加到标题下方
     */
    protected void addBelowTitle(ViewGroup container, View below, ConstraintLayout.LayoutParams layoutParams) {
        // Callers may pass null to get WRAP_CONTENT in both directions; passed params are modified
        // in place.
        if (layoutParams == null) {
            layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }

        layoutParams.topToBottom = R.id.title;
        layoutParams.topMargin = container.getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        // The left margin reuses the top margin, so both equal dimen_10dp.
        layoutParams.leftMargin = layoutParams.topMargin;
        container.addView(below, layoutParams);

        // The divider is re-anchored to the added view's id so it sits below that view rather than
        // directly below the title.
        View lineSplit = container.findViewById(R.id.line_split);
        if (lineSplit != null) {
            ConstraintLayout.LayoutParams lineParams = (ConstraintLayout.LayoutParams) lineSplit.getLayoutParams();
            lineParams.topToBottom = below.getId();
            lineSplit.setLayoutParams(lineParams);
        }
    }

    @Override
    public double getVisibleRatio(int parentTop, int parentBottom) {
        return computeVisibleRatio(itemView, parentTop, parentBottom);
    }

    @Override
    public void onRecycle() {
        MoodFeedItem moodFeedItem = (MoodFeedItem) item;
        // Starts only when the item has no author or is not the viewer's own, and
        // is_show_chat_anim is 1.
        if ((moodFeedItem.author_info == null || !User.getInstance().isMine(moodFeedItem.author_info.id)) && moodFeedItem.is_show_chat_anim == 1) {
            chatAnimHelper.startAnimation(itemView);
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        // Stops the animation that onRecycle may have started, so a recycled cell does not keep it
        // running.
        if (chatAnimHelper != null) {
            chatAnimHelper.stopAnimation(itemView);
        }
    }

    private void init() {
    }

    protected int getMaxLines() {
        return feedConfig != null ? feedConfig.getMaxLines() : 2;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        final MoodFeedItem feedItem = (MoodFeedItem) item;
        final int id = view.getId();
        // Each handled id returns; any other id goes to the parent click handler.
        if (id == R.id.iv_report) {
            Navigator.openFeedReport(view.getContext(), feedItem.feed_id, reportPage, getTagPosition(), itemPosition);
            return;
        } else if (id == R.id.iv_more) {
            onMoreClick();
            return;
        } else if (id == R.id.title) {
            openDetail(view, true);
            return;
        } else if (id == R.id.btn_chat) {
            onChatClick(feedItem);
            return;
        } else if (id == R.id.user_avatar || id == R.id.user_name) {
            // Author taps never open a profile; they only show a toast.
            ToastUtils.showToast(view.getContext(), R.string.mood_cannot_view_author);
            return;
        } else if (id == R.id.btn_comment) {
            trackCommentClick("mood_button_click", reportPage, feedItem);
            // If the detail page opens, the config's comment action is skipped. That action runs
            // only when there is no config or details are not clickable.
            if (openDetail(view, true)) {
                return;
            }
            Runnable commentAction = null;
            if (feedConfig != null) {
                commentAction = feedConfig.getCommentAction();
            }
            if (commentAction != null) {
                commentAction.run();
            }
            return;
        }

        super.onClick(view);
    }

    @Override
    public void reportStart(String sender, int id, int likeNum, int isLike) {
        FeedLikeTextView likeView = itemView.findViewById(R.id.zan);
        if (likeView == null) {
            return;
        }
        // If the id equals this like view's hashCode, nothing changes. Any other id copies the
        // counts into the item and updates the view, passing the sender along.
        if (likeView.hashCode() == id) {
            return;
        }
        final NewsFeedItem feedItem = (NewsFeedItem) item;
        feedItem.like_num = likeNum;
        feedItem.is_like = isLike;
        likeView.setStateValues(likeNum, isLike == 1, sender);
    }

    @Override
    public void reportStart(String sender, int id, int commentNum) {
        MoodFeedItem feedItem = (MoodFeedItem) item;
        feedItem.comment_num = commentNum;
        // Any comment report marks the item as commented, whatever the count.
        feedItem.is_comment = 1;
        bindCommentCount(commentNum);
    }

    @Override
    public void reportEnd(String sender, int id, int collectNum, int isCollect) {
        FeedFavoriteTextView favorView = itemView.findViewById(R.id.btn_favor);
        if (favorView == null) {
            return;
        }
        // Same rule as for likes: an id equal to this favorite view's hashCode is ignored.
        if (favorView.hashCode() == id) {
            return;
        }
        MoodFeedItem feedItem = (MoodFeedItem) item;
        feedItem.is_collect = isCollect;
        feedItem.collect_num = collectNum;

        favorView.setStateValues(collectNum, isCollect == 1, sender);
    }
}
