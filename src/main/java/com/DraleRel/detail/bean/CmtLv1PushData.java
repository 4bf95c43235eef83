/*
 * Push payload for a top-level comment, stamped with the current user's details when read.
 */
package com.DraleRel.detail.bean;

public class CmtLv1PushData extends CmtPushData {

    private CommentItem comment;

    @Override
    public CommentBaseBean getCommentItem() {
        AddUserInfo(comment);
        return comment;
    }
}
