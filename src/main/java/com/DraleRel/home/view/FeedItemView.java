/*
 * Base feed row that stores the bound NewsFeedItem, report source, report label and listener given
 * by bind or setFeedData, and forwards visible-ratio queries, recycling and visibility changes to
 * that listener. When the view becomes visible it reports a "feed_show" stat, guarded by the
 * item's reportShow flag so each item reports once. It also reports "circle_show" when the item
 * has topic info, and a day-zero stat on the 40th counted show. setFeedData must run before the
 * view turns visible so the report carries the right item and labels.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.navigation.ActionCounter;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

/**
 * Base view of a feed item, bound with a NewsFeedItem and reporting its show event.
 */
public class FeedItemView extends ConstraintLayout {

    /**
     * The source reported with the feed show event.
     */
    public String reportSource;

    /**
     * Empty after bind. reportFeedShow sets it to "living" when it is still empty and the item has
     * a live scheme, and that value stays on this view until the next bind.
     */
    public String reportLabel;

    /**
     * The feed item bound with this view.
     */
    public NewsFeedItem feedItem;

    /**
     * May be null, and every forwarding method checks for that before calling it.
     */
    public FeedItemListener listener;

    /**
     * The listener for the feed item view event.
     */
    public interface FeedItemListener {

        /**
         * Receives the top and bottom edges and returns the visible fraction; FeedItemView passes
         * them through unchanged.
         */
        double getVisibleRatio(int top, int bottom);

        void onRelease();

        void onRecycle();

        void onProgress(long position, long duration);

        void onItemVisibilityChanged(View v, int visibility);
    }

    public FeedItemView(Context context) {
        super(context);
    }

    public FeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Binds the item with an empty report label.
     */
    public void bind(NewsFeedItem item, String reportedWho, FeedItemListener listener) {
        setFeedData(item, reportedWho, "", listener);
    }

    public void setFeedData(NewsFeedItem item, String reportedWho, String label, FeedItemListener listener) {
        this.feedItem = item;
        this.reportSource = reportedWho;
        this.listener = listener;
        this.reportLabel = label;
    }

    /**
     * With no listener the ratio is 0.
     */
    public double getVisibleRatio(int top, int bottom) {
        if (listener != null)
            return listener.getVisibleRatio(top, bottom);
        return 0;
    }

    public void recycle() {
        if ( listener != null )
            listener.onRecycle();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only VISIBLE triggers the show report, but every visibility change still reaches the
        // listener below.
        if (visibility == View.VISIBLE) {
            // An empty source tag leaves the event name as just the item type name.
            reportFeedShow(feedItem, "");
            if ( (feedItem != null) && (HomeItemType.IsPicsType(feedItem.getItemType())) )
                RemoteConfigManager.maybeShowGreenModelDialog(getContext(), feedItem);
        }
        if ( listener != null )
            listener.onItemVisibilityChanged(changedView, visibility);
    }

    /**
     * Report feed show event when feed view item displayed at first time.
     */
    public void reportFeedShow(NewsFeedItem feed, String sourcetag) {
        // report feed show
        if ( (feed != null) && !feed.reportShow) {
            // count total feed show
            ActionCounter.incrementAndGetCount();

            // The flag is set before anything is dispatched, so later visibility changes skip
            // reporting. The flag lives on the item, so binding the same item to another view does
            // not report it again.
            feed.reportShow = true;
            String ext = feed.getReportExtra();

            // Stays "-1" unless the position tag holds an Integer; for example, a tag of 5 gives
            // "5".
            String reporter = "-1";
            Object pos = getTag(R.id.video_list_item_postion);
            if (pos != null && (pos instanceof Integer)) {
                reporter = String.valueOf(pos);
            }

            // With type name N and source tag T the event becomes "N_T"; an empty tag leaves "N".
            String event = feed.getItemType().getName();
            if ( !TextUtils.isEmpty(sourcetag))
                event = event + "_" + sourcetag;

            if ( TextUtils.isEmpty(reportLabel) && !TextUtils.isEmpty(feed.getLiveScheme()))
                reportLabel = "living";
            StatDispatcher.dispatch("feed_show", new StatEntity(feed.feed_id, reportSource, event, ext, reporter, reportLabel));

            if (feedItem.topic_info != null) {
                StatDispatcher.dispatch("circle_show",
                        new StatEntity(String.valueOf(feedItem.topic_info.topic_id)));
            }

            // Compares for equality with 40, so it fires only on the show that brings the count to
            // 40, and only on the install day.
            if ( (ActionCounter.getCount(true) == 40) && AppPrefsCache.isInstalledToday())
                StatDispatcher.dispatch("day0_feed_show_40", new StatEntity());
        }
    }
}
