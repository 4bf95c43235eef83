/*
 * Shared base for comment providers, which differ in how they load, submit and display comments.
 * It keeps per-provider state that subclasses share: a result listener, a source id passed to
 * loads, an enabled flag, and the ids of comments this provider has pushed. After a successful
 * push, a subclass calls recordPushedComment; joinCommentIds then turns the recorded ids into a
 * comma-separated string, which the next load sends so those comments can be left out. It also
 * picks a random input hint and gives the default input layout and height.
 */
package com.DraleRel.comment.policy;

import android.content.Context;

import com.DraleRel.R;
import com.DraleRel.comment.callback.CommentTextListener;
import com.DraleRel.comment.model.CommentInfo;
import com.DraleRel.comment.model.CommentRequest;
import com.DraleRel.detail.bean.CmtPushData;
import com.DraleRel.detail.bean.CmtPushRemoteData;
import com.DraleRel.detail.bean.CommentBaseBean;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.share.download.DownloadListener;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.ListHolderFactory;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class BaseCommentProvider {

    /**
     * Ids of comments pushed through this provider, in push order; duplicates are kept.
     */
    protected List<String> commentIds = new ArrayList<>();

    /**
     * Provider-wide listener set by callers; subclasses decide whether to notify it alongside the
     * per-call listener.
     */
    protected ResultListener<CmtPushRemoteData> listener;

    /**
     * Starts as "" and is passed unchanged to every load call in the subclasses.
     */
    protected String sourceId = "";

    /**
     * Only stored and returned here; no shown code reads it to change behaviour.
     */
    protected boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setListener(ResultListener<CmtPushRemoteData> listener) {
        this.listener = listener;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Recreates the list if a subclass has set it to null, so adding never fails on a null list.
     */
    protected void addCommentId(String commentId) {
        if (commentIds == null) {
            commentIds = new ArrayList<>();
        }
        commentIds.add(commentId);
    }

    public void clearCommentIds() {
        if (commentIds != null) {
            commentIds.clear();
        }
    }

    /**
     * Records nothing unless data is non-null, passes dataIsValid and has push data with a comment
     * item; only that item's comment_id is stored.
     */
    protected void recordPushedComment(CmtPushRemoteData data) {
        if (data != null && data.dataIsValid()) {
            CmtPushData pushData = data.getPushData();
            if (pushData == null) {
                return;
            }

            CommentBaseBean commentBaseBean = pushData.getCommentItem();
            if (commentBaseBean != null) {
                addCommentId(commentBaseBean.comment_id);
            }
        }
    }
    /**
     * Prefixes every id with a comma and then drops the first character: ["a","b"] builds ",a,b"
     * and returns "a,b"; a null or empty list gives "".
     */
    protected String joinCommentIds() {
        if (commentIds != null && !commentIds.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (String commentId : commentIds) {
                buffer.append(",");
                buffer.append(commentId);
            }
            return buffer.substring(1);
        } else {
            return "";
        }
    }

    /**
     * Each call seeds a new Random with the current time.
     */
    public String getHint(Context context) {

        // nextInt(1000) gives 0..999, and % 4 maps it to 0..3; for example, 537 % 4 = 1 selects
        // comment_hint_1.
        int i = new Random(System.currentTimeMillis()).nextInt(1000) % 4;
        if (i == 0) {
            return context.getString(R.string.comment_hint_0);
        } else if (i == 1) {
            return context.getString(R.string.comment_hint_1);
        } else if (i == 2) {
            return context.getString(R.string.comment_hint_2);
        } else if(i == 3){
            return context.getString(R.string.comment_hint_3);
        } else {
            return context.getString(R.string.comment_hint_nocoin);
        }
    }

    /**
     * @return int[0] layout res
     * int[1] height
     */
    public int[] getInputLayoutAttrs() {
        // Index 0 is the input layout resource and index 1 is 50dp converted to whole pixels, read
        // through the application context, so no Context argument is needed.
        return new int[]{R.layout.layout_feed_comment_input, AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_50dp)};
    }

    /**
     * Subclasses report the push result to the given listener.
     */
    public abstract void submit(Context context, CommentRequest request, ResultListener<CmtPushRemoteData> listener);

    public abstract int getType();

    public abstract ListHolderFactory createAdapter(CommentTextListener textListener);

    public abstract boolean bindFeedItem(NewsFeedItem feedItem);

    public abstract void share(Context context, String platform, DownloadListener listener);

    public abstract void setParams(CommentInfo params);

    /**
     * Subclasses pass sourceId and joinCommentIds() to the network loader.
     */
    public abstract void loadComments(CommentInfo params, HttpLoader.HttpLoadPos pos, LoadListener<ListItem> listener);

    /**
     * Height in pixels for the comment panel, derived from the parent's height.
     */
    public abstract int getPreferredHeight(int parentHeight);

    public abstract boolean canReply();

    public abstract int getHeaderNameRes();

    public abstract boolean allowsImages();
}
