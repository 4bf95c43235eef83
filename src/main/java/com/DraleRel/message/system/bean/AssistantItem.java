/*
 * Serializable data for one assistant message, with the media type strings the row holder switches
 * on to pick its cover layout.
 */
package com.DraleRel.message.system.bean;

import android.text.TextUtils;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class AssistantItem implements ListItem, Serializable {
    private static final int TYPE_UNREAD = 1;
    private static final int TYPE_READ = 2;

    public static final String TXT = "txt";
    public static final String IMAGE = "img";
    public static final String GIF = "gif";
    public static final String VIDEO = "video";


    public int msg_id;
    public long ts;
    public int status;
    public String title;
    public String content;
    public String type;
    public String src;
    public Btn btn;
    /**
     * Set to true by the view holder once the show stat for this item has been sent.
     */
    public boolean show;

    /**
     * Example: a btn with txt "Open" and an empty scheme gives false, so the button stays hidden.
     */
    public boolean isSchemeValid() {
        return btn != null && !TextUtils.isEmpty(btn.txt) && !TextUtils.isEmpty(btn.scheme);
    }

    /**
     * Label and target scheme of the message's action button.
     */
    public static class Btn implements Serializable {
        public String txt;
        public String scheme;
    }
}
