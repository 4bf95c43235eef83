/*
 * WhatsAppShareItem with the same two constructors: a link alone makes a web share, and a link
 * plus a filePath makes a file share.
 */
package com.DraleRel.share.model;

public class TwitterShareItem extends WhatsAppShareItem {

    public TwitterShareItem(String playLink) {
        super(playLink);
    }

    public TwitterShareItem(String playLink, String filePath) {
        super(playLink, filePath);
    }
}
