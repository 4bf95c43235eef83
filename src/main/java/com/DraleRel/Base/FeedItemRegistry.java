/*
 * Keeps two indexes of bound feed view holders, one by feed id and one by author id, and routes
 * EventReporter calls through them. Feed-scoped events go to the single holder for that feed id,
 * and author updates go to every holder listed under the author. register, unregister and clearAll
 * maintain the indexes as the list binds and drops items. reportUpdate also raises a refreshing
 * flag that callers read and reset.
 */
package com.DraleRel.Base;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.reciver.event.EventReporter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeedItemRegistry implements EventReporter {

    /**
     * One holder per feed id; a later register for the same id replaces the earlier holder.
     */
    private Map<String, BaseItemViewHolder> holdersByFeedId = new ArrayMap<>();
    /**
     * A list per author id, because several bound feeds can share one author.
     */
    private Map<String, List<BaseItemViewHolder>> holdersByAuthorId = new ArrayMap<>();

    // set once an author update has been reported
    private boolean refreshing = false;

    public void register(BaseItemViewHolder holder, int position) {
        ListItem item = holder.getItem();
        // only for news feeds
        if (!(item instanceof NewsFeedItem)) {
            return;
        }
        NewsFeedItem news = (NewsFeedItem) item;

        // mark by feed_id
        String feedId = news.feed_id;
        // A reused holder is first removed from both indexes, so it stays listed only under the
        // item it now shows. Without this step it would still receive events for its previous feed
        // and author.
        holdersByFeedId.values().remove(holder);
        for (List<BaseItemViewHolder> list : holdersByAuthorId.values()) {
            list.remove(holder);
        }
        holdersByFeedId.put(feedId, holder);
        // Without author info the holder is indexed by feed id only.
        if (news.author_info == null) {
            return;
        }

        // mark by author, else
        String authorId = news.author_info.id;
        if (TextUtils.isEmpty(authorId)) {
            return;
        }
        // The author's list is created on first use.
        List<BaseItemViewHolder> holders = holdersByAuthorId.get(authorId);
        if (holders == null) {
            holders = new ArrayList<>();
            holdersByAuthorId.put(authorId, holders);
            holders = holdersByAuthorId.get(authorId);
        }
        if (holders != null) {
            holders.add(holder);
        }
    }

    public void unregister(ListItem item, int position) {
        // only for news feeds
        if (!(item instanceof NewsFeedItem)) {
            return;
        }
        NewsFeedItem news = (NewsFeedItem) item;
        String feedId = news.feed_id;
        String authorId = news.author_info == null ? null : news.author_info.id;
        // Lookup goes by feed id; if no holder is indexed for it, the author list is left
        // untouched too.
        BaseItemViewHolder holder = holdersByFeedId.get(feedId);
        if (holder == null) {
            return;
        }
        // authorId is null when author info is absent; the lookup then finds no list and only the
        // feed-id entry is removed.
        List<BaseItemViewHolder> others = holdersByAuthorId.get(authorId);
        if (others != null && !others.isEmpty()) {
            others.remove(holder);
        }
        holdersByFeedId.remove(feedId);
    }

    public void clearAll() {
        holdersByFeedId.clear();
        // Both indexes end empty, so no event reaches any holder until register runs again.
        Set<String> authorIds = holdersByAuthorId.keySet();
        for (String id : authorIds) {
            List<BaseItemViewHolder> holders = holdersByAuthorId.get(id);
            if (holders != null && !holders.isEmpty()) {
                holders.clear();
            }
        }
        holdersByAuthorId.clear();
    }

    /**
     * Read by callers to learn whether an author update arrived since the last resetRefreshing.
     */
    public boolean isRefreshing() {
        return refreshing;
    }

    public void resetRefreshing() {
        refreshing = false;
    }

    /*
     通过 feedId 通知 holder 执行对应回调
     */

    @Override
    public void reportStart(String feedId, int pos, int tag, int tagPosition) {
        // Every feed-scoped report follows the same pattern: look up by feed id, do nothing on a
        // miss, and forward only if the holder itself implements EventReporter.
        BaseItemViewHolder holder = holdersByFeedId.get(feedId);
        if (holder == null) {
            return;
        }
        if (holder instanceof EventReporter) {
            ((EventReporter) holder).reportStart(feedId, pos, tag, tagPosition);
        }
    }

    @Override
    public void reportStart(String feedId, int pos, int tag) {
        BaseItemViewHolder holder = holdersByFeedId.get(feedId);
        if (holder == null) {
            return;
        }
        if (holder instanceof EventReporter) {
            ((EventReporter) holder).reportStart(feedId, pos, tag);
        }
    }

    @Override
    public void reportEnd(String feedId, int pos, int tag, int tagPosition) {
        BaseItemViewHolder holder = holdersByFeedId.get(feedId);
        if (holder == null) {
            return;
        }
        if (holder instanceof EventReporter) {
            ((EventReporter) holder).reportEnd(feedId, pos, tag, tagPosition);
        }
    }

    @Override
    public void reportTick(String feedId, int pos, int tick) {
        BaseItemViewHolder holder = holdersByFeedId.get(feedId);
        if (holder == null) {
            return;
        }
        if (holder instanceof EventReporter) {
            ((EventReporter) holder).reportTick(feedId, pos, tick);
        }
    }

    /*
        通过 authorId 通知 holder 执行对应回调
     */
    @Override
    public void reportUpdate(String authorId, int pos, int update_type) {
        // The flag is set before the lookup, so it records the report even when the author has no
        // bound holders.
        refreshing = true; // mark that an update was reported

        List<BaseItemViewHolder> holders = holdersByAuthorId.get(authorId);
        if (holders == null || holders.isEmpty()) {
            return;
        }

        // Every holder of this author gets the same update; for example, two bound feeds by one
        // author both receive it.
        for (BaseItemViewHolder holder : holders) {
            if (holder instanceof EventReporter) {
                ((EventReporter) holder).reportUpdate(authorId, pos, update_type);
            }
        }
    }

    @Override
    public void reportStart(String feedId, int feedPos) {
        BaseItemViewHolder holder = holdersByFeedId.get(feedId);
        if (holder == null) {
            return;
        }
        if (holder instanceof EventReporter) {
            ((EventReporter) holder).reportStart(feedId, feedPos);
        }
    }

    @Override
    public void reportEnd(String feedId, int pos) {
        BaseItemViewHolder holder = holdersByFeedId.get(feedId);
        if (holder == null) {
            return;
        }
        if (holder instanceof EventReporter) {
            ((EventReporter) holder).reportEnd(feedId, pos);
        }
    }

    @Override
    public void reportEnd(String feedId, int pos, int tag) {
        BaseItemViewHolder holder = holdersByFeedId.get(feedId);
        if (holder == null) {
            return;
        }
        if (holder instanceof EventReporter) {
            ((EventReporter) holder).reportEnd(feedId, pos, tag);
        }
    }

    @Override
    public void reportTick(String feedId, int feedPos) {
        BaseItemViewHolder holder = holdersByFeedId.get(feedId);
        if (holder == null) {
            return;
        }
        if (holder instanceof EventReporter) {
            ((EventReporter) holder).reportTick(feedId, feedPos);
        }
    }
}
