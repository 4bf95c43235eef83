/*
 * Requests an author's circle topics page by page through the chat service and hands results to
 * two optional listeners. Each call sends the current page and page size, and page moves forward
 * by one on every successful response. The LoadListener receives the list items through
 * dispatchResult, and the AuthorCircleListener receives the raw AuthorCircleData afterwards. When
 * the chat service is unavailable, nothing is requested and neither listener is called.
 */
package com.DraleRel.author.loader;

import android.text.TextUtils;

import com.DraleRel.api.ChatApiHolder;
import com.DraleRel.api.ChatApiHolder.ChatApi;
import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.network.NetworkRequester;

public class AuthorCircleLoader extends NetworkRequester {

    /**当前请求的页码*/
    private int page = 1;

    /**一次取作者圈子的数目*/
    private int pageSize = 20;

    public void loadAuthorCircle(final String authorId, final HttpLoader.HttpLoadPos loadPos,
            final LoadListener<ListItem> listener, final AuthorCircleListener circleListener){
        // Convenience overload that sends an empty web id.
        loadAuthorCircle(authorId,"",loadPos,listener,circleListener);
    }

    public void loadAuthorCircle(final String authorId, final String webId,
                                 final HttpLoader.HttpLoadPos loadPos,
                                 final LoadListener<ListItem> listener,
                                 final AuthorCircleListener circleListener){
        // Null author id and null or empty web id are both sent as empty strings, so the request
        // never carries null.
        String id1 = authorId == null? "":authorId;
        String id2 = TextUtils.isEmpty(webId)? "":webId;
        ChatApi chatApi = ChatApiHolder.getInstance().getChatService();
        if(chatApi!=null){
            final RequestTracker tracker = new RequestTracker(loadPos, HttpLoader.ItemInsertMode.INSERT_MODE);
            request(chatApi.loadUserCircles(id1, id2, page, pageSize),
                    tracker, new LoadListenerAdapter<AuthorCircleData>(listener){

                @Override
                public void onSuccess(AuthorCircleData data, RequestTracker requestTracker) {
                    // Page advances on any successful response, even one with no topics, so the
                    // next call asks for the following page.
                    page++;

                    if(listener!=null){
                        dispatchResult(data,requestTracker,listener);
                    }
                    //圈子数据已经加载完毕
                    if(circleListener!=null){
                        // Called even when listener is null, and after the list dispatch when both
                        // are set.
                        circleListener.onAuthorCircleLoaded(data);
                    }
                }
            });
        }
    }

    public interface AuthorCircleListener{

        void onAuthorCircleLoaded(AuthorCircleData data);
    }
}
