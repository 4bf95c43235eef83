/*
 * Sends the comment requests of an activity. loadComments fetches pages of ten and feeds them into
 * a list listener, while likeComment and submitComment send single requests. One page counter,
 * shared by every loadComments call on this instance, holds the paging state. Only loadComments
 * calls LoadCallback.onCommentsLoaded and only likeComment calls onLikeResult, each only on
 * success. When the API service is null, each method returns without sending anything or calling
 * back.
 */
package com.DraleRel.circle.activities.comment.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.api.ApiManager;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.network.NetworkRequester;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description : loader
 */
public class CommentLoader extends NetworkRequester {

    /**
     * The next page to request starts at 1 and advances only after a successful load, so a failed
     * request is retried with the same page number.
     */
    private AtomicInteger page = new AtomicInteger(1);

    /**
     * 加载活动评论
     *
     * @param type      活动类型
     * @param actId     活动id
     * @param pos       加载的位置
     * @param listener  加载信息到数据
     * @param loadCallback 加载完成的回调
     */
    public void loadComments(int type, String actId, HttpLoader.HttpLoadPos pos,
                             LoadListener<ListItem> listener, LoadCallback loadCallback) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            // 一页的大小 是 10
            int pageSize = 10;
            // The tracker carries the load position and insert mode through to dispatchResult.
            RequestTracker tracker = new RequestTracker(pos, HttpLoader.ItemInsertMode.INSERT_MODE);
            // Example: the first call asks for page 1 with size 10, and after it succeeds the next
            // call asks for page 2.
            requestWithHandler(service.getActivityComments(type, actId,
                    this.page.get(), pageSize), tracker,
                    new LoadListenerAdapter<CircleActivityCommentData>(listener) {

                        @Override
                        public void onSuccess(CircleActivityCommentData data, RequestTracker tracker) {
                            // The counter advances before dispatching, so a load started from
                            // inside the listener already asks for the following page.
                            CommentLoader.this.page.getAndIncrement();
                            if (listener != null) {
                                CommentLoader.this.dispatchResult(data, tracker, listener);
                            }
                            // loadCallback gets the raw response after the list has been dispatched,
                            // and only on success.
                            if (loadCallback != null) {
                                loadCallback.onCommentsLoaded(data);
                            }
                        }
                    });
        }
    }

    /**
     * 喜欢评论
     *
     * @param type     活动类型
     * @param activity 活动id
     * @param callback 回调
     */
    public void likeComment(int type, String activity, String id, LoadCallback callback) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            // addActivityComment builds the request from type, activity and comment id; the parsed
            // response reaches the callback only on success.
            request(service.addActivityComment(type, activity, id), new NoOpResultListener<CircleActivityLikeData>() {
                @Override
                public void onSuccess(CircleActivityLikeData data, RequestTracker tracker) {
                    if (callback != null) {
                        callback.onLikeResult(data);
                    }
                }
            });
        }
    }

    /**
     * 服务器喜欢
     *
     * @param comment  评论id
     * @param activity 活动id
     * @param type     活动类型
     * @param state    状态
     */
    public void submitComment(int type, String activity, int comment, int state) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            // Sends the state for this comment and ignores the response, so the caller learns
            // nothing about success or failure.
            request(service.likeActivityComment(type, activity, comment, state), new NoOpResultListener<LemonRemoteData>() {
                @Override
                public void onSuccess(LemonRemoteData data, RequestTracker tracker) {

                }
            });
        }
    }

    /**
     * 加载回调
     */
    public interface LoadCallback {

        /**
         * 评论数据加载成功
         *
         * @param data 加载得到的数据
         */
        void onCommentsLoaded(CircleActivityCommentData data);

        /**
         * 喜欢的回调结果
         *
         * @param data 返回的数据
         */
        void onLikeResult(CircleActivityLikeData data);

    }

}
