/*
 * Contract for a comment input view: it is given the target CommentInfo, a provider and a send
 * listener, exposes its Android View, and reports whether input is visible and whether a send is
 * in progress.
 */
package com.DraleRel.comment.callback;

import android.view.View;

import com.DraleRel.comment.model.CommentInfo;
import com.DraleRel.comment.policy.BaseCommentProvider;

public interface CommentView {

    void setCommentInfo(CommentInfo info);

    void setSendListener(SendCommentListener listener);

    void setProvider(BaseCommentProvider provider);

    View getView();

    boolean isInputVisible();

    boolean isSending();
}
