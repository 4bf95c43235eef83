/*
 * Binds a video feed card. It fills in the duration and play count, wires the thumbnail and play
 * button to start playback, and hands the player view to a FeedPlayerCallback; with no callback,
 * clicks open the feed instead. Playback can also start automatically after a bind flagged as
 * auto-play, or through onRecycle when settings allow it. Progress updates notify an
 * effective-play listener, record well-watched feeds in ActionCounter and, past half the video,
 * request one related feed guarded by the loading flag, which reportDislike clears on each bind
 * and play. Once ActionCounter.addEntry reports three or more, a feedback card is refreshed into
 * the slot below.
 */
package com.DraleRel.home.cards;

import android.content.Context;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.detail.callback.FeedAttachListener;
import com.DraleRel.gesture.FeedItemListener;
import com.DraleRel.home.bean.HomeFeedBackItem;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.feeds.HomeNewFeeds;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.feedload.HomeFeedLoader;
import com.DraleRel.home.view.FeedItemView;
import com.DraleRel.home.view.FeedVideoView;
import com.DraleRel.navigation.ActionCounter;
import com.DraleRel.setting.SettingPrefs;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoFeedHolder extends FeedItemHolder implements FeedItemListener {

    private FeedPlayerCallback playerController;

    protected FeedVideoView videoView;

    /**
     * Guards openAuthorPage so that only one related-feed request is made until reportDislike
     * resets the flag on the next bind or play.
     */
    protected volatile AtomicBoolean loading = new AtomicBoolean(false);
    private HomeFeedLoader relatedLoader;
    /**
     * Set when a bind reports the feed shown as "next"; the next startPlayback reports "next" and
     * clears it.
     */
    private boolean autoNext;
    /**
     * Told on each progress update once playback counts as effective (past 5 s of a video longer
     * than 8 s); null unless a subclass sets it.
     */
    protected EffectivePlayListener effectivePlayListener;

    public interface EffectivePlayListener {
        void onEffectivePlay();
    }

    public VideoFeedHolder(View itemView, BaseItemViewHolder.ItemActions actions, FeedPlayerCallback feedPlayerCallback) {
        super(itemView, actions);
        this.playerController = feedPlayerCallback;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int viewId = v.getId();
        // The thumbnail and play button start a manual playback, since findViews calls
        // startPlayback with autoPlay false; other views go to the base click handling.
        if (viewId == R.id.thumb_imgview || viewId == R.id.play) {
            findViews(v);
            markClicked();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCommentClick(View v) {
        // If the hosting context can move the player into the detail screen, that move replaces
        // the normal comment action.
        if (!canPlayInDetail(v)) {
            super.onCommentClick(v);
        }
    }

    /**
     * True only if the context is a FeedAttachListener that allows re-parenting and accepts the
     * player group, its first child (or null when the group is empty) and the current video size.
     */
    private boolean canPlayInDetail(View v) {
        Context context = v.getContext();
        if (!(context instanceof FeedAttachListener)) {
            return false;
        }
        FeedAttachListener feedAttachListener = (FeedAttachListener) context;
        if (!feedAttachListener.canChangeParent()) {
            return false;
        }
        ViewGroup playerViewGroup = videoView.getPlayerViewGroup();
        View child = null;
        if (playerViewGroup.getChildCount() > 0) {
            child = playerViewGroup.getChildAt(0);
        }
        Size size = new Size(videoView.getWidth(), videoView.getHeight());
        return feedAttachListener.tryAttach(size, playerViewGroup, child, (NewsFeedItem) item);
    }

    @Override
    public void onItemAttached(View v) {
        super.onItemAttached(v);
    }

    protected void findViews(View v){
        startPlayback(v,false);
    }

    protected void startPlayback(View v,boolean autoPlay) {
        // Without a player callback, the feed page is opened instead of playing inline.
        if (playerController == null) {
            openFeed(v.getContext(),false);
            return;
        }
        if (videoView == null) {
            return;
        }
        ViewGroup playerViewGroup = videoView.getPlayerViewGroup();
        videoView.syncPlayerSize();

        // A pending autoNext wins over autoPlay, so autoNext true with autoPlay true reports
        // "next"; the flag is then cleared so only one play uses it.
        String reportType = autoNext ? "next" : autoPlay ? "auto" : "manually";
        autoNext = false;

        trackEventWithType("video_click", reportType);

        final Size playerSize = new Size(videoView.getWidth(), videoView.getHeight());
        if (actions != null) {
            // If the item just below is also a video, the callback is told about it before this
            // one plays.
            ListItem item = actions.getItemAt(getTagPosition() + 1);
            if (item != null && item instanceof NewsFeedItem) {
                NewsFeedItem newsItem = (NewsFeedItem) item;
                if (newsItem.getItemType() == HomeItemType.TYPE_VIDEO) {
                    playerController.onFeedBind(newsItem);
                }
            }
        }

        // When the controller refuses, neither the loading flag nor the play counter is touched.
        if (!playerController.canPlayInto(playerViewGroup, playerSize, (NewsFeedItem) item, videoView.getWidth())) {
            return;
        }
        reportDislike();
        // after enough plays, insert a feedback card below this item
        if (ActionCounter.addEntry(((NewsFeedItem) item).feed_id, 0) >= 3) {
            if (actions != null) {
                List<String> associationIds = ActionCounter.getEntryKeys();
                // The gathered keys go into the feedback card, and counting is then disabled.
                ActionCounter.disableCounting();
                actions.onItemRefreshed(getTagPosition() + 1, new HomeFeedBackItem(associationIds));
            }
        }
    }

    /**
     * Binds the item into the video view with this holder as listener, and does nothing before a
     * video view has been found.
     */
    protected void isOwnItem(NewsFeedItem newsFeedItem) {
        if (videoView != null) {
            videoView.bind(newsFeedItem, this);
        }
    }

    @Override
    public View provideView(View v, ListItem item) {
        super.provideView(v, item);
        // Items that are not a NewsFeedItem with a video keep only the base bind.
        if (!setClickListener(item)) {
            return v;
        }

        NewsFeedItem feedItem = (NewsFeedItem) item;
        // The first show of an item through a FeedItemView is reported as "next" and arms autoNext
        // for the following playback.
        if (v instanceof FeedItemView && !feedItem.reportShow) {
            autoNext = true;
            ((FeedItemView)v).reportFeedShow(feedItem, "next");
        }
        videoView = (FeedVideoView) v.findViewById(R.id.video_root);
        isOwnItem(feedItem);
        SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.thumb_imgview);
        if (imageView != null) {
            imageView.setOnClickListener(this);
        }

        View btnView = itemView.findViewById(R.id.play);
        if (btnView != null) {
            btnView.setOnClickListener(this);
        }
        TextView tvDuration = (TextView) itemView.findViewById(R.id.duration);
        if (tvDuration != null) {
            tvDuration.setText(ScreenUtils.formatSeconds(feedItem.vedio.feed_time));
        }

        showPlayCount(feedItem.vedio.view_num);

        // The auto-play flag, set by onItemClicked, is used once: at 500 ms isItemVisible is
        // called for this position, and at 1000 ms refreshBottomLeft runs onRecycle, which starts
        // auto playback if settings allow it.
        if (feedItem.isAutoPlay()) {
            feedItem.setAutoPlay(false);
            itemView.postDelayed(()-> removeItem(), 500);
            itemView.postDelayed(()-> refreshBottomLeft(), 1000);
        }
        reportDislike();

        return v;
    }

    private void removeItem() {
        if (actions != null) {
            actions.isItemVisible(getTagPosition());
        }
    }

    private void refreshBottomLeft() {
        onRecycle();
    }

    /**
     * The text is the formatted count and the localized tip, separated by a space.
     */
    private void showPlayCount(int viewNum) {
        TextView playCount = (TextView) itemView.findViewById(R.id.play_count);
        if (playCount != null) {
            String count = ScreenUtils.formatCount(viewNum)
                    + " " + itemView.getResources().getString(R.string.video_item_playcount_tip);
            playCount.setText(count);
        }
    }

    @Override
    public boolean setClickListener(ListItem item) {
        if (item == null) {
            return false;
        }
        if (!(item instanceof NewsFeedItem)) {
            return false;
        }
        NewsFeedItem feedItem = (NewsFeedItem) item;
        if (feedItem.vedio == null) {
            return false;
        }
        return true;
    }

    /**
     * Stores the count from the player on the item so later binds show it, then updates the label.
     */
    @Override
    public void reportStart(String playerToken, int viewNum) {
        ((NewsFeedItem) item).vedio.view_num = viewNum;
        showPlayCount(viewNum);
    }

    @Override
    protected void openFeed(Context context, boolean autoPlay) {
        // The player is stopped before leaving for the feed page.
        if (playerController != null) {
            playerController.onPlayerStop();
        }
        super.openFeed(context, autoPlay);
    }

    @Override
    public void onItemVisibilityChanged(View v, int visibility) {
        super.onItemVisibilityChanged(v, visibility);

        // Only hiding matters here: a player that is showing is stopped when the card stops being
        // visible.
        if (visibility == View.VISIBLE) {
            return;
        }
        if (videoView != null && videoView.isPlayerVisible()) {
            if (playerController != null) {
                playerController.onPlayerStop();
            }
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onProgress(long current, long total) {
        super.onProgress(current, total);
        // For example, current 6000 with total 10000 notifies the listener, while 6000 of 8000
        // does not, because total must exceed 8000.
        if (current > 5000L && total > 8000L && effectivePlayListener != null) {
            effectivePlayListener.onEffectivePlay();
        }
        // A ratio of 0.8 or more records its percentage, so 0.85 records 85; any ratio from 0.5 up
        // requests a related feed, and below 0.5 nothing more happens.
        float progress = (float) current / (float) total;
        if (progress < 0.5) {
            return;
        }

        if (progress >= 0.8) {
            ActionCounter.addEntry(((NewsFeedItem) item).feed_id, (int) (progress * 100));
        }
        openAuthorPage();
    }

    @Override
    public double getVisibleRatio(int width, int height) {
        // Zero when there is no video view or mask; otherwise visibility is measured on the mask
        // view.
        if (videoView == null) {
            return 0;
        }
        View maskView = videoView.getMaskView();
        if (maskView == null) {
            return 0;
        }

        return computeVisibleRatio(maskView, width, height);
    }

    @Override
    public void onRecycle() {
        // Automatic playback runs only when settings allow it, and it passes autoPlay true, so the
        // event reads "auto" unless autoNext is set.
        if (!SettingPrefs.canAutoPlay()) {
            return;
        }
        startPlayback(videoView, true);
    }

    @Override
    public boolean onItemClicked(NewsFeedItem item) {
        if (item == null) {
            return false;
        }

        // Only video items are accepted: they are flagged for auto-play and inserted at this
        // position, which later leads provideView to schedule playback.
        if (item.getItemType() != HomeItemType.TYPE_VIDEO) {
            return false;
        }
        item.setAutoPlay(true);
        if (actions != null) {
            actions.onItemInserted(getTagPosition(), item);
        }
        return true;
    }

    @Override
    public boolean isAvailable() {
        if (videoView == null) {
            return false;
        }
        ViewGroup playerViewGroup = videoView.getPlayerViewGroup();
        if (playerViewGroup == null) {
            return false;
        }
        // Available means the player group exists and already holds a child view.
        return playerViewGroup.getChildCount() > 0;
    }

    private void reportDislike() {
        if (loading != null) {
            loading.set(false);
        }
    }

    protected void openAuthorPage() {
        // The flag stays set once a request starts and the callback never clears it, so further
        // progress updates send no request until reportDislike runs.
        if (loading.get()) {
            return;
        }
        loading.set(true);
        if (relatedLoader == null) {
            relatedLoader = new HomeFeedLoader();
        }
        final NewsFeedItem feed = (NewsFeedItem) item;
        relatedLoader.loadRecommendByPlayFeeds(String.valueOf(feed.topic_id), feed.feed_id, new NoOpResultListener<HomeNewFeeds>() {
            @Override
            public void onSuccess(HomeNewFeeds entity, RequestTracker tracker) {
                super.onSuccess(entity, tracker);
                // Only the first returned item is used, and only if it is a NewsFeedItem; it is
                // then bound to the player controller together with this holder.
                if (entity.getItems().isEmpty()) {
                    return;
                }
                ListItem prop = entity.getItems().get(0);
                if (!(prop instanceof NewsFeedItem)) {
                    return;
                }

                if (playerController != null) {
                    playerController.onFeedBindWithView((NewsFeedItem) prop, VideoFeedHolder.this);
                }
            }
        });
    }
}
