/*
 * Binds a news feed card and routes its clicks and live count updates. The constructor sets the
 * report page and caches the author header and bottom-left buttons. provideView first asks the
 * subclass's setClickListener whether the item can be shown. It then fills the title, like,
 * comment, share, circle, activity badge and author views, and inflates a media ViewStub that
 * getStubId picks from the item type. onClick dispatches by view id, then marks the item clicked,
 * and the report* callbacks write incoming like, comment, share, download and follow updates into
 * the bound NewsFeedItem and refresh only the affected views.
 */
package com.DraleRel.home.cards;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.DraleRel.home.FollowToastHelper;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.feed.holder.config.FeedMoreMenu;
import com.DraleRel.home.view.FeedActLayout;
import com.DraleRel.home.view.FeedAuthorHeaderView;
import com.DraleRel.home.view.FeedBottomLeftButtons;
import com.DraleRel.home.view.FeedCircelLayout;
import com.DraleRel.home.view.FeedItemView;
import com.DraleRel.home.view.FeedLikeTextView;
import com.DraleRel.home.view.GreatCommentLayout;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.reciver.event.EventReporter;
import com.DraleRel.share.ShareDialogHelper;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.expand.ExpandTextView;
import com.DraleRel.view.expand.UrlSpanTextView;
import com.DraleRel.view.feeddetail.DetailBottomButtons;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.CountUtils;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public abstract class FeedItemHolder extends FeedItemViewHolder
    implements FeedItemView.FeedItemListener, EventReporter {

    /**
     * Found in the constructor. Several callbacks look it up again if it is still null before
     * using it.
     */
    protected FeedBottomLeftButtons bottomLeftButtons;
    /**
     * Type of the item being bound; provideView passes it to getStubId to choose the media stub.
     */
    private HomeItemType itemType;
    /**
     * Set only when the bound root is a FeedItemView, and isOwnItem needs it as the parent for the
     * activity badge.
     */
    private FeedItemView feedItemView;

    public FeedItemHolder(View itemView) {
        this(itemView, null);
    }

    public FeedItemHolder(View itemView, BaseItemViewHolder.ItemActions clickListener) {
        super(itemView, clickListener);
        // Default page label, passed on to stats, sharing, reports and child views.
        setReportPage("new");
        findViews(itemView);
    }

    private FeedAuthorHeaderView authorHeader;

    private void findViews(View view) {
        authorHeader = (FeedAuthorHeaderView) view.findViewById(R.id.author_header);
        bottomLeftButtons = (FeedBottomLeftButtons) view.findViewById(R.id.bottom_button_left_layout);
    }

    /**
     * Gate for provideView: returning false leaves the header unbound and skips the parent's
     * provideView. The GIF holder returns true only for an item with a non-empty gif source.
     */
    public abstract boolean setClickListener(ListItem item);

    @Override public void onClick(View view) {
        // The cast happens before the id switch, so every click assumes the bound item is a
        // NewsFeedItem.
        final NewsFeedItem item = (NewsFeedItem) this.item;
        int id = view.getId();
        switch (id) {
            case R.id.title:
                onTitleClick(view);
                break;
            case R.id.comment:
            case R.id.great_comment_layout:
                onCommentClick(view);
                // The comment button and the highlighted comment block both open comments, and the
                // tracked type, "button" or "godcomment", tells them apart.
                String type = view.getId() == R.id.comment ? "button" : "godcomment";
                trackCommentClick(type, reportPage, item);
                break;

            case R.id.share:
                if (this.item instanceof NewsFeedItem) {
                    Navigator.shareNews(itemView.getContext(), (NewsFeedItem) this.item, new ShareReport(reportPage));
                    StatDispatcher.dispatch("share",
                        new StatEntity(((NewsFeedItem) this.item).feed_id, reportPage, "click", "", "whatsapp"));
                }
                break;
            case R.id.iv_report:
                String feedId = ((NewsFeedItem) this.item).feed_id;
                Navigator.openFeedReport(view.getContext(), feedId, reportPage, getTagPosition(), itemPosition);
                break;
            case R.id.more_iv:
                showMoreMenu();
                break;
            default:
        }
        // Runs for every id, including unmatched ones, before the base class handles the click.
        markClicked();
        super.onClick(view);
    }

    @Override public View provideView(View header, ListItem realItem) {
        final View item = header;
        if (item == null) {
            return item;
        }
        if (!setClickListener(realItem)) {
            return header;
        }
        final NewsFeedItem newsItem = (NewsFeedItem) realItem;
        // Stored in a field so getStubId can use it later in this same bind.
        itemType = newsItem.getItemType();
        if (item instanceof FeedItemView) {
            this.feedItemView = (FeedItemView) item;
            this.feedItemView.setFeedData(newsItem, reportPage, reportFrom, this);
        }
        updateFriendPlay(item, newsItem);
        if (authorHeader != null) {
            authorHeader.setReportLable(reportPage);
            authorHeader.setFeedData(newsItem);
        }
        TextView title = (TextView) itemView.findViewById(R.id.title);
        if (title != null) {
            String titleText = newsItem.title;
            // Every kind of title view gets the same line limit, which is 2 unless a subclass
            // overrides getMaxLines.
            int maxLines = getMaxLines();
            title.setMaxLines(maxLines);
            if (title instanceof ExpandTextView) {
                // ExpandTextView needs its text width up front. For example, a 1080px screen with
                // 30px margins on each side gives 1020px.
                int width = ScreenUtils.getDisplayMetrics(item.getContext()).widthPixels;
                int feedLeftMargin = item.getResources().getDimensionPixelSize(R.dimen.margin_left_10dp);
                int feedRightMargin = item.getResources().getDimensionPixelSize(R.dimen.margin_right_10dp);
                ((ExpandTextView) title).setLayoutWidth(width - feedLeftMargin - feedRightMargin);
                ((ExpandTextView) title).setCloseText(titleText);
            } else {
                if (title instanceof UrlSpanTextView) {
                    ((UrlSpanTextView) title).setHtmlText(titleText);
                } else {
                    title.setText(titleText);
                }
            }
            title.setOnClickListener(this);
            // A null or empty title hides the view so the card shows no blank title row.
            if (TextUtils.isEmpty(titleText)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
            }
        }

        View reportView = itemView.findViewById(R.id.iv_report);
        if (reportView != null) {
            reportView.setOnClickListener(this);
        }
        View moreView = itemView.findViewById(R.id.more_iv);
        if (moreView != null) {
            moreView.setOnClickListener(this);
        }
        DetailBottomButtons actions = (DetailBottomButtons) itemView.findViewById(R.id.like_layout);
        if (actions != null) {
            actions.bindViews();
            actions.hideExtraButtons();
        }
        FeedLikeTextView feedLike = (FeedLikeTextView) itemView.findViewById(R.id.zan);
        if (feedLike != null) {
            feedLike.setEnableZanAnim(true);
            // The callback writes the new like count and state into the item and marks it clicked,
            // so a later rebind shows the updated values.
            feedLike.setup(newsItem.like_num, newsItem.is_like == 1, newsItem.feed_id, (likeNum, isLike) -> {
                newsItem.like_num = likeNum;
                newsItem.is_like = isLike ? 1 : 0;
                newsItem.SetClicked(true);
            });
            feedLike.setReportInfo(getReportPage(), newsItem.getReportExtra());
        }
        View commentView = itemView.findViewById(R.id.comment);
        if (commentView != null) {
            commentView.setOnClickListener(this);
        }
        View viewMore = itemView.findViewById(R.id.button_more);
        if (viewMore != null) {
            viewMore.setOnClickListener(this);
        }

        FeedCircelLayout feedCircle = (FeedCircelLayout) itemView.findViewById(R.id.circle_layout);
        if (feedCircle != null) {
            // A remote config value of -1 hides the topic circle, and any other value binds it to
            // the item.
            long showCircle = RemoteConfigHelper.getLong3(R.string.fbr_show_topics_tab);
            if (showCircle == -1) {
                feedCircle.setVisibility(View.GONE);
            } else {
                feedCircle.bind(newsItem);
            }
        }
        isOwnItem(newsItem);
        setCommentCount(newsItem.comment_num);

        TextView share = (TextView) itemView.findViewById(R.id.share);
        if (share != null) {
            share.setText(String.valueOf(newsItem.share_num));
            share.setOnClickListener(this);
        }
        if (bottomLeftButtons != null) {
            bottomLeftButtons.setTag(R.id.view_report_leble, reportPage);
            bottomLeftButtons.bind(newsItem);
        }
        GreatCommentLayout greateLayout =
                (GreatCommentLayout) item.findViewById(R.id.great_comment_layout);
        if (greateLayout != null) {
            greateLayout.setOnClickListener(this);
            greateLayout.bind(newsItem);
        }
        int id = getStubId(itemType);
        if (id != 0) {
            // Inflating replaces the ViewStub in its parent, so on a rebind findViewById returns
            // null and the media layout is not inflated a second time.
            ViewStub viewStub = (ViewStub) itemView.findViewById(id);
            if (viewStub != null) {
                if (id == R.id.stub_pics) {
                    // Multi-picture items choose a layout from the picture count, and a result of
                    // 0 keeps the stub's own layout.
                    int layoutId = HomeItemType.getPicImageResLayoutId(newsItem.pics.getSize());
                    if (layoutId != 0) {
                        viewStub.setLayoutResource(layoutId);
                    }
                }
                // A stub with no layout resource is left alone, because ViewStub.inflate throws
                // without one.
                if (viewStub.getLayoutResource() != 0) {
                    viewStub.inflate().setVisibility(View.VISIBLE);
                }
            }
        }
        return super.provideView(header, realItem);
    }

    private FeedActLayout actLayout;

    /**
     * Shows an activity badge when the item has feedact. The badge is created once per holder,
     * added to the FeedItemView and pinned to the top-start of content_container with 10dp
     * margins. Later items reuse it through bind, and items without feedact hide it.
     */
    private void isOwnItem(NewsFeedItem item) {
        if (feedItemView == null) {
            return;
        }
        if (item.feedact != null) {
            if (actLayout == null) {
                actLayout = new FeedActLayout(itemView.getContext());
                ConstraintLayout.LayoutParams lp =
                    new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
                lp.startToStart = R.id.content_container;
                lp.topToTop = R.id.content_container;
                lp.leftMargin = DensityUtils.dp2px(itemView.getContext(), 10f);
                lp.topMargin = DensityUtils.dp2px(itemView.getContext(), 10f);
                feedItemView.addView(actLayout, lp);
            }
            actLayout.bind(item);
        } else {
            if (actLayout != null) {
                actLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 一些特殊的数据需要在初始化的时候定制，比如图像，gif等
     */
    protected int getStubId(HomeItemType type) {
        // 0 means there is no stub, and provideView skips it. Live video shares the video stub,
        // live and ad pictures share the single-picture stub, and 2 to 9 pictures share stub_pics.
        int result = 0;
        switch (type) {
            case TYPE_PICS1:
            {
                result = R.id.stub_onepic;
                break;
            }
            case TYPE_VIDEO:
            {
                result = R.id.stub_video;
                break;
            }
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
            {
                result = R.id.stub_pics;
                break;
            }
            case TYPE_LIVE_VIDEO:
            {
                result = R.id.stub_video;
                break;
            }
            case TYPE_LIVE_PICS:
            {
                result = R.id.stub_onepic;
                break;
            }
            case TYPE_GIF: {
                result = R.id.stub_gif;
                break;
            }
            case TYPE_AD_PICS:
            {
                result = R.id.stub_onepic;
                break;
            }
            default:
        }
        return result;
    }

    /**
     * Attaching the item opens the detail page the same way a title tap does.
     */
    @Override public void onItemAttached(View itemView) {
        openFeed(itemView.getContext(), true);
    }

    public void onTitleClick(View titleView) {
        openFeed(titleView.getContext(), true);
    }

    protected int getMaxLines() {
        return 2;
    }

    /**
     * Used both on bind and when a comment-count update arrives, formatting through CountUtils.
     */
    private void setCommentCount(long count) {
        TextView comment = (TextView) itemView.findViewById(R.id.comment);
        if (comment != null) {
            comment.setText(CountUtils.formatCount(count));
        }
    }

    private void updateFriendPlay(View item, NewsFeedItem newsItem) {
        if (item == null) {
            return;
        }
        TextView friendPlay = (TextView) item.findViewById(R.id.friend_play_now);
        if (friendPlay == null) {
            return;
        }
        View topLine = item.findViewById(R.id.friend_line);
        if (topLine == null) {
            friendPlay.setVisibility(View.GONE);
            return;
        }
        // Shown only when the remote flag is positive and the item reports friends playing now;
        // the label and the line above it share one visibility.
        long showFriendPlay = RemoteConfigHelper.getLong3(R.string.fbr_show_firend_play_count);
        boolean show = showFriendPlay > 0 && newsItem != null && newsItem.nowplay_friend > 0;

        friendPlay.setVisibility(show ? View.VISIBLE : View.GONE);
        topLine.setVisibility(show ? View.VISIBLE : View.GONE);

        // The text is filled in even when both views are hidden.
        String playNow = item.getResources().getString(R.string.firend_play_count_now);
        friendPlay.setText(String.format(playNow, newsItem.nowplay_friend));
    }

    /**
     * This class reports no visible area; GifItemHolder overrides it to measure its image.
     */
    @Override
    public double getVisibleRatio(int left, int right) {
        return 0;
    }

    @Override public void onItemVisibilityChanged(View holderView, int percentage) {

    }

    @Override public void onRecycle() {

    }

    @Override public void onRelease() {

    }

    @Override
    public void reportStart(String title, int hashCode, int likeNum, int isLike) {
        FeedLikeTextView feedLike = (FeedLikeTextView) itemView.findViewById(R.id.zan);
        if (feedLike == null) {
            return;
        }
        // An event tagged with this like view's own hash code is ignored. Any other source
        // overwrites the item's like count and flag and redraws the view.
        int like = feedLike.hashCode();
        if (like == hashCode) {
            return;
        }
        NewsFeedItem feed = (NewsFeedItem) item;
        feed.like_num = likeNum;
        feed.is_like = isLike;
        feedLike.applyState(likeNum, isLike == 1, title);
    }

    @Override
    public void reportStart(String title, int hashCode, int commentCount) {
        ((NewsFeedItem) this.item).comment_num = commentCount;
        // The item is updated first so a later rebind shows the same comment count as the label.
        setCommentCount(commentCount);
    }

    @Override
    public void reportEnd(String title, int hashCode, int shareNum) {
        final NewsFeedItem item = (NewsFeedItem) this.item;
        item.share_num = shareNum;
        TextView share = (TextView) itemView.findViewById(R.id.share);
        if (share != null) {
            String shareStr = CountUtils.formatCount(shareNum);
            share.setText(shareStr);
        }
        if (bottomLeftButtons == null) {
            bottomLeftButtons = (FeedBottomLeftButtons) itemView
                .findViewById(R.id.bottom_button_left_layout);
        }
        if (bottomLeftButtons != null) {
            bottomLeftButtons.bindShare(item, false);
        }
    }

    @Override
    public void reportTick(String title, int hashCode, int download_num) {
        final NewsFeedItem item = (NewsFeedItem) this.item;
        // The incoming count is stored as fb_share_num and shown through bindFbShare.
        item.fb_share_num = download_num;

        if (bottomLeftButtons == null) {
            bottomLeftButtons = (FeedBottomLeftButtons) itemView
                .findViewById(R.id.bottom_button_left_layout);
        }
        if (bottomLeftButtons != null) {
            bottomLeftButtons.bindFbShare(item, false);
        }
    }

    @Override public void reportUpdate(String title, int hashCode, int addFollow) {
        if (authorHeader != null) {
            authorHeader.updateFollow(title, hashCode, addFollow);
        }
        // When a follow was added (1), a follow toast for the item's author is shown.
        if (addFollow == 1) {
            openAuthorPage();
        }
    }

    @Override
    public void reportEnd(String title, int hashCode) {
        final NewsFeedItem item = (NewsFeedItem) this.item;
        // Each call adds one download locally instead of reading a count from the event.
        item.download_num += 1;

        if (bottomLeftButtons == null) {
            bottomLeftButtons = (FeedBottomLeftButtons) itemView
                .findViewById(R.id.bottom_button_left_layout);
        }
        if (bottomLeftButtons != null) {
            bottomLeftButtons.bindDownload(item, false);
        }
        // A finished download locks the feed by its title through ShareDialogHelper.
        if (item.dl_status == NewsFeedItem.DL_STATUS_FINISH) {
            ShareDialogHelper.lockFeed(title);
        }
    }

    @Override
    public void reportTick(String title, int hashCode) {
        // Only the holder whose bound item has this hash code toggles its like, so other cards
        // ignore the event.
        if (this.item.hashCode() != hashCode) {
            return;
        }
        FeedLikeTextView feedLike = (FeedLikeTextView) itemView.findViewById(R.id.zan);
        if (feedLike != null) {
            feedLike.performToggle();
        }
    }

    @Override
    public void onProgress(long current, long duration) {

    }

    @Override
    public void reportStart(String title, int hashCode) {

    }

    private void showMoreMenu() {
        trackEvent("feed_more");
        // The menu's share action starts sharing through the bottom buttons, while the dislike
        // action only records a tracking event.
        share(itemView.getContext(), new FeedMoreMenu(), (NewsFeedItem) item, reportPage,
            () -> startShare(), () -> reportDislike());
    }

    private void startShare() {

        if (bottomLeftButtons == null) {
            bottomLeftButtons = (FeedBottomLeftButtons) itemView
                .findViewById(R.id.bottom_button_left_layout);
        }
        if (bottomLeftButtons != null) {
            bottomLeftButtons.startShare();
        }
    }

    private void reportDislike() {
        trackEvent("feed_dislike");
    }

    /**
     * Passes fromUser and the comment value to the navigator and tracks "feed_click_old", whereas
     * openFeed ignores fromUser.
     */
    protected void openFeedOld(Context content, boolean fromUser, int comment) {
        Navigator.openNewsDetail(content, (NewsFeedItem) item, fromUser, comment);
        trackEvent("feed_click_old");
    }

    protected void openFeed(Context content, boolean fromUser) {
        Navigator.openNewsDetail(content, (NewsFeedItem) item);
        trackEvent("feed_click");
    }

    protected void openFeedAt(Context content, boolean fromUser, int comment) {
        Navigator.openNewsDetailAt(content, (NewsFeedItem) item, comment);
        trackEvent("feed_click");
    }

    protected void onCommentClick(View view) {
        // Comment clicks use the older detail path with a comment value of 0.
        openFeedOld(view.getContext(), true, 0);
    }

    protected void markClicked() {
        if (item != null && item instanceof NewsFeedItem) {
            ((NewsFeedItem) item).SetClicked(true);
        }
    }

    private void openAuthorPage() {
        NewsFeedItem newsFeedItem = (NewsFeedItem) item;
        // Returns quietly when no item is bound, and shows a toast only if author_info is present.
        if (newsFeedItem == null) {
            return;
        }
        if (newsFeedItem.author_info != null) {
            FollowToastHelper.showFollowToast(newsFeedItem.author_info.id,
                newsFeedItem.author_info.name, newsFeedItem.author_info.avatar);
        }
    }

    protected void setVisibilityIfPresent(View view, int visiblity) {
        if (view != null) {
            view.setVisibility(visiblity);
        }
    }
}
