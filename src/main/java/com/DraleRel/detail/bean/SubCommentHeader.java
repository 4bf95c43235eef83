/*
 * Root comment shown above a reply list. It adds a reply total, a follow flag and details of the
 * feed it was posted on.
 */
package com.DraleRel.detail.bean;

import java.io.Serializable;

public class SubCommentHeader extends CommentBaseBean {
    public int totalcount;
    public int is_follow;
    public ReferFeedInfomation feedInfo;

    public class ReferFeedInfomation implements Serializable{
        public String feedtype;
        public String author;
        public String mask;
        public String title;
        public String feedid;
    }
}
