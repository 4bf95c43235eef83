/*
 * Reads the comment-detail arguments and builds a CommentRootLayout driven by a
 * ReplyCommentProvider. Once the view exists and both a feed id and a comment id are present, it
 * opens the comment panel. When the panel finishes hiding, it finishes the host activity. The
 * host's back handling calls isHeaderHidden to close an open panel.
 */
package com.DraleRel.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.comment.callback.CommentOptions;
import com.DraleRel.comment.model.CommentInfo;
import com.DraleRel.comment.policy.BaseCommentProvider;
import com.DraleRel.comment.policy.ReplyCommentProvider;

public class CommentFragment extends Fragment implements CommentOptions {
    protected String feedId;
    protected String commentId;
    protected String replyWho;
    protected boolean showEdit;
    protected boolean showFeed;
    protected String topCommentId;
    protected CommentRootLayout rootLayout;

    /**
     * Uses the same resource-string keys as CommentDetailActivity.getIntentBundle. Missing keys
     * fall back to "" or false, so showFeed falls back to false here. Needs an attached context,
     * which holds because onCreateView calls it.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        String fid = getContext().getString(R.string.comment_detail_feedid);
        String cid = getContext().getString(R.string.comment_detail_commentid);
        String rw = getContext().getString(R.string.comment_detail_replywho);
        String se = getContext().getString(R.string.comment_detail_showedit);
        String ti = getContext().getString(R.string.comment_detail_topcommentid);
        String sf = getContext().getString(R.string.comment_detail_showfeed);

        feedId = bundle.getString(fid, "");
        commentId = bundle.getString(cid, "");
        replyWho = bundle.getString(rw, "");
        showEdit = bundle.getBoolean(se, false);
        showFeed = bundle.getBoolean(sf, false);
        topCommentId = bundle.getString(ti, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();

        // Inflated with no parent, so no layout params come from a container.
        rootLayout = (CommentRootLayout) inflater.inflate(R.layout.dialog_comment, null);
        // topCommentId becomes the provider's source id, and showFeed becomes its enabled flag.
        BaseCommentProvider policy = new ReplyCommentProvider(replyWho);
        policy.setSourceId(topCommentId);
        policy.setEnabled(showFeed);
        rootLayout.initialize(getContext(), policy);
        // Only the hide-end slot gets an action, so the host activity finishes after the panel has
        // slid fully out and turned GONE.
        rootLayout.setActionCallbacks(null,
                null,
                null,
                () -> finishHostActivity());

        return rootLayout;
    }

    private void finishHostActivity() {
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Example: feedId "7" and commentId "9" give CommentInfo("7", "9", "9"), with the comment
        // id filling both of the last two slots. If either id is empty, nothing is applied and the
        // panel stays GONE.
        if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(commentId)) {
            applyCommentParams(new CommentInfo(feedId, commentId, commentId), showEdit);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean isHeaderHidden() {
        // Not a pure query. When the panel is visible, this starts the slide-out and returns true;
        // otherwise it returns false and changes nothing. The layout turns GONE only when the
        // animation ends.
        boolean isShowing = false;
        if (rootLayout != null) {
            isShowing = rootLayout.isShowing();
        }

        if (isShowing) {
            rootLayout.hide();
        }

        return isShowing;
    }

    /**
     * toggleVisibility flips state, so calling this while the panel is shown hides it; showGuide
     * matters only when the panel is shown. rootLayout must already exist, which means after
     * onCreateView.
     */
    public void applyCommentParams(CommentInfo params, boolean showGuide) {
        rootLayout.setCommentParamter(params);
        rootLayout.toggleVisibility(showGuide);
    }
}
