/*
 * Provider for replies beneath one comment. loadComments creates the network loader lazily and
 * must run before submit; until then submit returns without calling any listener. Loads need
 * params.content as well as params.id, send the ids of replies pushed here as exclusions, and
 * register a callback that clears those ids. A successful reply sends a stat event, calls the
 * onReplyAdded hook, records the new id, and then notifies both the per-call listener and the
 * provider-wide listener; errors also reach both. When a reply-to name is given, the hint is
 * formatted with it.
 */
package com.DraleRel.comment.policy;

import android.content.Context;
import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.comment.callback.CommentTextListener;
import com.DraleRel.comment.model.CommentInfo;
import com.DraleRel.comment.model.CommentRequest;
import com.DraleRel.detail.adapter.DetailCommentAdapter;
import com.DraleRel.detail.bean.CmtLv2PushRemoteData;
import com.DraleRel.detail.bean.CmtPushRemoteData;
import com.DraleRel.detail.remote.CommentRemoteLoader;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.share.download.DownloadListener;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.ListHolderFactory;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class ReplyCommentProvider extends BaseCommentProvider {

    private CommentRemoteLoader commentApi;

    private CommentInfo params;

    /**
     * Optional name of the person being replied to, used only to build the input hint.
     */
    private String replyToName;

    public ReplyCommentProvider() {
    }

    public ReplyCommentProvider(String replyToName) {
        this();
        this.replyToName = replyToName;
    }

    @Override
    public void loadComments(CommentInfo params, HttpLoader.HttpLoadPos pos, LoadListener<ListItem> listener) {
        if (commentApi == null) {
            commentApi = new CommentRemoteLoader();
        }
        // Returns without loading and without calling the listener when params is null or its
        // content is empty.
        if (commentApi == null || params == null || TextUtils.isEmpty(params.content)) {
            return;
        }
        String exclude_comment_ids = joinCommentIds();
        // Passes params.id and params.content as the two target values; the last argument is the
        // callback that empties commentIds when the loader runs it.
        commentApi.loadSubComments(pos, params.id, params.content, sourceId, exclude_comment_ids, listener, this::refreshComments);
    }

    private void refreshComments(){
        clearCommentIds();
    }

    @Override
    public void submit(Context context, CommentRequest request, ResultListener<CmtPushRemoteData> listener) {
        // commentApi stays null until loadComments has run once, so a submit before any load does
        // nothing.
        if (commentApi == null) {
            return;
        }
        commentApi.pushLv2Comment(context, request.params, request.feedId, request.content, new NoOpResultListener<CmtLv2PushRemoteData>() {
            @Override
            public void onSuccess(CmtLv2PushRemoteData res, RequestTracker tasks) {
                // Any exception from building or sending the stat is ignored, so the hook, the id
                // recording and both listeners still run.
                try {
                    StatDispatcher.dispatch("feed_comment_reply", new StatEntity(request.params.id, request.params.replyToId
                            , request.params.content, ""));
                } catch (Exception ignored) {
                }
                // Runs before the new id is recorded, so an override sees commentIds without this
                // reply.
                onReplyAdded();
                recordPushedComment(res);

                // The per-call listener is notified first and the provider-wide listener second;
                // each is skipped when null.
                if (listener != null) {
                    listener.onSuccess(res, tasks);
                }
                if (ReplyCommentProvider.this.listener != null) {
                    ReplyCommentProvider.this.listener.onSuccess(res, tasks);
                }
            }

            // Errors reach both listeners in the same order as successes.
            @Override
            public void onError(RequestTracker tasks, int code, String msg) {
                if (listener != null) {
                    listener.onError(tasks, code, msg);
                }
                if (ReplyCommentProvider.this.listener != null) {
                    ReplyCommentProvider.this.listener.onError(tasks, code, msg);
                }
            }
        });
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public ListHolderFactory createAdapter(CommentTextListener textListener) {
        // Hands the reply text listener to the adapter, unlike FeedCommentProvider, which passes
        // null.
        return new DetailCommentAdapter(textListener, this);
    }

    @Override
    public boolean bindFeedItem(NewsFeedItem feedItem) {
        return true;
    }

    @Override
    public void share(Context context, String share, DownloadListener mListener) {
        // NOOP
    }

    @Override
    public void setParams(CommentInfo params) {
        this.params = params;
    }

    /**
     * Uses the whole parent height, where feed comments use two thirds.
     */
    @Override
    public int getPreferredHeight(int parentHeight) {
        return parentHeight;
    }

    @Override
    public boolean canReply() {
        return true;
    }

    /**
     * With replyToName "Ann", the Reply_lv2_Hint format gets "Ann" substituted; a null or empty
     * name falls back to the random base hint.
     */
    @Override
    public String getHint(Context context) {
        if (!TextUtils.isEmpty(replyToName)) {
            return String.format(context.getString(R.string.Reply_lv2_Hint), replyToName);
        } else {
            return super.getHint(context);
        }
    }

    @Override
    public int getHeaderNameRes() {
        return R.string.comment_detail;
    }

    /**
     * Reply comments take no images, unlike FeedCommentProvider.
     */
    @Override
    public boolean allowsImages() {
        return false;
    }

    /**
     * Empty here; it is called on each successful reply, so a subclass can override it to react.
     */
    public void onReplyAdded(){

    }
}
