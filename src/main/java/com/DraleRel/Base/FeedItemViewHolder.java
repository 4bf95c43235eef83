/*
 * A list view holder for news feed items that adds statistics tracking, a share dialog and an
 * on-screen visibility measure to BaseItemViewHolder. Every EventReporter callback is a no-op, so
 * FeedItemRegistry can forward feed events to any subclass, which overrides only those it needs.
 * Tracking helpers build a StatEntity from the bound NewsFeedItem, the tag position and the report
 * fields, then pass it to StatDispatcher.
 */
package com.DraleRel.Base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.reciver.event.EventReporter;
import com.DraleRel.share.ShareHookListener;
import com.DraleRel.share.ShareActionFilter;
import com.DraleRel.share.ShareDialogHelper;
import com.DraleRel.share.ShareParams;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.callback.ItemViewCallback;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class FeedItemViewHolder extends BaseItemViewHolder implements EventReporter {

    /**
     * Cleared in onRecycled, so a reused holder starts unreported.
     */
    protected boolean reported = false;
    /**
     * Both report fields start as empty strings; trackItem passes reportFrom as the StatEntity's
     * last field.
     */
    protected String reportFrom;
    protected String reportPage;
    protected ItemViewCallback clickListener;

    public FeedItemViewHolder(View itemView) {
        this(itemView, null);
    }

    public FeedItemViewHolder(View itemView, ItemActions actions) {
        super(itemView, actions);
        resetReportFields();
    }

    public void setClickListener(ItemViewCallback cb) {
        clickListener = cb;
    }

    @Override
    public ListItem getItem() {
        return super.getItem();
    }

    public void resetReportFields() {
        reportFrom = "";
        reportPage = "";
    }

    @Override
    public View provideView(View headerView, ListItem item) {
        if (clickListener != null) {
            clickListener.provideView(headerView, item);
        }
        return headerView;
    }

    @Override
    public void onItemAttached(View itemView) {

    }

    @Override
    public void reportStart(String feedId, int pos, int tag, int tagPosition) {

    }

    @Override
    public void reportStart(String feedId, int pos, int tag) {

    }

    @Override
    public void reportStart(String feedId, int feedPos) {

    }

    @Override
    public void reportEnd(String feedId, int pos, int tag, int tagPosition) {

    }

    @Override
    public void reportEnd(String feedId, int pos, int tag) {

    }

    @Override
    public void reportEnd(String feedId, int pos) {

    }

    @Override
    public void reportTick(String feedId, int pos, int tick) {

    }

    @Override
    public void reportTick(String feedId, int feedPos) {

    }

    @Override
    public void reportUpdate(String feedId, int pos, int update_type) {

    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        // reset report
        reported = false;
    }

    /**
     * Opens the share dialog for a news item, and onDismiss and onShared may be null. A completed
     * share first broadcasts the feed id, share count and this holder's tag position through
     * FeedUpdataRecevier, then runs onShared.
     */
    public void share(Context context, ShareActionFilter filter, NewsFeedItem item, String channel, final Runnable onDismiss, final Runnable onShared) {
        ShareParams shareParams = new ShareParams(new ShareHookListener() {
            @Override
            public void onDismiss() {
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }

            @Override
            public void onShared() {
                FeedUpdataRecevier.sendShare(itemView.getContext(), getTagPosition(), item.feed_id, item.share_num);
                if (onShared != null) {
                    onShared.run();
                }
            }

            @Override
            public void onPlatformSelected(SharePlatform platform) {
                // Each of the five handled platforms opens the same share flow with that platform
                // and a ShareReport for the channel; any other platform value does nothing.
                switch (platform) {
                    case FACEBOOK:
                        Navigator.shareNews(itemView.getContext(), item, SharePlatform.FACEBOOK, new ShareReport(channel));
                        break;

                    case WHATS_APP:
                        Navigator.shareNews(itemView.getContext(), item, SharePlatform.WHATS_APP, new ShareReport(channel));
                        break;
                    case INSTAGRAM:
                        Navigator.shareNews(itemView.getContext(), item, SharePlatform.INSTAGRAM, new ShareReport(channel));
                        break;
                    case TWITTER:
                        Navigator.shareNews(itemView.getContext(), item, SharePlatform.TWITTER, new ShareReport(channel));
                        break;

                    case PLATFORM_MORE:
                        Navigator.shareNews(itemView.getContext(), item, SharePlatform.PLATFORM_MORE, new ShareReport(channel));
                        break;
                }
            }
        });
        // The item is locked when dl_status equals DL_STATUS_FINISH, and VIP is enabled only for
        // the user's own item.
        shareParams.setLocked(item.dl_status == NewsFeedItem.DL_STATUS_FINISH)
                .setFeedItem(item)
                .setChannel(channel)
                .setVipEnabled(isOwnItem(item))
                .setPositionX(getTagPosition())
                .setFilter(filter)
                .setPositionY(itemPosition);
        ShareDialogHelper.showDialog(context, shareParams);
    }

    private boolean isOwnItem(NewsFeedItem item) {
        // Returns false when the item, its author info or the author id is missing or empty.
        // Otherwise returns true only when the author id equals the signed-in user's id from
        // User.getInstance.
        return !(item == null || item.author_info == null || TextUtils.isEmpty(item.author_info.id))
                && (item.author_info.id.equals(User.getInstance().getId()));
    }

    public void setReportPage(String reportPage) {
        this.reportPage = reportPage;
    }

    public String getReportPage() {
        return reportPage;
    }

    public void setReportFrom(String reportFrom) {
        this.reportFrom = reportFrom;
    }

    // ---- utils goes below --

    protected void trackItem(String action, NewsFeedItem feedItem, String typeName) {
        if (TextUtils.isEmpty(action) || feedItem == null) {
            return;
        }
        String ext = feedItem.getReportExtra();

        // The source field is the tag position as text; for example, tag position 3 gives "3".
        String from = String.valueOf(getTagPosition());

        String type = TextUtils.isEmpty(typeName) ? feedItem.getItemType().getName() : typeName;
        StatEntity entity = new StatEntity(feedItem.feed_id, getReportPage(), type, ext, from, reportFrom);
        // disp track log
        StatDispatcher.dispatch(action, entity);
    }

    /**
     * The bound item is cast to NewsFeedItem, so this must only be used when the holder shows a
     * news feed item. A null item passes the cast, and trackItem then skips it.
     */
    protected void trackEvent(String action) {
        // cast down
        trackItem(action, (NewsFeedItem) item, null);
    }

    protected void trackEventWithType(String action, String type) {
        trackItem(action, (NewsFeedItem) item, type);
    }

    // 计算出VISIBLE完整的比例
    protected double computeVisibleRatio(View view, int topLocation, int bottomLocation) {
        if (view == null) {
            return 0;
        }

        // getLocationOnScreen fills x then y. The array is then reused to hold the view's top and
        // bottom screen y, so location[0] is the top edge and location[1] the bottom edge.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        location[0] = location[1];
        location[1] += view.getHeight();

        int visibleRange = 0;
        int visibleLine = location[0];
        int invisibleLine = location[1];

        // The visible span is clipped to the window between topLocation and bottomLocation. For
        // example, with view top 100, height 200 (bottom 300) and window 150 to 1000, the top is
        // above the window and the bottom inside it. The span is then 300 - 150 = 150 and the
        // ratio 0.75.
        if (visibleLine - topLocation <= 0) {
            if (invisibleLine > bottomLocation) {
                visibleRange = bottomLocation - topLocation;
            } else {
                visibleRange = invisibleLine - topLocation;
            }
        } else if (visibleLine - topLocation > 0) {
            if (invisibleLine > bottomLocation) {
                visibleRange = bottomLocation - visibleLine;
            } else {
                visibleRange = invisibleLine - visibleLine;
            }
        }
        // A negative span means the view lies wholly outside the window. For example, top 1100
        // with bottomLocation 1000 gives 1000 - 1100 = -100, and the ratio is 0.
        if (visibleRange < 0) {
            return 0;
        }
        double ratio = (double) visibleRange / view.getHeight();
        Log.d("dps", "Radio: " + ratio);
        return ratio;
    }

    protected void trackCommentClick(String action, String source, NewsFeedItem item) {
        // A missing item, feed id or author info becomes an empty string and the type falls back
        // to TYPE_UNKONOWN, so the click is dispatched even without an item.
        String feedId = item == null || item.feed_id == null ? "" : item.feed_id;
        String userId = item == null || item.author_info == null ? "" : item.author_info.id;
        HomeItemType itemType = item == null ? HomeItemType.TYPE_UNKONOWN : item.getItemType();
        StatDispatcher.dispatch("click_comment", new StatEntity(action, source, itemType.getName(), feedId, userId));
    }
}
