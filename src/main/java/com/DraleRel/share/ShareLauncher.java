package com.DraleRel.share;

import android.content.Context;

/**
 * Opens the share sheet ({@link ShareDialog}) for the given parameters.
 */
public class ShareLauncher {

    public static ShareDialog launch(Context context, ShareParams params) {
        return ShareDialogHelper.showDialog(context, params);
    }
}
