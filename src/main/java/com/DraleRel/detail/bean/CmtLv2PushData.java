/*
 * Push payload for a reply comment, stamped with the current user's details when read.
 */
package com.DraleRel.detail.bean;

public class CmtLv2PushData extends CmtPushData {
    public SubCommentItem comment;

    @Override
    public CommentBaseBean getCommentItem() {
        AddUserInfo(comment);
        return comment;
    }
}
