/*
 * Top-level comment that may carry a highlight image and a preview list of replies; both
 * constructors set level to 1.
 */
package com.DraleRel.detail.bean;

import android.text.TextUtils;

import java.util.List;

public class CommentItem extends CommentBaseBean {
    public int child_comment_num;
    public String comment_top_image;
    public List<CommentBaseBean> child_comment_data;

    public CommentItem(String comment,String comment_id){
        super(comment,comment_id);
        level = 1;
    }

    public CommentItem() {
        level = 1;
    }

    /**
     * A comment counts as featured when comment_top_image is non-empty; null or "" means not
     * featured.
     */
    public boolean isGreateComment(){
        return !TextUtils.isEmpty(comment_top_image);
    }

    public String getGreateIcon(){
        return comment_top_image;
    }

    /**
     * A null reply list and an empty one both report that there are no replies.
     */
    public boolean hasSubComemnts(){
        return child_comment_data != null && !child_comment_data.isEmpty();
    }
}
