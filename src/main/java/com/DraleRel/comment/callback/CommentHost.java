/*
 * Contract for an owner of a CommentView that receives each submitted comment's text and image
 * path.
 */
package com.DraleRel.comment.callback;

public interface CommentHost {

    void onCommentSubmitted(CommentView view, String content, String imagePath);

    CommentView getCommentView();
}
