/*
 * Provider for top-level comments on a news feed item. bindFeedItem must be called before submit
 * and share, because both read the bound item and the submit callback changes its comment count.
 * Loads fetch comments for params.id and leave out the comments this provider has already pushed.
 * A successful push increments the feed item's count, copies that count into the response, records
 * the new comment id, sends a stat event, queues a broadcast with the new count and then calls the
 * caller's listener. Errors go only to the caller's listener.
 */
package com.DraleRel.comment.policy;

import android.content.Context;
import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.comment.callback.CommentTextListener;
import com.DraleRel.comment.model.CommentInfo;
import com.DraleRel.comment.model.CommentRequest;
import com.DraleRel.detail.adapter.DetailCommentAdapter;
import com.DraleRel.detail.bean.CmtLv1PushRemoteData;
import com.DraleRel.detail.bean.CmtPushRemoteData;
import com.DraleRel.detail.remote.CommentRemoteLoader;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.share.download.DownloadListener;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.ListHolderFactory;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

public class FeedCommentProvider extends BaseCommentProvider {

    /**
     * Set by bindFeedItem; the submit callback and share read it.
     */
    private NewsFeedItem feedItem;

    private CommentInfo params;

    /**
     * Created in the constructor, so loads and submits can use it without an earlier setup call.
     */
    private CommentRemoteLoader commentApi;

    public FeedCommentProvider() {
        if (commentApi == null) {
            commentApi = new CommentRemoteLoader();
        }
    }

    /**
     * The sceneId comes from params.id; an empty id makes the call return without loading and
     * without calling the listener.
     */
    @Override
    public void loadComments(CommentInfo params, HttpLoader.HttpLoadPos pos, LoadListener<ListItem> listener) {
        String sceneId = params.id;
        if (commentApi == null) {
            commentApi = new CommentRemoteLoader();
        }
        if (commentApi == null || TextUtils.isEmpty(sceneId)) {
            return;
        }

        // Excludes the comments pushed earlier through this provider; with none pushed this is "".
        String exclude_comment_ids = joinCommentIds();
        // Passes null as the last argument, where ReplyCommentProvider passes its id-clearing
        // callback.
        commentApi.loadComments(pos, sceneId, sourceId, exclude_comment_ids, listener, null);
    }

    @Override
    public void submit(Context context, CommentRequest request, ResultListener<CmtPushRemoteData> listener) {
        if (commentApi == null) {
            return;
        }

        commentApi.pushLv1Comment(context, request.params.id, request.feedId, request.content, new NoOpResultListener<CmtLv1PushRemoteData>() {
            @Override
            public void onSuccess(CmtLv1PushRemoteData res, RequestTracker tasks) {
                // Updates the shared feed item in place, so any UI holding the same item sees the
                // new count.
                feedItem.comment_num++;
                // The response's TotalCount is overwritten with the local count, for example 12
                // after an 11-comment item gets one more.
                res.TotalCount = feedItem.comment_num;
                StatDispatcher.dispatch("feed_comment", new StatEntity(feedItem.feed_id, ""
                        , "", feedItem.getReportExtra()));
                // Stores the new id so that the next loadComments leaves this comment out.
                recordPushedComment(res);

                // The broadcast is queued through ThreadUtils.post instead of being sent inline,
                // and the caller's listener below is called without waiting for it.
                ThreadUtils.post(() -> notifyUpdate(context, request));

                if (listener != null) {
                    listener.onSuccess(res, tasks);
                }
            }

            // Sends the list position, feed id and updated count so receivers can update that row.
            private void notifyUpdate(Context context, CommentRequest request) {
                FeedUpdataRecevier.sendComment(context, request.position, feedItem.feed_id, feedItem.comment_num);
            }

            // The provider-wide listener is not notified on error; only the per-call listener is.
            @Override
            public void onError(RequestTracker tasks, int code, String msg) {
                if (listener != null) {
                    listener.onError(tasks, code, msg);
                }
            }
        });
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Ignores textListener and passes null to the adapter, unlike ReplyCommentProvider.
     */
    @Override
    public ListHolderFactory createAdapter(CommentTextListener textListener) {
        return new DetailCommentAdapter(null, this);
    }

    @Override
    public boolean bindFeedItem(NewsFeedItem feedItem) {
        this.feedItem = feedItem;
        return true;
    }

    /**
     * Returns early when there is no context or no bound feed item; otherwise it opens sharing for
     * the bound item and then sends a share click stat.
     */
    @Override
    public void share(Context context, String share, DownloadListener mListener) {
        if (context == null || feedItem == null) {
            return;
        }
        Navigator.shareNews(context, this.feedItem, new ShareReport(share), mListener);
        StatDispatcher.dispatch("share", new StatEntity(feedItem.feed_id, share, "click", "", "whatsapp"));
    }

    @Override
    public void setParams(CommentInfo params) {
        this.params = params;
    }

    /**
     * Multiplies before dividing so integer division loses less: 900 gives 600 and 1000 gives 666.
     */
    @Override
    public int getPreferredHeight(int parentHeight) {
        return parentHeight * 2 / 3;
    }

    @Override
    public boolean canReply() {
        return true;
    }

    @Override
    public int getHeaderNameRes() {
        return R.string.static_comment_header_name;
    }

    @Override
    public boolean allowsImages() {
        return true;
    }
}
