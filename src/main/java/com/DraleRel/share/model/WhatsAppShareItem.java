/*
 * Serializable payload for the intent-based share platforms, holding text and either no file (web
 * share) or a file path.
 */
package com.DraleRel.share.model;

import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.LogUtils;

import java.io.Serializable;

public class WhatsAppShareItem implements ShareItem, Serializable {

    private static final long serialVersionUID = 8086350458468255277L;

    /**
     * Text-only form: the empty filePath makes isValid false, and shareWeb makes the platform send
     * the text instead.
     */
    public WhatsAppShareItem(String text) {
        this.text = text;
        filePath = "";
        shareWeb = true;
        LogUtils.print("share", "WhatsAppShareItem text=" + text);
    }

    /**
     * shareWeb stays false here, so the platform shares the file only when filePath is non-empty
     * and otherwise does nothing.
     */
    public WhatsAppShareItem(String text, String filePath) {
        this.text = text;
        this.filePath = filePath;
        LogUtils.print("share", "WhatsAppShareItem text=" + text);
        LogUtils.print("share", "WhatsAppShareItem filePath=" + filePath);
    }

    public String text;

    public String filePath;

    public boolean shareWeb;

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(filePath);
    }
}
