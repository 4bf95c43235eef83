/*
 * Loads a paged list of an author's articles through getAuthorFeeds and prepares each item before
 * display. Missing author info on an item is filled from the requested author id. Only the very
 * first article of the first page keeps its top_time, so at most that one can show as pinned.
 * After that the loader follows the same paging rules as the other author loaders: advance on
 * non-empty pages, turn an empty pull-up into error 20002 and skip onComplete, and report the
 * author's total count.
 */
package com.DraleRel.author.loader;

import com.DraleRel.api.ApiManager;
import com.DraleRel.api.ApiManager.ApiService;
import com.DraleRel.author.data.AuthorNewsData;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.List;

public class AuthorNewsLoader extends AuthorLoader{

    /**一次取新闻的数目*/
    private int pageSize = 16;

    /**是否已经到了最后一页*/
    private boolean hasReachedEnd = false;

    @Override
    public void loadAuthorData(final String authorId, final HttpLoader.HttpLoadPos loadPos, final LoadListener<ListItem> listener,
                               final OnAuthorDataLoadedListener dataLoadedListener) {
        ApiService api = ApiManager.getInstance().getService();
        if(api!=null){
            final RequestTracker tracker = new RequestTracker(loadPos,
                    HttpLoader.ItemInsertMode.INSERT_MODE);
            request(api.getAuthorFeeds(authorId, page, pageSize),
                    tracker, new LoadListenerAdapter<AuthorNewsData>(listener){

                        @Override
                        public void onSuccess(AuthorNewsData data, RequestTracker requestTracker) {

                            //初始化frame加载所需要的作者信息
                            if(data!=null && data.data!=null){
                                // Author info is filled in before the result is dispatched, so
                                // list rows built from these items can use it.
                                List<NewsFeedItem> feeds = data.data.feeds;
                                if(feeds!=null && feeds.size()>0){
                                    for(int i=0;i<feeds.size();i++){
                                        NewsFeedItem feedItem = feeds.get(i);
                                        if(feedItem.author_info==null){
                                            feedItem.initAuthorInfo(authorId);
                                        }

                                        //除第一页的第一条外,将top_time置为0,这些文章就不会被置顶
                                        if(page>1 || i>0){
                                            feedItem.top_time = 0l;
                                        }
                                    }
                                }
                            }

                            //请求的页数增加
                            if (data != null && data.getFeedCount() > 0)
                                page++;
                            // Cleared per response so an earlier empty pull-up does not suppress
                            // later dispatches.
                            hasReachedEnd = false;
                            // An empty pull-up is reported as error 20002 with an empty message,
                            // and the items are not dispatched.
                            if (loadPos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH && data.getFeedCount() <= 0) {
                                hasReachedEnd = true;
                                if (listener!= null) {
                                    listener.onError(20002, "", loadPos);
                                }
                            }

                            if (!hasReachedEnd && listener!= null) {
                                dispatchResult(data, requestTracker, listener);
                            }

                            //作者文章数量刷新
                            if (dataLoadedListener != null) {
                                // Reports the server's total article count, which can differ from
                                // the number loaded so far.
                                int sum = data.data.sum_num;
                                dataLoadedListener.onAuthorDataLoaded(sum);
                            }
                        }

                        @Override
                        public void onComplete(RequestTracker tracker) {
                            // Skipping super.onComplete after the end-of-list error keeps the
                            // listener from also getting a normal completion.
                            if (hasReachedEnd)
                                return;
                            super.onComplete(tracker);
                        }
                    });
        }
    }
}
