/*
 * Options interface whose only setting, hiding the comment header, defaults to false, so the
 * header shows.
 */
package com.DraleRel.comment.callback;

public interface CommentOptions {

    /**
     * 评论头不展示
     * @return 是否隐藏
     */
    default boolean isHeaderHidden() {
        return  false;
    }
}
