/*
 * Provides a ConstraintLayout base whose setters for comment count, hint, feed item, comment
 * policy and sub-comment header do nothing, so subclasses override only the ones they use while
 * callers can treat every input bar alike.
 */
package com.DraleRel.comment.view.input;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.comment.policy.BaseCommentProvider;
import com.DraleRel.detail.bean.SubCommentHeader;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;

public class CommentInputLayout extends ConstraintLayout {

    public CommentInputLayout(Context context) {
        super(context);
    }

    public CommentInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The base version ignores the count and returns this view's hashCode; the overriding subclass
     * also returns its hashCode after updating the label.
     */
    public int setCommentCount(int count) {
        return hashCode();
    }

    public void setHint(BaseCommentProvider policy) {

    }

    public void setFeedItem(NewsFeedItem feedItem) {

    }

    public void setPolicy(BaseCommentProvider policy) {

    }

    public void setSubCmtHeader(SubCommentHeader subCommentHeader) {

    }
}
