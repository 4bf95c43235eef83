/*
 * Loads a paged list of an author's activity items, ten at a time, through getAuthorDynamics.
 * Items that have no author info get it built from the author id and each item's own avatar and
 * author fields. Paging follows the shared rule: the page advances only when feeds came back. An
 * empty pull-up becomes error 20002, and the onComplete callback is then suppressed. The author's
 * total activity count is reported to the data-loaded listener.
 */
package com.DraleRel.author.loader;

import com.DraleRel.api.ApiManager;
import com.DraleRel.api.ApiManager.ApiService;
import com.DraleRel.author.data.AuthorTrendData;
import com.DraleRel.author.mine.model.AuthorTrendFeedItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class AuthorTrendLoader extends AuthorLoader{

    /**一次取动态的数目*/
    private int pageSize = 10;

    /**是否已经到了最后一页*/
    private boolean hasReachedEnd = false;

    @Override
    public void loadAuthorData(final String authorId, final HttpLoader.HttpLoadPos loadPos,
                               final LoadListener<ListItem> listener,
                               final OnAuthorDataLoadedListener dataLoadedListener) {

        ApiService api = ApiManager.getInstance().getService();
        if(api!=null){
            final RequestTracker tracker = new RequestTracker(loadPos, HttpLoader.ItemInsertMode.INSERT_MODE);
            // Uses the current page; a failed request leaves page unchanged, so the next call
            // retries it.
            request(api.getAuthorDynamics(authorId,page,pageSize),
                    tracker, new LoadListenerAdapter<AuthorTrendData>(listener){

                        @Override
                        public void onSuccess(AuthorTrendData data, RequestTracker requestTracker) {
                            //请求的页数增加
                            if(data!=null && data.getFeedCount()>0){
                                // Page is advanced before the items are prepared; nothing below
                                // reads page, so this order does not affect the result.
                                page++;
                            }

                            //加载frame所需要的数据
                            if(data!=null && data.data!=null && data.data.feeds!=null &&
                                    data.data.feeds.size()>0){
                                for(AuthorTrendFeedItem trendFeedItem : data.data.feeds){
                                    if(trendFeedItem.author_info==null){
                                        // The item's own avatar and author fields are used here,
                                        // unlike the article loader, which passes only the author
                                        // id.
                                        trendFeedItem.initAuthorInfo(
                                                authorId,trendFeedItem.avatar,trendFeedItem.author);
                                    }
                                }
                            }

                            // Reset each response so the end state from an earlier empty pull-up
                            // does not carry over.
                            hasReachedEnd = false;
                            // Pull-up with zero feeds ends loading with error 20002 and an empty
                            // message instead of a normal dispatch.
                            if(loadPos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH && data.getFeedCount()<=0){
                                hasReachedEnd = true;
                                if (listener!= null) {
                                    listener.onError(20002, "", loadPos);
                                }
                            }

                            if (!hasReachedEnd && listener!= null) {
                                dispatchResult(data, requestTracker, listener);
                            }

                            //作者动态数量刷新
                            if (dataLoadedListener != null) {
                                // sum_num is the total activity count from the server, not this
                                // page's size.
                                int sum = data.data.sum_num;
                                dataLoadedListener.onAuthorDataLoaded(sum);
                            }
                        }

                        @Override
                        public void onComplete(RequestTracker tracker) {
                            // After the end-of-list error, skipping super.onComplete prevents a
                            // second, normal completion callback.
                            if (hasReachedEnd)
                                return;
                            super.onComplete(tracker);
                        }

                        @Override
                        public void onError(RequestTracker tracker, int code, String errorMsg) {
                            // Passes errors straight to the adapter.
                            super.onError(tracker, code, errorMsg);
                        }
                    });
        }
    }

}
