/*
 * Bridges list-adapter callbacks to an optional FeedItemRegistry: bound holders are registered,
 * removed items are unregistered, and clearAll empties it. The registry exists only when the
 * constructor gets true. Otherwise each hook does nothing and getFeedListener returns an
 * EventReporterAdapter, so callers always get a non-null reporter.
 */
package com.DraleRel.Base;

import com.DraleRel.reciver.event.EventReporter;
import com.DraleRel.reciver.event.EventReporterAdapter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.dralerel.widget.ErrorViewAdapter;

public abstract class BaseFeedDelegate extends ErrorViewAdapter {

    protected FeedItemRegistry feedListener;

    public BaseFeedDelegate() {
        this(false);
    }

    public BaseFeedDelegate(boolean needRegistry) {
        if (needRegistry) {
            feedListener = new FeedItemRegistry();
        }
    }

    @Override
    public void onHolderBound(BaseItemViewHolder holder, int postion) {
        if (feedListener != null) {
            feedListener.register(holder, postion);
        }
    }

    @Override
    public void onItemRemoved(ListItem item, int position) {
        if (feedListener != null) {
            feedListener.unregister(item, position);
        }
    }

    @Override
    public void clearAll() {
        if (feedListener != null) {
            feedListener.clearAll();
        }
    }

    public EventReporter getFeedListener() {
        // A new adapter is built on each call when no registry exists.
        return feedListener == null ? new EventReporterAdapter() : feedListener;
    }
}
