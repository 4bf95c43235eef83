package com.DraleRel.comment.callback;

import java.util.List;

import com.DraleRel.supplier.ListItem;

/**
 * Receives the item list and position after a comment has been sent.
 */
public interface SendCommentListener {
    /**
     * @param items    src
     * @param position 位置
     */
    void OnSendComemntSucess(List<ListItem> items, int position);
}
