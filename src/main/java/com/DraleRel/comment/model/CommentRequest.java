/*
 * Bundles a comment target, feed id and list position with the text to send; content starts as ""
 * and setContent returns this, so it can be chained after construction.
 */
package com.DraleRel.comment.model;

public class CommentRequest {

    public CommentInfo params;

    public String feedId;

    public int position;

    public String content;

    public CommentRequest(CommentInfo params, String feedId, int position) {
        this.params = params;
        this.feedId = feedId;
        this.position = position;
        this.content = "";
    }

    public CommentRequest setContent(String content) {
        this.content = content;
        return this;
    }
}
