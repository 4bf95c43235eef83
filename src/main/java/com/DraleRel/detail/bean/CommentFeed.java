package com.DraleRel.detail.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A last_page value of 1 marks the final page.
 */
public class CommentFeed implements Serializable {
    public List<CommentItem> comment;
    public int last_page;
}
