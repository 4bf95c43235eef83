/*
 * Callback that receives text submitted as a reply, together with a key string.
 */
package com.DraleRel.comment.callback;

/**
 * 专用于评论回复
 */
public interface CommentTextListener {

    void onTextSubmit(String enterKey, String text);
}
