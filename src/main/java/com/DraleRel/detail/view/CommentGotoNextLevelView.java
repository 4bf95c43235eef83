/*
 * A row view that shows how many replies a comment has. It is inflated from a layout by createView
 * and filled in later by setCommentItem.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.detail.bean.CommentItem;
import com.dralerel.wegoo.funny.R;

public class CommentGotoNextLevelView extends RelativeLayout {
    private CommentItem commentItem;

    public static CommentGotoNextLevelView createView(Context context) {
        // With a null root the inflated root view is returned, so this cast holds only while the
        // layout's root element is this class.
        return (CommentGotoNextLevelView) inflate(context, R.layout.fs, null);
    }

    public CommentGotoNextLevelView(Context context) {
        super(context);
    }

    public CommentGotoNextLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentGotoNextLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCommentItem(CommentItem commentItem) {
        // A null item leaves the stored item and the shown text unchanged.
        if (commentItem == null) {
            return;
        }
        this.commentItem = commentItem;
        TextView replyTv = findViewById(R.id.l3);
        if (replyTv != null) {
            // The reply count is turned into a string and put into the formatted resource text.
            replyTv.setText(String.format(getContext().getString(R.string.pi), String.valueOf(this.commentItem.child_comment_num)));
        }
    }
}
