/*
 * Same fields and validity rule as WhatsAppShareItem; the second constructor argument becomes
 * filePath.
 */
package com.DraleRel.share.model;

public class InstagramShareItem extends WhatsAppShareItem {
    public InstagramShareItem(String playUrl, String text) {
        super(playUrl, text);
    }

}
