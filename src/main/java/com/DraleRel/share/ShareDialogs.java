package com.DraleRel.share;

import android.content.Context;

/**
 * Shows the share sheet for prepared parameters.
 */
public class ShareDialogs {

    public static ShareDialog show(Context context, ShareParams params) {
        return ShareDialogHelper.showDialog(context, params);
    }
}
