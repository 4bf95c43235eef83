/*
 * Row that shows how many child comments a comment has, as a link to the next reply level.
 * setCommentItem formats the count into the row's text view and keeps the item. A null item is
 * ignored, so the previous item and text remain.
 */
package com.DraleRel.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.detail.bean.CommentItem;

public class CommentGotoNextLevelView extends RelativeLayout{

    private CommentItem commentItem;

    public CommentGotoNextLevelView(Context context) {
        super(context);
    }
    public CommentGotoNextLevelView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CommentGotoNextLevelView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public void setCommentItem(CommentItem comment){
        if(comment == null){
            return;
        }
        commentItem = comment;
        final TextView gotoView = (TextView)findViewById(R.id.goto_view);
        if(gotoView != null){
            gotoView.setText(String.format(getContext().getString(R.string.subcomment_goto_nextlevel), String.valueOf(commentItem.child_comment_num)));
        }
    }

    /**
     * Inflated with no parent, so the caller adds it to a layout.
     */
    public static CommentGotoNextLevelView inflateView(Context context){
        return (CommentGotoNextLevelView)inflate(context, R.layout.layout_comment_goto, null);
    }
}
