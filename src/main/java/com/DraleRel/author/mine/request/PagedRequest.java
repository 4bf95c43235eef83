/*
 * Base for user lists loaded page by page. Each subclass reads pageIndex for its call and advances
 * it itself. Pages and errors go to PagedCallback, alongside the LoadListener.
 */
package com.DraleRel.author.mine.request;

import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.network.NetworkRequester;
import com.DraleRel.supplier.ListItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PagedRequest extends NetworkRequester {

    /**
     * 页码从1开始
     */
    protected AtomicInteger pageIndex = new AtomicInteger(1);

    public abstract void loadPage(String userId, HttpLoader.HttpLoadPos loadPos, LoadListener<ListItem> resultListener, PagedCallback callback);

    public interface PagedCallback {
        /**
         * Raw List: the element type depends on the subclass's response, such as follow_list or
         * follower_list.
         */
        void onPageLoaded(List list);
        void onError(int code, String message);
    }

}
