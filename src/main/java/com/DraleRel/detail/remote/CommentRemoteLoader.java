/*
 * Sends the comment and feed-detail requests for the detail screen through the base requester's
 * request method. The two list loaders share one page counter. A pull-to-refresh resets it to 1
 * and sends the given message id, any other position reuses the current page with an empty id, and
 * each successful load advances it. Every method returns false without sending anything when the
 * API manager has no service, and returns true once a request is issued, before any response
 * arrives.
 */
package com.DraleRel.detail.remote;

import android.content.Context;

import com.DraleRel.api.ApiManager;
import com.DraleRel.comment.model.CommentInfo;
import com.DraleRel.detail.bean.CmtLv1PushRemoteData;
import com.DraleRel.detail.bean.CmtLv2PushRemoteData;
import com.DraleRel.detail.bean.CommentRemoteData;
import com.DraleRel.detail.bean.DetailRemoteData;
import com.DraleRel.detail.bean.SubCommentRemoteData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.network.NetworkRequester;

public class CommentRemoteLoader extends NetworkRequester {
    /**
     * Shared by loadComments and loadSubComments. Only a refresh resets it and only a successful
     * list load advances it.
     */
    private int page = 1;//当前请求页

    //一级评论列表
    public boolean loadComments(HttpLoader.HttpLoadPos pos,
                                String fid,
                                String msgId,
                                String countries,
                                final LoadListener<ListItem> listener,final Runnable onLoaded) {
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        if (apiService == null)
            return false;

        int loadPage = page;
        String msg = "";

        // Example: a refresh requests page 1 with msgId, success moves page to 2, and the next
        // non-refresh load asks for page 2 with an empty msg.
        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH){
            page = 1;
            loadPage = page;
            msg = msgId;
        }

        final RequestTracker tracker = new RequestTracker(pos);

        // The page size is fixed at 10 per request.
        request(apiService.getCommentsByFeed(loadPage,fid,msg,10,countries),tracker,new LoadListenerAdapter<CommentRemoteData>(listener) {
            @Override
            public void onSuccess(CommentRemoteData result, RequestTracker responseTracker) {
                // onLoaded runs before page is advanced and before the listener sees the result.
                if (onLoaded != null)
                    onLoaded.run();
                // page advances only here, so a failed load leaves it unchanged and the next call
                // asks for the same page again.
                page++;
                dispatchResult(result,tracker,listener);
            }
        });

        return true;
    }

    //二级评论列表
    public boolean loadSubComments(HttpLoader.HttpLoadPos pos,
                                   String fid,
                                   String cid,
                                   String sid,
                                   String countries,
                                   final LoadListener<ListItem> listener,final Runnable onLoaded){
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        if (apiService == null)
            return false;

        final RequestTracker tracker = new RequestTracker(pos);

        int loadPage = page;
        String msg = "";

        // Same paging rule as loadComments, with sid in place of msgId.
        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH){
            loadPage = 1;
            page = loadPage;
            msg = sid;
        }

        request(apiService.getChildComments(loadPage,fid,cid,msg,10,countries),tracker,new LoadListenerAdapter<SubCommentRemoteData>(listener) {
            @Override
            public void onSuccess(SubCommentRemoteData result, RequestTracker responseTracker) {
                if (onLoaded != null)
                    onLoaded.run();
                page++;
                dispatchResult(result,tracker,listener);
            }
        });

        return true;
    }

    //发布一级评论
    public boolean pushLv1Comment(Context context,
                                  String feedId,
                                  String comment,
                                  String countries,
                                  final ResultListener<CmtLv1PushRemoteData> listener){
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        if (apiService == null)
            return false;

        // Push requests are tracked by the caller's Context rather than by a load position.
        final RequestTracker tracker = new RequestTracker(context);

        request(apiService.publishComment(feedId,comment,"","",countries),tracker,listener);

        return true;
    }

    //发布二级评论
    public boolean pushLv2Comment(Context context,
                                  CommentInfo info,
                                  String feedId,
                                  String countries,
                                  final ResultListener<CmtLv2PushRemoteData> listener){
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        if (apiService == null)
            return false;

        final RequestTracker tracker = new RequestTracker(context);

        // info must be non-null, and its id, replyToId and content fill the request.
        request(apiService.publishSubComment(info.id,feedId,info.replyToId,info.content,countries),tracker,listener);

        return true;
    }

    //加载详情
    public boolean loadDetail(String feedId,final ResultListener<DetailRemoteData> listener){
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        if (apiService == null)
            return false;

        // Uses the request overload without a tracker, unlike the other methods.
        request(apiService.getFeedDetail(feedId),listener);

        return true;
    }
}
