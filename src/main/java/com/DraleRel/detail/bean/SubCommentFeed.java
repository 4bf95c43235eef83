/*
 * Page of replies, together with the root comment they belong to and a last-page flag.
 */
package com.DraleRel.detail.bean;

import java.io.Serializable;
import java.util.List;

public class SubCommentFeed implements Serializable {
    public List<SubCommentItem> comment;
    public SubCommentHeader root_comment;
    public int last_page;
}
