/*
 * Reply comment at level 2 that may quote another comment through refer_comment.
 */
package com.DraleRel.detail.bean;

import android.text.TextUtils;

public class SubCommentItem extends CommentBaseBean {
    public ReferCommentItem refer_comment;
    public int child_comment_num;

    public SubCommentItem(String comment,String comment_id){
        super(comment,comment_id);
        level = 2;
    }

    public SubCommentItem() {
        level = 2;
    }

    /**
     * The quote counts only when it exists and its text is non-empty; a quote with an empty body
     * returns false.
     */
    public boolean hasReferComment(){
        return refer_comment != null && !TextUtils.isEmpty(refer_comment.comment_text);
    }
}
