/*
 * Loads a paged list of articles for an author through getFeedsByLike and reports the author's
 * total article count. A successful response with feeds moves page forward. A pull-up load that
 * returns no feeds is reported to the listener as error 20002 instead of being dispatched, and the
 * normal completion callback is then suppressed. hasReachedEnd carries that decision from
 * onSuccess to onComplete.
 */
package com.DraleRel.author.loader;

import com.DraleRel.api.ApiManager;
import com.DraleRel.api.ApiManager.ApiService;
import com.DraleRel.author.data.AuthorNewsData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class AuthorNewsHistoryLoader extends AuthorLoader{

    /**一次取文章的数目*/
    private int pageSize = 16;

    /**是否已经到了最后一页*/
    private boolean hasReachedEnd = false;

    @Override
    public void loadAuthorData(final String authorId, final HttpLoader.HttpLoadPos loadPos,
                               final LoadListener<ListItem> listener,
                               final OnAuthorDataLoadedListener dataLoadedListener) {

        ApiService api = ApiManager.getInstance().getService();
        if(api!=null){
            final RequestTracker tracker = new RequestTracker(loadPos,
                    HttpLoader.ItemInsertMode.INSERT_MODE);
            // Sends the current page; page is only advanced inside onSuccess, so a failed request
            // retries the same page next time.
            request(api.getFeedsByLike(authorId, page, pageSize),
                    tracker, new LoadListenerAdapter<AuthorNewsData>(listener) {
                        @Override
                        public void onSuccess(AuthorNewsData data, RequestTracker requestTracker) {

                            //上拉加载更多
                            if (data != null && data.getFeedCount() > 0) {
                                // An empty page does not advance the counter; with page 3
                                // returning no feeds, the next call asks for page 3 again.
                                page++;
                            }
                            // Reset on every response so one earlier empty pull-up does not block
                            // later results.
                            hasReachedEnd = false;
                            // Pull-up with zero feeds, for example page 4 returning an empty list,
                            // ends loading with error code 20002 and an empty message rather than
                            // a normal result.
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
                                // sum_num is the server's total count for the author, not the size
                                // of this page.
                                int sum = data.data.sum_num;
                                dataLoadedListener.onAuthorDataLoaded(sum);
                            }
                        }

                        @Override
                        public void onComplete(RequestTracker tracker) {
                            // After the end-of-list error has been sent, skipping super.onComplete
                            // keeps the listener from also getting a completion callback.
                            if (hasReachedEnd)
                                return;
                            super.onComplete(tracker);
                        }

                        @Override
                        public void onError(RequestTracker tracker, int code, String errorMsg) {
                            super.onError(tracker, code, errorMsg);
                        }
                    });
        }
    }
}
