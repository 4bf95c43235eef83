/*
 * Base for push payloads: each subclass returns its comment through getCommentItem, which first
 * runs AddUserInfo to attach the signed-in user's profile.
 */
package com.DraleRel.detail.bean;

import android.text.TextUtils;

import com.DraleRel.login.user.User;

import java.io.Serializable;

public abstract class CmtPushData implements Serializable {
    public String comment_id;
    public abstract CommentBaseBean getCommentItem();

    public void AddUserInfo(CommentBaseBean cmt){
        if(cmt == null){
            return;
        }

        // The avatar is replaced on every call, but the name only when it is null or empty, so a
        // name already in the payload is kept.
        cmt.avatar = User.getInstance().getAvatar();
        if(TextUtils.isEmpty(cmt.name)){
            cmt.name = User.getInstance().getName();
        }
    }
}
