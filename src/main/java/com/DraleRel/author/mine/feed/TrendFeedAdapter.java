/*
 * Feed delegate for author trend lists. Every view type inflates author_trend_item, and the holder
 * class comes from the type's HomeItemType; video holders also get the click listener and player
 * callback. Two indexes of bound holders, keyed by feed id and by author id, are rebuilt on each
 * bind, pruned when an item is removed and emptied on release. Several report calls look up the
 * holder bound to a feed id and forward only when it is a TrendFeedHolder, ignoring ids with no
 * bound holder.
 */
package com.DraleRel.author.mine.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.author.feed.GifFeedHolder;
import com.DraleRel.author.feed.ImageFeedHolder;
import com.DraleRel.author.feed.PicsFeedHolder;
import com.DraleRel.author.feed.VideoFeedHolder;
import com.DraleRel.author.mine.holder.AuthorFeedHolder;
import com.DraleRel.author.mine.holder.TextFeedHolder;
import com.DraleRel.author.mine.holder.TrendFeedHolder;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.callback.StatCallback;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.reciver.event.EventReporter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrendFeedAdapter extends FeedAdapter implements StatCallback, EventReporter {

    /**
     * Stays null unless AppHelper.isSupportFeedPlay() is true when the adapter is built; video
     * holders then get a null player callback.
     */
    private FeedPlayerCallback videoCallback;

    public TrendFeedAdapter() {
        // Passes no player callback, so videoCallback stays null.
        this(null);
    }

    public TrendFeedAdapter(FeedPlayerCallback callback) {
        if (AppHelper.isSupportFeedPlay()) {
            videoCallback = callback;
        }
    }

    /**
     * Read only when a video holder is created, so a value assigned later does not reach video
     * holders already built.
     */
    protected BaseItemViewHolder.ItemActions clickListener;

    @Override
    public View createItemView(Context context, ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.author_trend_item, parent, false);
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = createItemView(parent.getContext(), parent, viewType);
        BaseItemViewHolder holder = null;
        // Example: TYPE_PICS1 gets ImageFeedHolder, while TYPE_PICS2 through TYPE_PICS9 all share
        // PicsFeedHolder; the layout is the same for every type.
        switch (HomeItemType.fromInt(viewType)) {
            case TYPE_TEXT:
                holder = new TextFeedHolder(view);
                break;
            case TYPE_PICS1:
                holder = new ImageFeedHolder(view);
                break;
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                holder = new PicsFeedHolder(view);
                break;
            case TYPE_GIF:
                holder = new GifFeedHolder(view);
                break;
            case TYPE_VIDEO:
                holder = new VideoFeedHolder(view, clickListener, videoCallback);
                break;
            case TYPE_UNKONOWN:
                holder = new FeedItemViewHolder(view);
                break;
        }

        // Only holders that are TrendFeedHolder instances receive the authorId current at creation
        // time.
        if (holder instanceof TrendFeedHolder) {
            ((TrendFeedHolder) holder).setAuthorId(authorId);
        }
        return holder;
    }

    @Override
    protected AuthorFeedHolder createHolder(View view) {
        return new TrendFeedHolder(view);
    }

    /**
     * Maps a feed id to the holder most recently bound to it. Each bind first removes the holder
     * from every entry, so a holder is stored under at most one feed id.
     */
    private Map<String, BaseItemViewHolder> holdersByFeedId = new HashMap<>();
    /**
     * Maps an author id to the holders bound for that author. Entries in both maps are removed
     * in onItemRecycled and release, and when a holder is bound again.
     */
    private Map<String, List<BaseItemViewHolder>> holdersByAuthorId = new HashMap<>();

    @Override
    public int getItemViewType(ListItem item) {
        int viewType = HomeItemType.TYPE_UNKONOWN.getIndex();
        if (item == null) {
            return viewType;
        }

        if (item instanceof NewsFeedItem) {
            viewType = ((NewsFeedItem) item).getItemType().getIndex();
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int pos) {
        super.onBindViewHolder(holder, pos);

        // The item is read from the holder after the base class has bound it.
        ListItem item = holder.getItem();
        // Holders are reused for other rows, so the holder is first dropped from every feed entry
        // and author list left from an earlier bind; removeAll with a singleton removes each
        // occurrence. Example: a holder bound to feed f1 by author a1 and then to f2 by a2 leaves
        // f1 and a1's list and ends up under f2 and in a2's list.
        holdersByFeedId.values().removeAll(Collections.singleton(holder));
        for (List<BaseItemViewHolder> boundList : holdersByAuthorId.values()) {
            boundList.removeAll(Collections.singleton(holder));
        }
        // For items that are not NewsFeedItem, the holder stays out of both indexes, so report
        // calls never reach it.
        if (!(item instanceof NewsFeedItem)) {
            return;
        }

        NewsFeedItem feed = (NewsFeedItem) item;
        String trend_id = feed.feed_id;
        holdersByFeedId.put(trend_id, holder);

        // Without author info, or with an empty author id, the holder is indexed by feed id only.
        if (feed.author_info == null) {
            return;
        }
        String authorId = feed.author_info.id;
        if (TextUtils.isEmpty(authorId)) {
            return;
        }
        List<BaseItemViewHolder> authorHolderList = holdersByAuthorId.get(authorId);
        // The author's list is created on first use and stays in the map even after it empties.
        if (authorHolderList == null) {
            authorHolderList = new ArrayList<>();
            holdersByAuthorId.put(authorId, authorHolderList);
            authorHolderList = holdersByAuthorId.get(authorId);
        }
        if (authorHolderList != null) {
            // Earlier entries for this holder were removed above, so it is listed once.
            authorHolderList.add(holder);
        }
    }

    @Override
    public void onItemRemoved(ListItem item, int pos) {
        super.onItemRemoved(item, pos);
        if (!(item instanceof NewsFeedItem)) {
            return;
        }

        NewsFeedItem newsItem = (NewsFeedItem) item;
        String trend_id = newsItem.feed_id;
        String authorId = newsItem.author_info != null ? newsItem.author_info.id : null;

        // Nothing is removed when no holder is indexed under this feed id, including when that
        // holder has since been bound to another feed.
        BaseItemViewHolder holder = holdersByFeedId.get(trend_id);
        if (holder == null) {
            return;
        }

        // Without author info the key is null, which the author map never holds, so only the feed
        // entry is removed.
        List<BaseItemViewHolder> authorHolderList = holdersByAuthorId.get(authorId);
        if (authorHolderList != null && !authorHolderList.isEmpty()) {
            // remove drops the first match; binding keeps the holder listed only once.
            authorHolderList.remove(holder);
        }

        holdersByFeedId.remove(trend_id);
    }

    @Override
    public void release() {
        // The base release runs first. Both indexes are then emptied, author lists included, so
        // neither map keeps any holder.
        super.release();
        holdersByFeedId.clear();

        for (String authorId : holdersByAuthorId.keySet()) {
            List<BaseItemViewHolder> authorHolderList = holdersByAuthorId.get(authorId);
            if (authorHolderList != null && !authorHolderList.isEmpty()) {
                authorHolderList.clear();
            }
        }
        holdersByAuthorId.clear();
    }

    @Override
    public void onStatStart(String trend_id, int bIsVideo) {

    }

    @Override
    public void reportStart(String trend_id, int nReportSrc, int nIsAutoPlay, int nCurPos) {
        // Each reportStart overload forwards only when a holder is bound under this feed id and is
        // a TrendFeedHolder; otherwise the call is dropped.
        BaseItemViewHolder holder = holdersByFeedId.get(trend_id);
        if (holder == null) {
            return;
        }

        if (holder instanceof TrendFeedHolder) {
            ((TrendFeedHolder) holder).reportStart(trend_id, nReportSrc, nIsAutoPlay, nCurPos);
        }
    }

    @Override
    public void reportStart(String trend_id, int nReportSrc, int nIsAutoPlay) {
        // Same lookup as the four-argument form, forwarded without a playback position.
        BaseItemViewHolder holder = holdersByFeedId.get(trend_id);
        if (holder == null) {
            return;
        }

        if (holder instanceof TrendFeedHolder) {
            ((TrendFeedHolder) holder).reportStart(trend_id, nReportSrc, nIsAutoPlay);
        }
    }

    @Override
    public void reportStart(String trend_id, int nReportSrc) {
        BaseItemViewHolder holder = holdersByFeedId.get(trend_id);
        if (holder == null) {
            return;
        }

        if (holder instanceof TrendFeedHolder) {
            ((TrendFeedHolder) holder).reportStart(trend_id, nReportSrc);
        }
    }

    // The id here is looked up among the holders grouped by author.
    @Override
    public void reportUpdate(String trend_id, int nAutoPlay, int nCurPos) {
        List<BaseItemViewHolder> authorHolderList = holdersByAuthorId.get(trend_id);
        if (authorHolderList == null || authorHolderList.isEmpty()) {
            return;
        }

        // Every TrendFeedHolder in the list gets the update, so one call can reach several
        // holders.
        for (BaseItemViewHolder holder : authorHolderList) {
            if (holder instanceof TrendFeedHolder) {
                ((TrendFeedHolder) holder).reportUpdate(trend_id, nAutoPlay, nCurPos);
            }
        }
    }

    @Override
    public void reportEnd(String trend_id, int bIsVideo, int nPlayState, int nCurPos) {

    }

    @Override
    public void reportEnd(String trend_id, int bIsVideo, int nWatchDuration) {
        // Routed by feed id like reportStart; the watch duration is passed through unchanged.
        BaseItemViewHolder holder = holdersByFeedId.get(trend_id);
        if (holder == null) {
            return;
        }

        if (holder instanceof TrendFeedHolder) {
            ((TrendFeedHolder) holder).reportEnd(trend_id, bIsVideo, nWatchDuration);
        }
    }

    @Override
    public void onStatEnd(String trend_id, int bIsVideo) {

    }

    @Override
    public void reportEnd(String trend_id, int bIsVideo) {
        BaseItemViewHolder holder = holdersByFeedId.get(trend_id);
        if (holder == null) {
            return;
        }

        if (holder instanceof TrendFeedHolder) {
            ((TrendFeedHolder) holder).reportEnd(trend_id, bIsVideo);
        }
    }

    @Override
    public void reportTick(String trend_id, int nPlayPos) {

    }

    @Override
    public void reportTick(String trend_id, int nPlayPos, int nPlayDur) {
        // Same feed-id routing; position and duration reach the holder as given.
        BaseItemViewHolder holder = holdersByFeedId.get(trend_id);
        if (holder == null) {
            return;
        }

        if (holder instanceof TrendFeedHolder) {
            ((TrendFeedHolder) holder).reportTick(trend_id, nPlayPos, nPlayDur);
        }
    }
}
