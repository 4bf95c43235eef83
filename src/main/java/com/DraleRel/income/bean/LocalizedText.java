/*
 * Holds display text that comes either from a string set at runtime or from a string resource id.
 */
package com.DraleRel.income.bean;

import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.AppContext;

public class LocalizedText {
    public int resId;
    public int fallbackResId;
    public String text;

    public LocalizedText(int resId, int fallbackResId) {
        this.resId = resId;
        this.fallbackResId = fallbackResId;
        text = "";
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Non-empty explicit text wins; otherwise a resId of 0 gives an empty string, and any other id
     * is looked up through the app context, with an empty result also returned as an empty string.
     */
    public String getText() {
        if (!TextUtils.isEmpty(text)) {
            return text;
        }

        if (resId == 0) {
            return "";
        }

        String result = AppContext.getContext().getString(resId);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }
}
