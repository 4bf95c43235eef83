/*
 * Receives loaded remote feeds with the load position they belong to, decides from a load position
 * and list position whether more should load, and supplies the items to insert for a load
 * position.
 */
package com.DraleRel.home.callback;

import com.DraleRel.home.bean.feeds.RemoteNewsFeeds;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.bean.base.InsertBunItem;

import java.util.List;

public interface FeedLoadCallback {

    void onFeedsLoaded(RemoteNewsFeeds remoteFeeds, HttpLoader.HttpLoadPos loadPos);

    boolean shouldLoadMore(HttpLoader.HttpLoadPos loadPos, int position);

    List<InsertBunItem> getInsertBuns(HttpLoader.HttpLoadPos loadPos);
}
