/*
 * Comment type used for the quoted comment a reply refers to; it adds no fields.
 */
package com.DraleRel.detail.bean;

public class ReferCommentItem extends CommentBaseBean {
}
