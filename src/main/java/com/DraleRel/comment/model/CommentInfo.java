/*
 * Identifies a comment target by id, with optional content and reply-to id; the shorter
 * constructors chain down to the three-argument one and fill missing strings with "" instead of
 * null.
 */
package com.DraleRel.comment.model;

public class CommentInfo {

    public String id;

    public String replyToId;

    public String content;

    public CommentInfo(String id, String content, String replyToId) {
        this.id = id;
        this.replyToId = replyToId;
        this.content = content;
    }

    public CommentInfo(String id, String content) {
        this(id, content, "");
    }

    public CommentInfo(String id) {
        this(id, "");
    }

    /**
     * Copies the three field references; the fields are immutable strings, so the copy and the
     * source share no mutable state.
     */
    public CommentInfo(CommentInfo o) {
        this(o.id, o.content, o.replyToId);
    }
}
